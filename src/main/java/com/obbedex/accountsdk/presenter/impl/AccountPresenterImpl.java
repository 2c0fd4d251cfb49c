/*
 * Presenter for the account-info request: getAccountInfo passes this object to an AccountModelImpl
 * as the result listener, and the reply comes back through onSuccess or onError. onSuccess parses
 * the reply as a BackResultBean. It sends nonzero codes to the view's error or token-expired path
 * and reports them to AcquisitionTools. For request 16 it pulls the email and Facebook flag out of
 * the payload and hands them to the view. onError shows the network-failure view and records the
 * failure twice. On these paths the view is cast to IAuthView, IGetAccountInfo or
 * INetExceptionView.
 */
package com.obbedex.accountsdk.presenter.impl;

import android.content.Context;

import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.ui.IAuthView;
import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.ui.INetExceptionView;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.accountsdk.callback.IGetAccountInfo;
import com.obbedex.accountsdk.model.IAccountModel;
import com.obbedex.accountsdk.model.impl.AccountModelImpl;
import com.obbedex.accountsdk.presenter.IAccountPresenter;
import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import okhttp3.Call;

import org.json.JSONObject;

public class AccountPresenterImpl implements IAccountPresenter,
        BaseResultCallbackListener {
    EventBus eventBus = EventBus.getDefault();

    private final String TAG = AccountPresenterImpl.class.getSimpleName();

    private int viewFlag = 0;
    private String tempPwd = "";
    private String updatetempPwd = "";
    private String registerPwd = "";
    private String mBindEmail = "";

    private IBaseView iBaseView;

    private IAccountModel iAccountModel;

    Context context;

    public AccountPresenterImpl(Context context, IBaseView view) {
        iBaseView = view;
        iAccountModel = new AccountModelImpl();
        this.context = context;
    }

    @Override
    public void onSuccess(Object result, int requestFrom, String requestUrl) {
        try {

            LogProxy.i(TAG, "onSuccess: " + result.toString());


            // The raw result is cast to String, and any parse failure falls to the catch below,
            // where it is shown as an error.
            BackResultBean br = JSON.parseObject(
                    (String) result, BackResultBean.class);
            // Code 0 is success. Code 10001 marks the stored passport as expired and blanks the
            // saved user token before telling the view, and every other nonzero code just shows
            // the server message.
            if (br.getCode() != 0) {
                if (br.getCode() == 10001) {
                    SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "1");
                    SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
                    ((IAuthView) iBaseView).tokenExpired(br.getMsg());
                } else {
                    iBaseView.showError(br.getMsg());
                }
                // Every nonzero code, 10001 included, is also reported with the request URL, the
                // code and the message.
                AcquisitionTools.getInstance().collectNetWorkError(context,
                        requestUrl, "98", String.valueOf(br.getCode()), br.getMsg());
            } else {
                // Only request 16 has a case, so a successful reply for any other request is
                // ignored.
                switch (requestFrom) {
                    // account info request
                    case 16:
                        JSONObject obj = new JSONObject(br.getObj());
                        String email = "";
                        int bindFb;
                        // A missing or JSON-null bindFb becomes -1, which the page treats as no
                        // Facebook binding.
                        if (!obj.isNull("bindFb")) {
                            bindFb = obj.getInt("bindFb");
                        } else {
                            bindFb = -1;
                        }
                        // These four channels read the email from bindEmail and all others read it
                        // from email; when the chosen field is absent or null the email stays
                        // empty, e.g. an mys_android reply that carries only email yields an empty
                        // string.
                        if ("mys_googleplay".equals(AppInfoData.getChannel())
                                || "glb_googleplay".equals(AppInfoData.getChannel())
                                || "mysen_googleplay".equals(AppInfoData.getChannel())
                                || "mys_android".equals(AppInfoData.getChannel())) {
                            if(!obj.isNull("bindEmail")){
                                email = obj.getString("bindEmail");
                            }
                        } else {
                            if(!obj.isNull("email")){
                                email = obj.getString("email");
                            }
                        }
                        ((IGetAccountInfo)iBaseView).showAccountInfo(email,bindFb);
                        break;
                }
            }

        } catch (Exception e) {
            // Exceptions from parsing, from a failed cast of the view or from a null result end
            // here and reach the user as an error message.
            LogProxy.e(TAG,e.getMessage());
            iBaseView.showError(e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Call call, String errorCode, Exception e,
                        int requestFrom, String requestUrl) {
        // The cast is guarded so that a view without the network-exception interface does not stop
        // the two error reports that follow.
        try {
            ((INetExceptionView)iBaseView).showNetExceptionView();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AcquisitionTools.getInstance().collectErrorToEventHelper(context,requestFrom, e.getMessage());
        AcquisitionTools.getInstance().collectNetWorkError(context,requestUrl, "3",
                errorCode, e.getMessage());
    }

    @Override
    public void getAccountInfo(Context context) {
        // The context argument goes to the model, while the context field from the constructor is
        // used for preferences and error reports.
        iAccountModel.getAccountInfo(context, this);
    }
}
