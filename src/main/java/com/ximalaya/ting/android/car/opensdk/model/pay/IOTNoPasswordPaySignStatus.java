package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * Whether the user signed the no-password payment agreement: "y" or "n".
 */
public class IOTNoPasswordPaySignStatus extends XimaIotDataResponse {
    public String isSigned;
}
