/*
 * Stand-in for the Yunovo head unit SDK's system helper (cn.yunovo.yunovosdk.module.OsPublic), which
 * no registry serves. Own code with the members the app calls. The head unit's serial number is a
 * fixed test value a test can change.
 */
package cn.yunovo.yunovosdk.module;

import java.nio.charset.StandardCharsets;

public final class OsPublic {

    private static String serialNumber = "YUNOVO-SN-0000000001";

    private OsPublic() {
    }

    public static void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    /**
     * The serial number encoded with the key: each byte XOR-ed with the key's bytes in turn, as
     * upper-case hex. Null when the head unit has no serial number or the key is empty.
     */
    public static String getEncodeSN(String key) {
        if (serialNumber == null || serialNumber.isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        byte[] sn = serialNumber.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(sn.length * 2);
        for (int i = 0; i < sn.length; i++) {
            sb.append(String.format("%02X", (sn[i] ^ k[i % k.length]) & 0xFF));
        }
        return sb.toString();
    }
}
