/*
 * Receives third-party login results. loginSuccess and loginError from TwitterCallBackListener
 * only log. onSuccess and onFail from FBRequestLoginCallback report to the game through callUnity
 * as doFaceBookLogin.
 */
package sdk.proxy.component;

import com.alibaba.fastjson.JSONObject;

import com.obbedex.fb.callback.FBRequestLoginCallback;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.tools.GameProxyTool;
import com.twitter.sdk.TwitterCallBackListener;

public class LoginListener implements TwitterCallBackListener, FBRequestLoginCallback {

    @Override
    public void loginSuccess(String userId, String userToken, String userSecret, String userName) {
        Debugger.i("twitter login success");
    }

    @Override
    public void loginError(String errorMsg) {
        Debugger.i("twitter login error");
    }

    @Override
    public void onSuccess(String accessToken) {
        ToolHelper.gameProxyTool().callUnity("doFaceBookLogin", GameProxyTool.CODE_SUCCESS, new JSONObject().fluentPut("accessToken", accessToken), "");
    }

    @Override
    public void onFail(String message) {
        // The failure message is not forwarded; the game only sees CODE_FAIL with an empty object.
        ToolHelper.gameProxyTool().callUnity("doFaceBookLogin", GameProxyTool.CODE_FAIL, new JSONObject(), "");
    }

    @Override
    public void beforeRequest() {

    }
}
