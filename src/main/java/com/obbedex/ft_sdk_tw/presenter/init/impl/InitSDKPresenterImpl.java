/*
 * Runs the SDK start-up chain and turns each server reply into stored settings, view calls or bus
 * events. initSDK and appCollocation both start with the collocation request; a successful
 * collocation reply stores the raw JSON, runs a domain check and then starts the init request
 * through the same model. The init reply fills AppInfoData, AppGameInfo and SharedPreferences,
 * then posts a BaseReceiveEvent with code 1 for success or 2 for failure. If the reply cannot be
 * handled, or a collocation request fails, the next collocation URL is tried while
 * FirstDomainUtil's queue still has entries; otherwise failure is posted.
 */
package com.obbedex.ft_sdk_tw.presenter.init.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zaltador.collect.ZaltadorCollect;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.AreaInfo;
import com.jalvivel.foundation.bean.UpdateBean;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.utils.AccountSDFileUtil;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.FirstDomainUtil;
import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.ft_sdk_tw.model.IInitSDKModel;
import com.obbedex.ft_sdk_tw.model.impl.InitSDKModelImpl;
import com.obbedex.ft_sdk_tw.presenter.init.IInitPresenter;
import com.obbedex.ft_sdk_tw.ui.view.init.IInitView;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.http.bean.BackResultBean;
import okhttp3.Call;

import java.util.List;
import java.util.Map;

public class InitSDKPresenterImpl implements IInitPresenter, BaseResultCallbackListener {
    /**
     * Start-up results go out on the default bus as BaseReceiveEvent, code 1 for success and 2 for
     * failure, so listeners must register there.
     */
    EventBus eventBus = EventBus.getDefault();
    private final String TAG = InitSDKPresenterImpl.class.getSimpleName();

    private IBaseView iBaseView;
    private IInitSDKModel initSDKModel;

    /**
     * The callbacks use this constructor context for all storage and reporting, not the context
     * passed to initSDK or appCheck.
     */
    Context context;

    public InitSDKPresenterImpl(Context context, IBaseView iBaseView) {
        this.initSDKModel = new InitSDKModelImpl();
        this.iBaseView = iBaseView;
        this.context = context;
    }

    @Override
    public void initSDK(Context context) {
        // Starts with the collocation request, not the init request; case 37 in onSuccess issues
        // the init request once collocation succeeds.
        initSDKModel.getAppCollocation(context, this);
    }

    @Override
    public void appCheck(Context context) {
        initSDKModel.appCheck(context, this);
    }

    @Override
    public void appCollocation(Context context) {
        initSDKModel.getAppCollocation(context, this);
    }

