package com.ximalaya.ting.android.car.config;

/**
 * Build and device flags. The values are those of a generic head unit: every car-maker and
 * device-specific flag is off. hasEnteredMain, isAppRunning and isSuperWidthScreen are state the
 * app sets while it runs.
 */
public class AppConfig {

    /**
     * Intent extra set when the app is opened from an H5 page.
     */
    public static final String KEY_FROM_H5 = "key_from_h5";

    // ---- state set at run time ----
    public static boolean hasEnteredMain = false;
    public static boolean isAppRunning = false;
    /**
     * Set by CommonCarActivity from the screen's aspect ratio.
     */
    public static boolean isSuperWidthScreen = false;

    // ---- look and behaviour ----
    public static boolean showStatusBar = true;
    public static boolean useBlueTheme = false;
    public static boolean MOVE_TASK_TO_BACK = false;
    public static boolean compactMode = false;
    public static boolean relatedAlbumEnabled = false;
    public static boolean hideBackButton = false;
    public static boolean hideModeEntry = false;
    public static boolean hideKidModeEntry = false;
    public static boolean hideCarModeEntry = false;
    public static boolean disableAutoRefresh = false;
    public static boolean disablePageRefresh = false;
    public static boolean disableTimedRefresh = false;
    public static boolean resumeOnStart = false;
    public static boolean resumeOnLaunch = false;
    public static boolean needPlayerCheck = false;
    public static boolean useLocalRadios = false;
    public static boolean isStorageCheckEnabled = true;
    /**
     * The remote configure center (setting groups and A/B plans such as the forced-login
     * experiment) is fetched at start.
     */
    public static boolean configureCenterEnabled = true;
    public static boolean abTestEnabled = false;
    /**
     * Landscape player pages with the list shown inline (track list, radio schedule list, live
     * list); the matching dialogs close on turning to landscape.
     */
    public static boolean showTrackList = false;
    public static boolean showRadioScheduleList = false;
    public static boolean showPlayList = false;
    public static boolean showLoading = false;

    // ---- screen adaptation ----
    public static boolean useDefaultDesignWidth = true;
    public static boolean designWidthByOrientation = false;
    public static boolean designWidth440Device = false;
    public static boolean otherDesignWidth440Device = false;
    public static boolean designWidth560Device = false;
    public static boolean otherDesignWidth560Device = false;
    public static final int height380DeviceType = 1;
    public static boolean height578Device = false;
    public static boolean height600Device = false;
    public static boolean height640Device = false;
    public static boolean height660Device = false;
    public static boolean otherHeight660Device = false;
    public static boolean thirdHeight660Device = false;
    public static boolean height960Device = false;
    public static boolean width1160Device = false;
    public static boolean isLowResScreen = false;
    public static boolean isNarrowScreen = false;
    public static boolean isSmallScreen = false;
    public static boolean isPlayPaddedDevice = false;
    public static boolean isPlayPaddedFlavor = false;
    public static boolean isPlayPaddedModel = false;

    /**
     * The device type of this build; 0 is none of the listed types.
     */
    private static final int deviceType = 0;

    public static boolean isDeviceType(int type) {
        return deviceType == type;
    }

    // ---- car makers ----
    public static boolean isEcarx = false;
    public static boolean isWoteWode = false;
    public static boolean isTalvaVel = false;
    public static boolean isChangChengV3 = false;
    public static boolean isHarmanPrimary = false;
    public static boolean isHarmanSecondary = false;
    public static boolean isHarmanTertiary = false;
    public static boolean isUi10 = false;
    public static boolean isUi30 = false;
    public static boolean isUi35 = false;
    public static boolean changChengDsv = false;
    public static boolean changChengSystemService = false;

    public static boolean isChangChengDsv() {
        return changChengDsv;
    }

    public static boolean isChangChengSystemService() {
        return changChengSystemService;
    }

    // ---- toast style and device id source, per device ----
    public static boolean isToastLoadingDevice = false;
    public static boolean isToastLoadingDeviceExt = false;
    public static boolean isToastLoadingDeviceLegacy = false;
    public static boolean isPrimaryIdDevice = false;
    public static boolean isHardwareIdDevice = false;
    public static boolean isCommonIdDevice = false;
    public static boolean isCommonIdDeviceExt = false;
    public static boolean isCommonIdDeviceLegacy = false;
    public static boolean isCommonIdDeviceBasic = false;
    public static boolean isCommonIdDeviceMini = false;
    public static boolean isCommonIdDeviceMax = false;
    public static boolean isCommonIdDeviceNew = false;
    public static boolean isCommonIdDeviceOld = false;
    public static boolean isCommonIdDeviceStd = false;
    public static boolean isCommonIdDeviceAlt = false;
    public static boolean isAndroidIdDevice = false;
    public static boolean isSharedIdDevice = false;
    public static boolean isSharedIdDeviceExt = false;
    public static boolean isSharedIdDeviceLegacy = false;
    public static boolean isSharedIdDeviceLite = false;
    public static boolean isSharedIdDevicePlus = false;
    public static boolean isSharedIdDevicePro = false;
    public static boolean isSettingsUuidDevice = false;
    public static boolean isSystemIdDevice = false;
    public static boolean isSystemIdDeviceExt = false;
    public static boolean isVendorSnDevice = false;
    public static boolean isBarcodeIdDevice = false;
    public static boolean isSerialNoDevice = false;
    public static boolean isStoredIdDevice = false;
    public static boolean isVendorIdDevice = false;
}
