/*
 * Stand-in for the Great Wall (Adayo) head unit's system service proxy
 * (com.adayo.systemserviceproxy.SystemServiceManager), which no registry serves. Own code with the
 * members the app calls; the configuration values are fixed test values a test can change.
 */
package com.adayo.systemserviceproxy;

import java.util.HashMap;
import java.util.Map;

public class SystemServiceManager {

    public static final byte CONFIG_SERIAL_NUMBER = 0x04;
    public static final byte CONFIG_VIN = 0x12;

    private static final SystemServiceManager INSTANCE = new SystemServiceManager();

    private final Map<Byte, String> configInfo = new HashMap<>();

    private SystemServiceManager() {
        configInfo.put(CONFIG_SERIAL_NUMBER, "ADAYO-SN-0000000001");
        configInfo.put(CONFIG_VIN, "LGWEF4A50NF000002");
    }

    public static SystemServiceManager getInstance() {
        return INSTANCE;
    }

    /** The head unit's configuration item of the given id, or null when it has none. */
    public synchronized String getSystemConfigInfo(byte id) {
        return configInfo.get(id);
    }

    public synchronized void setSystemConfigInfo(byte id, String value) {
        configInfo.put(id, value);
    }
}
