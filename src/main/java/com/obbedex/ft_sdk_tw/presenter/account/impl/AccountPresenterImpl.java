/*
 * Connects the account screens to the account model. Each public request method forwards the
 * user's input to the model and passes this object as the callback. onSuccess and onError then
 * turn the server replies into session state, stored accounts, EventBus events and view updates.
 * Some request methods first cache a password in a field, and onSuccess later copies it into the
 * saved passport. Most sign-in replies follow one order: parse the passport, make it current, mark
 * the user online, replace its stored record by uid, post events, then notify the view. The single
 * IBaseView is cast to narrower view interfaces depending on the reply, so the view must implement
 * whatever interface the branch it triggers needs.
 */
package com.obbedex.ft_sdk_tw.presenter.account.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.IAuthView;
import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.ui.INetExceptionView;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.accountsdk.callback.IGetAccountInfo;
import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.ft_sdk_tw.model.IAccountModel;
import com.obbedex.ft_sdk_tw.model.impl.AccountModelImpl;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.ui.view.account.findpwd.ISendEmailView;
import com.obbedex.ft_sdk_tw.ui.view.login.IAccountLoginListView;
import com.obbedex.ft_sdk_tw.ui.view.login.ILoginInitView;
import com.obbedex.ft_sdk_tw.utils.AccountSDUtil;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.obbedex.ft_sdk_tw.utils.AccountUtil;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.ft_sdk_tw.utils.WarnUtil;
import com.obbedex.http.bean.BackResultBean;
import okhttp3.Call;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts both as presenter and as the HTTP result listener, so every reply from the model comes back
 * through onSuccess or onError with the flag and url of its request.
 */
public class AccountPresenterImpl implements IAccountPresenter, BaseResultCallbackListener {
    /**
     * Default EventBus instance, shared with every other subscriber in the process; events posted
     * here reach listeners outside this class.
     */
    EventBus eventBus = EventBus.getDefault();
    private final String TAG = AccountPresenterImpl.class.getSimpleName();
    private IBaseView iBaseView;
    private IAccountModel iAccountModel;
    private int viewFlag = 0;
    /**
     * Holds the password from the last login call until its reply arrives; branch 8 of onSuccess
     * copies it into the stored passport.
     */
    private String tempPwd = "";
    /**
     * Set by changeAccountPwd and read by branch 15, so the saved passport carries the new
     * password.
     */
    private String updatetempPwd = "";
    /**
     * Set by registerAccount and read by branch 3 when the registration reply is stored.
     */
    private String registerPwd = "";
    private String mBindEmail = "";
    Context context;

    public AccountPresenterImpl(Context context, IBaseView iBaseView) {
        // Each presenter builds and owns its own model instance.
        this.iAccountModel = new AccountModelImpl();
        this.iBaseView = iBaseView;
        this.context = context;
    }