    // msgType: 1 = app init, 2 = app check, 37 = app collocation (CDN config)
    @Override
    public void onSuccess(Object o, int msgType, String postUrl) {
        try {
            // Every reply is parsed before the switch, so a collocation reply that is not valid
            // JSON lands in the catch below and moves on to the next collocation URL.
            BackResultBean bean = JSON.parseObject((String) o, BackResultBean.class);
            switch (msgType) {
                case 1:
                    if (bean.getCode() == 0) {
                        Map<String, Object> map = JSON.parseObject(bean.getObj(), Map.class);
                        // A response without a uuid value keeps the stored one.
                        if (map.get("uuid") != null) {
                            String uuid = map.get("uuid").toString();
                            //TODO 是否需要将uuid保存至sdcard根目录文件下
                            SpUtil.setStringValue(context, "uuid", uuid);
                        }
                        // Reads back from SharedPreferences so AppInfoData holds the stored uuid
                        // even when this reply had none.
                        AppInfoData.setUuid(SpUtil.getStringValue(context, "uuid", ""));
                        // Failures while handling the trial key or the SD copy are swallowed so
                        // that area and flag parsing still runs.
                        try {
                            // A new trial key is requested when either the SharedPreferences copy
                            // or the SD-file copy is empty.
                            if (SpUtil.getStringValue(context, "trykey", "").equals("")
                                    || AccountSDFileUtil.getInstance().getSDKConfigForKey(context, "trykey").equals("")) {
                                LogProxy.i(TAG, "deal trykey info");
                                //重新获取试玩账号的key值
                                BaseSdkTools.getInstance().getNewTryKey(context);
                            }
                            AccountSDFileUtil.getInstance().compareSPAndSD(context, "uuid", SpUtil.getStringValue(context, "uuid", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Keys are applied in order; if one throws, the later keys are skipped,
                        // but success is still posted below.
                        try {
                            if (map.containsKey("currAreaId")) {
                                AppGameInfo.getInstance().setCurrAreaId(map.get("currAreaId") != null ? map.get("currAreaId").toString() : "");
                            }
                            if (map.containsKey("areaList")) {
                                List<AreaInfo> currAreas = JSON.parseArray((map.get("areaList") != null ? map.get("areaList").toString() : ""), AreaInfo.class);
                                AppGameInfo.getInstance().setAreaInfoList(currAreas);
                                // Clears the stored area JSON after a new area list is set; the
                                // value read back is used only for logging.
                                AppGameInfo.getInstance().setCurrAreaDataJson(null);
                                String data = AppGameInfo.getInstance().getCurrAreaDataJson();
                                LogProxy.d(TAG, "curr area data:" + data);
                            }
                            if (map.containsKey("glUrls")) {
                                AppInfoData.setGlUrl(map.get("glUrls") != null ? map.get("glUrls").toString() : "");
                            }
                            if (map.containsKey("fbUrl")) {
                                String fbUrl = map.get("fbUrl") != null ? String.valueOf(map.get("fbUrl")) : "";
                                // A null value, "" and "{}" all give "".
                                if (TextUtils.isEmpty(fbUrl) || fbUrl.equals("{}")) {
                                    fbUrl = "";
                                }
                                AppInfoData.setFbUrl(fbUrl);
                            }
                            if (map.containsKey("isShowCS")) {
                                // Only a value whose text is exactly "1" turns the flag on: 1 or
                                // "1" gives true, while "true", 0 or null gives false.
                                boolean isShowCS = String.valueOf(map.get("isShowCS")).equals("1");
                                AppInfoData.setIsShowCS(isShowCS);
                            }
                            if (map.containsKey("groupUrl")) {
                                String groupUrl = map.get("groupUrl") != null ? String.valueOf(map.get("groupUrl")) : "";
                                if (TextUtils.isEmpty(groupUrl) || groupUrl.equals("{}")) {
                                    groupUrl = "";
                                }
                                AppInfoData.setGroupUrl(groupUrl);
                            }
                            if (map.containsKey("isOpenNewLogin")) {
                                AppInfoData.setIsOpenNewLogin(map.get("isOpenNewLogin") != null ? String.valueOf(map.get("isOpenNewLogin")) : "");
                            }
                            if (map.containsKey("isOpenSelfSdkEvent")) {
                                // String.valueOf turns a null value into the text "null"; only an
                                // empty string is caught by the check below.
                                String code = String.valueOf(map.get("isOpenSelfSdkEvent"));
                                if (TextUtils.isEmpty(code)) {
                                    code = "";
                                }
                                AppInfoData.setIsOpenSelfSdkEvent(code);
                            }
                            if (map.containsKey("closeSdkEvent")) {
                                String gaEventCode = String.valueOf(map.get("closeSdkEvent"));
                                if (TextUtils.isEmpty(gaEventCode)) {
                                    gaEventCode = "";
                                }
                                AppInfoData.setCloseSdkEvent(gaEventCode);
                            }
                            // An absent gcState passes "" and a null one passes "null".
                            ZaltadorCollect.getInstance().init(context, map.containsKey("gcState") ? String.valueOf(map.get("gcState")) : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted after parsing even if the block above failed partway, so
                        // listeners cannot tell a partial config from a full one.
                        eventBus.post(new BaseReceiveEvent<>(1, ""));
                    } else {
                        // Server-side failures are reported with category "3" and the server's
                        // code and message.
                        AcquisitionTools.getInstance().collectNetWorkError(context, postUrl, "3", bean.getCode().toString(), bean.getMsg());
                        eventBus.post(new BaseReceiveEvent<>(2, bean.getMsg()));
                    }
                    break;
                case 37:
                    // Stores the whole reply text without checking its code; only a parse failure
                    // at the top stops this case.
                    SpUtil.setStringValue(context, "BJGMSDK_CDN_JSON", o.toString());
                    // The same domain check runs on collocation success, on a handling exception
                    // and on every request error.
                    ZaltadorCollect.getInstance().checkDomain(context, BaseDomainUtility.getInstance().getIsOpenCheckDomain(context), BaseDomainUtility.getInstance().getCheckDomainList(context), AppInfoData.getVersion());
                    initSDKModel.initSDK(context, this);
                    break;
                case 2:
                    if (bean.getCode() == 0) {
                        UpdateBean updateBean = JSON.parseObject(bean.getObj(), UpdateBean.class);
                        if (updateBean != null) {
                            // isForceUpdate of 0 continues start-up; any other value hands the
                            // update data to the view, which must be an IInitView for this cast to
                            // work.
                            if (updateBean.getIsForceUpdate() == 0) {
                                iBaseView.showSuccess();
                            } else {
                                ((IInitView) iBaseView).openUpdateView(updateBean);
                            }
                        }
                    } else {
                        AcquisitionTools.getInstance().collectNetWorkError(context, postUrl, "3", bean.getCode().toString(), bean.getMsg());
                        ((IInitView) iBaseView).showError(bean.getMsg());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
            ZaltadorCollect.getInstance().checkDomain(context, BaseDomainUtility.getInstance().getIsOpenCheckDomain(context), BaseDomainUtility.getInstance().getCheckDomainList(context), AppInfoData.getVersion());
            // Exceptions while handling a reply are reported with category "98" and no server
            // code.
            AcquisitionTools.getInstance().collectNetWorkError(context, postUrl, "98", "", e.getMessage());
            LogProxy.d(TAG, "current env main domain don't request,check please");
            // While collocation URLs remain, another collocation request is made instead of
            // failing, whatever msgType the failed reply had.
            if (!FirstDomainUtil.getInstance().isCollocationUrlsQueueEmpty()) {
                initSDKModel.getAppCollocation(context, this);
            } else {
                eventBus.post(new BaseReceiveEvent<>(2, ""));
            }
        }

    }

    @Override
    public void onError(Call call, String errorCode, Exception e, int msgType, String postUrl) {
        // Only a failed collocation request (37) with URLs left in the queue is retried; failures
        // of other requests are final.
        boolean retry = msgType == 37 && !FirstDomainUtil.getInstance().isCollocationUrlsQueueEmpty();
        if (retry) {
            LogProxy.d(TAG, "current env main domain don't request,check please");
            initSDKModel.getAppCollocation(context, this);
        }
        try {
            //发送接口请求结果
            ZaltadorCollect.getInstance().checkDomain(context, BaseDomainUtility.getInstance().getIsOpenCheckDomain(context), BaseDomainUtility.getInstance().getCheckDomainList(context), AppInfoData.getVersion());
            // Failure is posted only when no retry was started above; a retry reports its own
            // result.
            if (!retry) {
                eventBus.post(new BaseReceiveEvent<>(2, ""));
            }
            // Collocation failures are reported with category "1" and all other request failures
            // with "3", each with the HTTP error code.
            if (msgType != 37) {
                AcquisitionTools.getInstance().collectNetWorkError(context, postUrl, "3", String.valueOf(errorCode), e.getMessage());
            } else {
                AcquisitionTools.getInstance().collectNetWorkError(context, postUrl, "1", String.valueOf(errorCode), e.getMessage());
            }
        } catch (Exception ex) {
            // Reporting errors are only logged, so onError never throws back to the HTTP layer.
            LogProxy.e(TAG, ex.getMessage());
        }
    }
}
