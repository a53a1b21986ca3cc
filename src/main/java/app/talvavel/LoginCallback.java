/*
 * Handles the auto-login started when the login button is tapped in loginState 4: success marks
 * the dialog bound (3) and sends the gift, whatever the Boolean holds; an error changes nothing,
 * so the state stays 4 and the next tap tries again.
 */
package app.talvavel;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;

class LoginCallback implements ResponseCallback<Boolean> {
    final TalvavelUnloginDialog dialog;

    LoginCallback(TalvavelUnloginDialog talvavelUnloginDialog) {
        dialog = talvavelUnloginDialog;
    }

    @Override
    public void onSuccess(Boolean isSuccess) {
        dialog.loginState = 3;
        dialog.sendGift();
    }

    @Override
    public void onError(ErrorResponse error) {

    }
}