    @Override
    public void onSuccess(Object data, int flag, String url) {
        try {
            BackResultBean backResultBean = JSON.parseObject((String) data, BackResultBean.class);
            // Code 0 picks the per-flag handling; any other code goes to the error branch further
            // down.
            if (backResultBean.getCode() == 0) {//成功
                switch (flag) {
                    case 3: // 注册
                        // The registered passport is given the password typed at registration so
                        // that the locally saved account keeps it.
                        PassPort registerPassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        registerPassport.setPassWord(registerPwd);
                        // Clears the expiry marker that the 10001 branch sets, so a fresh sign-in
                        // counts as valid again.
                        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                        BaseSdkTools.getInstance().setCurrentPassPort(registerPassport);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        // Any stored record for this uid is removed before the new passport is
                        // saved under the same uid.
                        AccountUtil.remove(context, registerPassport.getUid());
                        AccountUtil.saveAccount(context, registerPassport.getUid(), JSON.toJSONString(registerPassport));
                        // Event 10 is posted before event 3; the second value of event 3 ("1"
                        // here) differs per branch, so subscribers can tell the outcomes apart.
                        eventBus.post(new BJMGFSdkEvent(10));
                        eventBus.post(new BJMGFSdkEvent(3, "1"));
                        iBaseView.showSuccess();
                        break;
                    case 8:
                        PassPort loginPassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        // Uses tempPwd, which login() set before sending the request.
                        loginPassport.setPassWord(tempPwd);
                        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                        BaseSdkTools.getInstance().setCurrentPassPort(loginPassport);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        AccountUtil.remove(context, loginPassport.getUid());
                        AccountUtil.saveAccount(context, loginPassport.getUid(), JSON.toJSONString(loginPassport));
                        eventBus.post(new BJMGFSdkEvent(3, "5"));
                        iBaseView.showSuccess();
                        break;
                    case 9:
                        // No password is cached for this reply, so the one already stored for the
                        // same uid is reused.
                        PassPort passportLogin = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        BaseSdkTools.getInstance().setCurrentPassPort(passportLogin);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        // 沿用本地已保存的密码
                        if (AccountUtil.getPassportByUid(context, passportLogin.getUid()) != null) {
                            passportLogin.setPassWord(AccountUtil.getPassportByUid(context, passportLogin.getUid()).getPassWord());
                        }
                        AccountUtil.remove(context, passportLogin.getUid());
                        AccountUtil.saveAccount(context, passportLogin.getUid(), JSON.toJSONString(passportLogin));
                        eventBus.post(new BJMGFSdkEvent(3, "2"));
                        iBaseView.showSuccess();
                        break;
                    case 10:
                        iBaseView.showSuccess();
                        break;
                    case 15:
                        // Unlike the sign-in branches, this one neither marks the user online nor
                        // clears the expiry marker; it only refreshes the current passport and its
                        // stored copy.
                        PassPort changePwdPassPort = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        changePwdPassPort.setPassWord(updatetempPwd);
                        BaseSdkTools.getInstance().setCurrentPassPort(changePwdPassPort);
                        AccountUtil.remove(context, changePwdPassPort.getUid());
                        AccountUtil.saveAccount(context, changePwdPassPort.getUid(), JSON.toJSONString(changePwdPassPort));
                        iBaseView.showSuccess();
                        break;
                    case 16: //获取账号信息
                        // getString throws JSONException if bindEmail is absent; the exception
                        // lands in the catch and is shown as an error.
                        JSONObject obj = new JSONObject(backResultBean.getObj());

                        String bindEmail = obj.getString("bindEmail");

                        // Stays -1 when bindFb is missing or JSON null; otherwise it takes the
                        // server's integer.
                        int bindFb = -1;
                        if (!obj.isNull("bindFb")) {
                            bindFb = obj.getInt("bindFb");
                        }

                        ((IGetAccountInfo) iBaseView).showAccountInfo(bindEmail, bindFb);

                        break;
                    case 43: //游客登录
                        // The analytics event is recorded before parsing, so it is logged even if
                        // the passport JSON then fails to parse.
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_guest_success, "");
                        PassPort guestPassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        BaseSdkTools.getInstance().setCurrentPassPort(guestPassport);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        AccountUtil.remove(context, guestPassport.getUid());
                        AccountUtil.saveAccount(context, guestPassport.getUid(), JSON.toJSONString(guestPassport));
                        // An empty or null isFirst posts only event 3 with "17"; any non-empty
                        // value posts event 10 and then event 3 with "6".
                        if (TextUtils.isEmpty(guestPassport.getIsFirst())) {
                            eventBus.post(new BJMGFSdkEvent(3, "17"));
                        } else {
                            eventBus.post(new BJMGFSdkEvent(10));
                            eventBus.post(new BJMGFSdkEvent(3, "6"));
                        }
                        iBaseView.showSuccess();
                        break;
                    case 44:
                        PassPort tryPassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        BaseSdkTools.getInstance().setCurrentPassPort(tryPassport);
                        AccountUtil.remove(context, tryPassport.getUid());
                        // Stores the raw reply string rather than a re-serialized passport, then
                        // refreshes the account list only after saving.
                        AccountUtil.saveAccount(context, tryPassport.getUid(), backResultBean.getObj().toString());
                        AccountSDUtil.getInstance().updateAccountList(context);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        // Posts event 42 instead of 3 and clears the stored try warnings before
                        // the view is told of success.
                        eventBus.post(new BJMGFSdkEvent(42, "7"));
                        WarnUtil.clearTryWarn(context);
                        iBaseView.showSuccess();
                        break;
                    case 45:
                        iBaseView.showSuccess();
                        break;
                    case 46: // 邮箱找回密码
                        // The emailKey returned here is what emailResetPsw later needs together
                        // with the verification code and new password.
                        String result = backResultBean.getObj();
                        JSONObject jsonObject = new JSONObject(result);
                        ((ISendEmailView) iBaseView).showSendEmailSuccess(jsonObject.getString("emailKey"));
                        break;
                    case 51: //facebook登录
                        // The extra argument is "1" when Utility.isAppInstall reports the named
                        // package as installed, and "" otherwise.
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_Facebook_success, "", Utility.isAppInstall(context, "com.facebook.katana") ? "1" : "");
                        LogProxy.i(TAG, "facebook login success");
                        PassPort facebookPassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                        BaseSdkTools.getInstance().setCurrentPassPort(facebookPassport);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        AccountUtil.remove(context, facebookPassport.getUid());
                        // As in branch 44, the raw reply string is saved rather than a
                        // re-serialized passport.
                        AccountUtil.saveAccount(context, facebookPassport.getUid(), backResultBean.getObj().toString());
                        if (TextUtils.isEmpty(facebookPassport.getIsFirst())) {
                            eventBus.post(new BJMGFSdkEvent(3, "18"));
                        } else {
                            eventBus.post(new BJMGFSdkEvent(10));
                            eventBus.post(new BJMGFSdkEvent(3, "11"));
                        }
                        iBaseView.showSuccess();
                        break;
                    case 52: //google登录
                        // Same flow as the Facebook branch, but without the install check; event
                        // values are "19" for an empty isFirst and "12" otherwise.
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_google_success, "");
                        LogProxy.i(TAG, "GOOGLE login success");
                        PassPort googlePassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                        BaseSdkTools.getInstance().setCurrentPassPort(googlePassport);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        AccountUtil.remove(context, googlePassport.getUid());
                        AccountUtil.saveAccount(context, googlePassport.getUid(), backResultBean.getObj().toString());
                        if (TextUtils.isEmpty(googlePassport.getIsFirst())) {
                            eventBus.post(new BJMGFSdkEvent(3, "19"));
                        } else {
                            eventBus.post(new BJMGFSdkEvent(10));
                            eventBus.post(new BJMGFSdkEvent(3, "12"));
                        }
                        iBaseView.showSuccess();
                        break;
                    case 62: //twitter登录
                        // Same flow again; event values are "29" for an empty isFirst and "28"
                        // otherwise.
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_twitter_success, "");
                        LogProxy.i(TAG, "twitter login success");
                        PassPort twitterPassport = JSON.parseObject(backResultBean.getObj(), PassPort.class);
                        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                        BaseSdkTools.getInstance().setCurrentPassPort(twitterPassport);
                        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(true);
                        AccountUtil.remove(context, twitterPassport.getUid());
                        AccountUtil.saveAccount(context, twitterPassport.getUid(), backResultBean.getObj().toString());
                        if (TextUtils.isEmpty(twitterPassport.getIsFirst())) {
                            eventBus.post(new BJMGFSdkEvent(3, "29"));
                        } else {
                            eventBus.post(new BJMGFSdkEvent(10));
                            eventBus.post(new BJMGFSdkEvent(3, "28"));
                        }
                        iBaseView.showSuccess();
                        break;
                    // A code-0 reply with any other flag does nothing, so no view callback fires
                    // for it.
                    default:
                        break;
                }
            } else {
                // 10001 sets the expiry marker and clears the stored token; the view must
                // implement IAuthView or the cast fails into the catch below.
                if (backResultBean.getCode() == 10001) { //登录过期或需要重新登录
                    BJMGFSDKTools.getInstance().isShowUserName = true;
                    //当前用户令牌过期
                    SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "1");
                    SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
                    ((IAuthView) iBaseView).tokenExpired(backResultBean.getMsg());
                } else if (backResultBean.getCode() == 25200) {
                    ((ILoginInitView) iBaseView).showNoAccountAndTryChangeSuccess(backResultBean.getMsg());
                } else {
                    iBaseView.showError(backResultBean.getMsg());
                }
                //添加请求错误码
                AcquisitionTools.collectLoginErrors(context, flag, backResultBean.getMsg());
                // Both non-zero branches end here; for example, code 25200 is logged with the
                // string "25200" alongside the server message.
                AcquisitionTools.getInstance().collectNetWorkError(context, url, "3", String.valueOf(backResultBean.getCode()), backResultBean.getMsg());
            }
        } catch (Exception e) {
            // e.getMessage() may be null, and that null is then passed on to showError unchanged.
            LogProxy.e(TAG, e.getMessage());
            iBaseView.showError(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call t, String response, Exception e, int flag, String url) {
        // The cast fails for views that lack INetExceptionView; catching it locally lets the
        // analytics calls below still run.
        try {
            ((INetExceptionView) iBaseView).showNetExceptionView();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AcquisitionTools.collectLoginErrors(context, flag, e.getMessage());
        AcquisitionTools.getInstance().collectNetWorkError(context, url, "3", response, e.getMessage());

    }

    @Override
    public void login(Context context, String username, String password) {
        // The password is cached before the request because the reply handler needs it and the
        // reply only reaches onSuccess.
        tempPwd = password;
        iAccountModel.login(context, username, password, this);
    }

    @Override
    public void tryPlay(Context context) {
        // A fresh try key is obtained from BaseSdkTools for each call and sent with the request.
        iAccountModel.tryLogin(context, BaseSdkTools.getInstance().getNewTryKey(context), this);
    }

    @Override
    public void autoLogin(Context context, int viewFlag, String token) {
        // Keeps the caller's view flag in the field; the token goes to the model unchanged.
        this.viewFlag = viewFlag;
        iAccountModel.autoLogin(context, token, this);
    }

    @Override
    public void loadAccountList(Context context) {
        // The first stored account is passed to the view alongside the full list, as its selected
        // entry.
        List<PassPort> accountPPList = AccountSharePUtils.getLocalAccountList(context);
        ((IAccountLoginListView) iBaseView).loadingAccountList(accountPPList, accountPPList.get(0));
    }

    @Override
    public void requestFacebookLogin(Context context, String token, boolean isACCP) {
        iAccountModel.requestFacebookLogin(context, token, isACCP, this);
    }

    @Override
    public void requestGooglePlayLogin(Context context, String idToken, boolean isACCP) {
        // The model's Google call takes the callback before isACCP, unlike the Facebook and
        // Twitter calls.
        iAccountModel.requestGoogleLogin(context, idToken, this, isACCP);
    }

    @Override
    public void registerAccount(Context context, String account, String password, String nickName) {
        // Cached for branch 3, since the registration reply is stored together with this password.
        registerPwd = password;
        iAccountModel.registerAccount(context, account, password, nickName, this);
    }

    @Override
    public void emailFindPsw(Context context, String email) {
        iAccountModel.emailFindPsw(context, email, this);
    }

    @Override
    public void emailResetPsw(Context context, String verifyCode, String emailKey, String newPwd) {
        // emailKey is the value handed to the view by branch 46 of onSuccess.
        iAccountModel.emailResetPsw(context, verifyCode, emailKey, newPwd, this);
    }

    @Override
    public void getAccountInfo(Context context) {
        iAccountModel.getAccountInfo(context, this);
    }

    @Override
    public void changeAccountPwd(Context context, String oldPwd, String newPwd) {
        // Only the new password is cached; the old one is sent with the request and not kept.
        updatetempPwd = newPwd;
        iAccountModel.changeAccountPwd(context, oldPwd, newPwd, this);
    }

    @Override
    public void confirmAccountBindEmailVerifyCode(Context context, String email) {
        iAccountModel.confirmAccountBindEmailVerifyCode(context, email, this);
    }

    @Override
    public void accountBindEmail(Context context, String email, String pwd) {
        iAccountModel.accountBindEmail(context, email, pwd, this);
    }

    @Override
    public void tryChange(Context context, String account, String pwd) {
        // The reply comes back through onSuccess with the flag the model supplies; a 25200 code is
        // sent to ILoginInitView.
        iAccountModel.tryChange(context, account, pwd, this);
    }

    @Override
    public void requestTwitterLogin(Context context, String userId, String userName, String token, String secret, boolean isACCP) {
        // Forwards every Twitter credential field as given; the reply is handled by the Twitter
        // branch, which posts "29" or "28".
        iAccountModel.requestTwitterLogin(context, userId, userName, token, secret, isACCP, this);
    }
}
