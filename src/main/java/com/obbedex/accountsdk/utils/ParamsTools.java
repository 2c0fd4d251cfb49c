/*
 * Builds the string maps of request parameters that account calls send. One shared base set holds
 * app, session, device and locale fields plus an md5 sign. Facebook, Google and Naver builders
 * start from that base and add or overwrite keys. The class is a lazily created singleton, and
 * each builder returns a new HashMap that the caller may change.
 */
package com.obbedex.accountsdk.utils;

import android.content.Context;
import android.os.Build;

import com.zaltador.collect.utils.Utils;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.RechargeOrderDetail;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.tools.PayTools;
import com.jalvivel.foundation.utils.AccountSDFileUtil;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ParamsTools {
	
	private static ParamsTools paramsTools;
	private PayTools payTools = null;
	private RechargeOrderDetail rechargeOrderDetail;
	private static final String TAG = "ParamsTools";
	
	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized ParamsTools getInstance() {
		if (paramsTools == null) {
			paramsTools = new ParamsTools();
		}
		return paramsTools;
	}
	
	/**
	 * Builds the common request parameters, including the md5 sign.
	 * @param context
	 * @return
	 */
	public Map<String, String> getFoundationParamsMap(Context context) {
		Map<String, String> foundationParams = new HashMap<String, String>();
		String time = String.valueOf(System.currentTimeMillis());
		String uuid = AccountSDFileUtil.getInstance().dealSDKInfo(context,"uuid");
		String sign_temp = "";
		// The uuid key is added only when the stored value is non-empty, and the sign below is
		// chosen by whether that key is present.
		if (!"".equals(uuid)) {
			foundationParams.put("uuid", uuid);
		}
		if (BaseSdkTools.getInstance().getCurrentPassPort() != null) {
			foundationParams.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
		}

		if(AppInfoData.appId!=null){
			foundationParams.put("appid", AppInfoData.appId);
		}

		if(AppInfoData.platformId!=null){
			foundationParams.put("platformid", AppInfoData.platformId);
		}

		// vtime is the same time string that goes into the sign, so both sides of the sign check
		// use one timestamp.
		foundationParams.put("vtime", time);
		foundationParams.put("version", Utility
				.getVersionName(context));
		// Both keys get the language here; the Facebook and Google builders later overwrite
		// channel, while Naver keeps this value.
		foundationParams.put("channel", AppInfoData.getLanguage());
		foundationParams.put("local", AppInfoData.getLanguage());

		// The sign is the md5 of a concatenation in a fixed order: uuid when present, appId, time,
		// appKey, then the secret. With uuid "u1", appId "10" and time "123", the input starts
		// "u110123" before the key and secret. Without uuid, the input starts "10123".
		sign_temp = StringUtility.md5(StringUtility.isEmpty(foundationParams
				.get("uuid")) ? (AppInfoData.appId + time
				+ AppInfoData.appKey+AppInfoData.APP_SECRET) : (foundationParams
				.get("uuid") + AppInfoData.appId + time
				+AppInfoData.appKey+AppInfoData.APP_SECRET));
		foundationParams.put("sign", sign_temp);
		foundationParams.put("mac", Utils.getUniqueId(context));
		foundationParams.put("device", Utils.getUniqueIdForGame(context));
		foundationParams.put("model", Build.MODEL);
		// Formats the zone as its short standard-time name, a colon, then its zone ID.
		foundationParams.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ":" + TimeZone.getDefault().getID());
		foundationParams.put("language", context.getResources().getConfiguration().locale.getLanguage());

		String networkInfo = Utils.getSimCardCourtryCodeAndWorkCode(context);
		foundationParams.put("networkInfo", networkInfo);
		return foundationParams;
	}
	
	/**
	 * Parameters for a Facebook login; when binding, the current token is sent as well.
	 * @param context
	 * @param accessToken
	 * @param isBind
	 * @return
	 */
	public  Map<String, String> getFacebookParamsMap(Context context,String accessToken,boolean isBind){
		Map<String, String> facebookParams = getFoundationParamsMap(context);
		// Overwriting channel after signing leaves the sign unchanged, because channel is not part
		// of its input.
		facebookParams.put("channel", AppInfoData.getChannel());
		facebookParams.put("accessToken",accessToken);
		// Binding adds changeState "1" and resends the current passport token, so a current
		// passport must be set, or getToken is called on null.
		if(isBind){
			facebookParams.put("changeState", "1");
			facebookParams.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
		}

		return facebookParams;
	}

	/**
	 * Parameters for a Google login; when binding, the current token is sent as well.
	 * @param context
	 * @param idToken
	 * @param isBind
	 * @return
	 */
	public  Map<String, String> getGoogleParamsMap(Context context,String idToken,boolean isBind){
		Map<String, String> googleParams = getFoundationParamsMap(context);
		googleParams.put("channel", AppInfoData.getChannel());
		googleParams.put("id_token",idToken);
		googleParams.put("g_version","v8.3");
		// The sign does not cover these Google-specific fields.
		googleParams.put("client_id", AppInfoData.getGoogleServerClientId());

		if(isBind){
			googleParams.put("changeState", "1");
			googleParams.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
		}
		return googleParams;
	}

	/**
	 * Parameters for a Naver login; when binding, the current token is sent as well.
	 * @param context
	 * @param accessToken
	 * @param tokenType
	 * @param isBind
	 * @return
	 */
	public  Map<String, String> getNaverParamsMap(Context context,String accessToken,String tokenType,boolean isBind){
		// No channel override here, so channel stays the language set by the base builder.
		Map<String, String> naverParams = getFoundationParamsMap(context);
		naverParams.put("access_token",accessToken);
		naverParams.put("token_type",tokenType);
		if(isBind){
			naverParams.put("changeState", "1");
			naverParams.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
		}
		return naverParams;
	}

}
