/*
 * Stand-in for the Great Wall (DSV) head unit's car information (dsv.platformadapter.app.SvCarInfo),
 * which no registry serves. Own code with the members the app calls; the values are fixed test
 * values a test can change.
 */
package dsv.platformadapter.app;

public final class SvCarInfo {

    private static String exportSerialNumber = "DSV-SN-0000000001";
    private static String vin = "LGWEF4A50NF000001";

    private SvCarInfo() {
    }

    public static String getExportSerialNumber() {
        return exportSerialNumber;
    }

    public static String getVIN() {
        return vin;
    }

    public static void setExportSerialNumber(String serialNumber) {
        exportSerialNumber = serialNumber;
    }

    public static void setVIN(String value) {
        vin = value;
    }
}
