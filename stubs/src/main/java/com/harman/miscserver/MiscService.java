/*
 * Stand-in for the Harman head unit's misc service (com.harman.miscserver.MiscService), which no
 * registry serves. Own code: it answers the IMiscService calls with fixed test values a test can
 * change.
 */
package com.harman.miscserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MiscService extends Service {

    private static String vin = "LGWEF4A50NF000003";
    private static String sn = "HARMAN-SN-0000000001";
    private static String sign = "HARMAN-SIGN";
    private static String id = "HARMAN-ID-0001";
    private static boolean videoForbidden = true;

    public static void setVIN(String value) {
        vin = value;
    }

    public static void setSN(String value) {
        sn = value;
    }

    private final IMiscService.Stub binder = new IMiscService.Stub() {
        @Override
        public String getVIN() {
            return vin;
        }

        @Override
        public String getSN() {
            return sn;
        }

        @Override
        public String getSIGN() {
            return sign;
        }

        @Override
        public String getID() {
            return id;
        }

        @Override
        public boolean isVideoForbidden() {
            return videoForbidden;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
