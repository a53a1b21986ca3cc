package com.ximalaya.ting.android.ecarx.mcapi;

import android.app.Activity;
import android.os.Bundle;

import com.ecarx.opensdk.oauth.IMCApiEventHandler;
import com.ecarx.opensdk.oauth.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * The car's account centre opens this with its answer to McAuthHelper.requestAuth: an approval's
 * code is exchanged for the car user's sign-in (EcarxAccountRequest posts the EnabledFlag), a
 * refusal posts EnabledFlag(false) for the waiting splash. It shows nothing.
 */
public class McEntryActivity extends Activity implements IMCApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        McApiHolder.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(SendAuth.Resp resp) {
        if (resp.errCode == SendAuth.Resp.ERR_OK) {
            EcarxAccountRequest.exchangeToken(resp.code);
        } else {
            EventBus.getDefault().post(new EnabledFlag(false));
        }
    }
}
