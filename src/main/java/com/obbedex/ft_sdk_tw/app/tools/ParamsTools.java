/*
 * Builds the string maps sent as request parameters: a shared base of account, app, device and
 * locale fields signed with an MD5 hash, and login variants for Facebook, Google and Twitter.
 * getInstance returns one lazily created shared object. Each login method starts from
 * getFoundationParamsMap and then adds provider keys, so its later puts replace base values such
 * as channel and token. The signature uses only uuid, appId, the timestamp, appKey and APP_SECRET,
 * so these later changes leave sign as it was.
 */
package com.obbedex.ft_sdk_tw.app.tools;

import android.content.Context;
import android.os.Build;

import com.zaltador.collect.utils.Utils;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.AccountSDFileUtil;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ParamsTools {

    private static final String TAG = "ParamsTools";
    private static ParamsTools paramsTools;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the first test from each creating one.
     */
    public static ParamsTools getInstance() {
        if (paramsTools == null) {
            synchronized (ParamsTools.class) {
                if (paramsTools == null) {
                    paramsTools = new ParamsTools();
                }
            }
        }
        return paramsTools;
    }

    /**
     * 基础参数
     */
    public Map<String, String> getFoundationParamsMap(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        // Read once so that vtime and the signature input carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String uuid = AccountSDFileUtil.getInstance().dealSDKInfo(context, "uuid");
        // An empty uuid is left out of the map, and that absence selects the shorter signature
        // form below.
        if (!"".equals(uuid)){
            params.put("uuid",uuid);
        }
        // Without a current passport the base map has no token key.
        if (BaseSdkTools.getInstance().getCurrentPassPort() != null){
             params.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
        }
        if (AppInfoData.appId != null){
            params.put("appid", AppInfoData.appId);
        }

        if (AppInfoData.platformId != null){
            params.put("platformid",AppInfoData.platformId);
        }
        params.put("vtime", timestamp);
        params.put("version", Utility.getVersionName(context));
        params.put("channel", AppInfoData.getChannel());
        params.put("local", AppInfoData.getLanguage());
        // [uuid+]appId+vtime+appKey+APP_SECRET
        String sign = StringUtility.isEmpty(params.get("uuid")) ? AppInfoData.appId + timestamp + AppInfoData.appKey + AppInfoData.APP_SECRET : params.get("uuid") + AppInfoData.appId + timestamp + AppInfoData.appKey + AppInfoData.APP_SECRET;
        // Example: uuid "u1", appId "10" and timestamp "123" give the input "u1" + "10" + "123" +
        // appKey + APP_SECRET; with no uuid the input starts at "10".
        params.put("sign", StringUtility.md5(sign));

        params.put("mac", Utils.getUniqueId(context));
        params.put("device", Utils.getUniqueIdForGame(context));
        params.put("model", Build.MODEL);  //设备型号
        // The value has the form "<short standard-time name>:<zone id>"; false means daylight
        // saving time is ignored.
        params.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ":" + TimeZone.getDefault().getID()); //时区
        params.put("language", AppInfoData.getLanguage());
        params.put("networkInfo", Utils.getSimCardCourtryCodeAndWorkCode(context));
        return params;
    }

    /**
     * facebook登录参数
     */
    public Map<String, String> getFacebookParamsMap(Context context, String facebooklToken, boolean flag) {
        Map<String, String> params = getFoundationParamsMap(context);
        // Replaces the channel value from the base map with the language value.
        params.put("channel", AppInfoData.getLanguage());
        params.put("accessToken", facebooklToken);
        // When flag is set, a current passport must exist, since getToken is called on it
        // directly; its token replaces any base token.
        if (flag) {
            params.put("changeState", "1");
            params.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
        }
        return params;
    }

    /**
     * google登录参数
     */
    public Map<String, String> getGoogleParamsMap(Context context, String googleToke, boolean flag) {
        Map<String, String> params = getFoundationParamsMap(context);
        params.put("channel", AppInfoData.getLanguage());
        params.put("id_token", googleToke);
        params.put("ggver", "8298000");
        params.put("client_id", AppInfoData.getGoogleServerClientId());
        // With flag, changeState is "0" and the token becomes empty, replacing any token from the
        // base map.
        if (flag) {
            params.put("changeState", "0");
            params.put("token", "");
        }
        return params;
    }


    /**
     * twittter登录参数
     */
    public Map<String, String> getTwitterParamsMap(Context context, String userId, String userName, String token, String secret, boolean flag) {
        Map<String, String> params = getFoundationParamsMap(context);
        params.put("twitterToken", token);
        params.put("twitterSecret", secret);
        params.put("twitterUsername", userName);
        params.put("twitterUserId", userId);
        // Same as the Facebook case: changeState "1" and the current passport's token, which must
        // not be null.
        if (flag) {
            params.put("changeState", "1");
            params.put("token",BaseSdkTools.getInstance().getCurrentPassPort().getToken());
        }
        return params;
    }
}
