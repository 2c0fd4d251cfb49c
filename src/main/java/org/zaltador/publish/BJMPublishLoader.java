/*
 * Holds application-wide settings in public static fields and exposes them through getters.
 * loadConfiguration fills the fields from two asset XML files, appconfig.xml and then sdk.xml, and
 * then from three keys fetched with getStringFromRoundTable. In both files, each String element
 * carries Name and Value attributes. Names are matched ignoring case, and unknown names are
 * skipped. Until loadConfiguration runs, the getters return the field initialisers. GetLocale
 * combines a saved choice, the system country and the parsed Locale list. openSdkConfig separately
 * reads three sdk entries into the str fields.
 */
package org.zaltador.publish;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class BJMPublishLoader {

	/**
	 * Each initial value is the default that stays in place when its key is absent or the file
	 * cannot be parsed.
	 */
	public static String mAppTitle = "BJMEngine";
	public static String mAdaptType = "";
	public static boolean mUseHor = true;
	public static boolean mUseMultiTouch = false;
	public static boolean mUseUpdate = false;
	public static boolean mUsePlist = false;
	public static boolean mUsePlistbin = false;
	/**
	 * This holds the raw comma-separated Locale value. mSupportLocaleList stays null until a
	 * Locale entry has been parsed.
	 */
	private static String mSupportLocaleStr = "cn";
	public static List<String> mSupportLocaleList = null;
	public static String mAppVersion = "1.0.0";
	public static String mAppCode = "";
	public static String mAppID = "";
	public static boolean mUseCommand = false;
	public static boolean mUseOffline = false;
	public static boolean mUseInner = false;
	public static boolean mUseCrashReport = false;
	public static boolean mUseProfile = false;
	public static boolean mUseAutoLock = false;
	public static boolean mUseBackKey = false;
	public static boolean mUseShowStatusBar = false;
	public static boolean mUseRunningInBackground = false;
	public static String mPlugins = "";
	public static String mOperator = "";

	/**
	 * openSdkConfig fills these raw strings. loadConfiguration also writes strPlugins when sdk.xml
	 * has a Plugins entry.
	 */
	public static String strOperator = "";
	public static String strPlugins = "";
	public static String strUseSDK = "";

	/**
	 * openSdkConfig reads its assets through this field, so the field must be set first.
	 * loadConfiguration uses its own parameter and never assigns it.
	 */
	public static Activity activity;
	public static PublishActivity.GLViewWrapper sGLView;

	public static String mChannel = "";
	public static boolean mUseCompress = false;
	public static boolean mUseSDK = false;
	/**
	 * Zero means no OBB; GetUseOBB reports true for any other value.
	 */
	public static int mOBBCrc = 0;
	public static String mOBBPath = "";
	public static int mVersionCode = 0;
	public static String mLocale = "cn";

	/**
	 * These Name keys are compared ignoring case in loadConfiguration, but exactly in
	 * openSdkConfig.
	 */
	public static String LOCALE = "Locale";
	public static String APP_TITLE = "AppTitle";
	public static String ADAPT_TYPE = "AdaptType";
	public static String USE_HOR = "UseHor";
	public static String USE_MULTI_TOUCH = "UseMultiTouch";
	public static String USE_UPDATE = "UseUpdate";
	public static String USE_COMMAND = "UseCommand";
	public static String USE_COMPRESS = "UseCompress";
	public static String USE_PROFILE = "UseProfile";
	public static String USE_PLIST = "UsePlist";
	public static String USE_PLISTBIN = "UsePlistbin";
	public static String APP_VERSION = "AppVersion";
	public static String APP_CODE = "AppCode";
	public static String APP_ID = "AppID";
	public static String USE_OFFLINE = "UseOffline";
	public static String USE_INNER = "UseInner";
	public static String USE_CRASH_REPORT = "UseCrashReport";
	public static String USE_AUTO_LOCK = "UseAutoLock";
	public static String USE_BACK_KEY = "UseBackKey";
	public static String USE_SHOW_STATUSBAR = "UseShowStatusBar";
	public static String USE_RUNNING_IN_BACKGROUND = "UseRunningInBackground";

	public static String OPERATOR = "Operator";
	public static String PLUGINS = "Plugins";
	public static String USE_SDK = "UseSDK";
	public static String GetAppTitle() {
		return mAppTitle;
	}
	public static String GetAdaptType() {
		return mAdaptType;
	}
	public static boolean GetUseHor() {
		return mUseHor;
	}
	public static boolean GetUseMultiTouch() {
		return mUseMultiTouch;
	}
	public static boolean GetUseUpdate() {
		return mUseUpdate;
	}
	public static boolean GetUseCommand() {
		return mUseCommand;
	}
	public static boolean GetUseShowStatusBar() {
		return mUseShowStatusBar;
	}
	public static boolean GetUseCompress() {
		return mUseCompress;
	}
	public static boolean GetUseProfile() {
		return mUseProfile;
	}
	public static boolean GetUsePlist() {
		return mUsePlist;
	}
	public static boolean GetUsePlistbin() {
		return mUsePlistbin;
	}
	public static String GetSupportLocaleStr() {
		return mSupportLocaleStr;
	}
	/**
	 * 优先使用已保存的语言,否则按系统国家码在支持列表中选择,不支持时取列表第一项
	 */
	public static String GetLocale(Context context) {
		// A saved, non-empty choice always wins. Otherwise, for list [cn, en], a system country of
		// CN gives "cn", and US gives "us", which is not in the list, so the first entry "cn" is
		// used. If the list is null or empty, mLocale keeps its previous value, initially "cn".
		String currentLocale = BJMFoundationHelpler.getDataFromSP(context,
				"current_locale");
		if(!TextUtils.isEmpty(currentLocale)){
			mLocale= currentLocale;
		}else{
			// The country is lowercased so that it can match entries such as "cn".
			String countryCode = Locale.getDefault().getCountry().toLowerCase();
			if(mSupportLocaleList!= null && mSupportLocaleList.size()>0){
				if(mSupportLocaleList.contains(countryCode)){
					mLocale = countryCode;
				}else{
					mLocale = mSupportLocaleList.get(0);
				}
			}
		}
		BJMFoundationDefine.LogI("xml GetLocale: " + mLocale);
		return mLocale;
	}

	public static String GetAppVersion() {
		return mAppVersion;
	}
	public static String GetPlugins() {
		return mPlugins;
	}
	public static String GetChannel() {
		return mChannel;
	}
	public static String GetAppCode() {
		return mAppCode;
	}

	public static String GetAppID() {
		return mAppID;
	}

	public static boolean GetUseSDK() {
		return mUseSDK;
	}
	public static String GetOperator() {
		return mOperator;
	}

	public static boolean GetUseOffline(){
		return mUseOffline;
	}

	public static boolean GetUseCrashReport(){
		return mUseCrashReport;
	}

	public static boolean GetUseInner() {
		return mUseInner;
	}

	public static boolean GetUseAutoLock() {return mUseAutoLock;}

	public static boolean GetUseBackKey(){
		return mUseBackKey;
	}

	public static boolean GetUseRunningInBackground(){
		return mUseRunningInBackground;
	}

	public static int GetOBBCrc(){
		return mOBBCrc;
	}

	public static boolean GetUseOBB(){
		// The OBB counts as enabled only when a CRC was parsed from the lookup and was nonzero.
		return mOBBCrc != 0;
	}

	public static String GetOBBPath(){
		return mOBBPath;
	}

	public static int GetVersionCode() {
		return mVersionCode;
	}

	/**
	 * 加载引擎配置文件
	 * @param activity
	 */
	public static boolean loadConfiguration(Activity activity){
		// A null activity is the only case that returns false. Every other path returns true, even
		// when both files fail to load.
		if(activity ==null ) return false;

		InputStream appInputStream=null;
		try {
			appInputStream=activity.getAssets().open("appconfig.xml");
			if (appInputStream==null){
				BJMFoundationDefine.LogE("fail to load appconfig.xml");
				return false;
			}
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(appInputStream);
				// All String elements anywhere in the document are returned in document order, so
				// a later duplicate Name overrides an earlier one.
				NodeList nodeList = document.getElementsByTagName("String");
				int nodesCount = nodeList.getLength();
				BJMFoundationDefine.LogD("appconfig.xml nodes count: " + nodesCount);


				for (int i = 0; i < nodesCount; i++) {
					Element element = (Element) nodeList.item(i);
					String name = element.getAttribute("Name");
					String value = element.getAttribute("Value");
					if (name.equalsIgnoreCase(APP_TITLE)) {
						mAppTitle = value;
						BJMFoundationDefine.LogD("xml mAppTitle: " + value);
					} else if (name.equalsIgnoreCase(ADAPT_TYPE)) {
						mAdaptType = value;
						BJMFoundationDefine.LogD("xml mAdaptType: " + value);
					}else if (name.equalsIgnoreCase(USE_HOR)) {
						// UseHor and UseShowStatusBar are on for any value except "0", while every
						// other flag needs exactly "1". For example, Value="yes" makes mUseHor
						// true but mUseUpdate false.
						mUseHor = !value.equalsIgnoreCase("0");
						BJMFoundationDefine.LogD("xml mUseHor: " + value);
					}else if (name.equalsIgnoreCase(USE_MULTI_TOUCH)) {
						mUseMultiTouch = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseMultiTouch: " + value);
					}else if (name.equalsIgnoreCase(USE_UPDATE)) {
						mUseUpdate = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseUpdate: " + value);
					}else if (name.equalsIgnoreCase(USE_PLIST)) {
						mUsePlist = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUsePlist: " + value);
					}else if (name.equalsIgnoreCase(USE_PLISTBIN)) {
						mUsePlistbin = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUsePlistbin: " + value);
					}else if (name.equalsIgnoreCase(LOCALE)) {
						mSupportLocaleStr = value;
						// split does not trim, so "cn,en" gives [cn, en] but "cn, en" gives [cn, "
						// en"]. Arrays.asList returns a fixed-size list.
						mSupportLocaleList = Arrays.asList(value.split(","));
						BJMFoundationDefine.LogD("xml mSupportLocaleStr: " + value);
					}else if (name.equalsIgnoreCase(APP_VERSION)) {
						mAppVersion = value;
						BJMFoundationDefine.LogD("xml mAppVersion: " + mAppVersion);
					}else if (name.equalsIgnoreCase(APP_CODE)) {
						mAppCode = value;
						BJMFoundationDefine.LogD("xml mAppCode: " + mAppCode);
					}else if (name.equalsIgnoreCase(APP_ID)) {
						mAppID = value;
						BJMFoundationDefine.LogD("xml mAppID: " + mAppID);
					}
					else if (name.equalsIgnoreCase(USE_OFFLINE)) {
						mUseOffline = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseOffline: " + value);
					}else if (name.equalsIgnoreCase(USE_INNER)) {
						mUseInner= value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseInner: " + value);
					}else if (name.equalsIgnoreCase(USE_CRASH_REPORT)) {
						mUseCrashReport= value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseCrashReport: " + value);
					}else if (name.equalsIgnoreCase(USE_COMMAND)) {
						mUseCommand = value.equalsIgnoreCase("1");
					}else if (name.equalsIgnoreCase(USE_COMPRESS)) {
						mUseCompress = value.equalsIgnoreCase("1");
					}else if (name.equalsIgnoreCase(USE_PROFILE)) {
						mUseProfile = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseProfile: " + value);
					}else if (name.equalsIgnoreCase(USE_AUTO_LOCK)) {
						mUseAutoLock = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseAutoLock: " + value);
					}else if (name.equalsIgnoreCase(USE_BACK_KEY)){
						mUseBackKey = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseBackKey: " + value);
					}else if (name.equalsIgnoreCase(USE_SHOW_STATUSBAR)) {
						mUseShowStatusBar = !value.equalsIgnoreCase("0");
						BJMFoundationDefine.LogD("xml mUseShowStatusBar: " + value);
					}else if (name.equalsIgnoreCase(USE_RUNNING_IN_BACKGROUND)) {
						mUseRunningInBackground = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseRunningInBackground: " + value);
					}
				}
			} catch (Exception e) {
				// If the document itself fails to parse, no field from this file is changed. An
				// exception inside the loop keeps the values already assigned. Either way, sdk.xml
				// is still read afterwards.
				BJMFoundationDefine.LogE("fail to parse appconfig.xml");
				e.printStackTrace();
			}
			// This close is reached whether or not parsing succeeded, because the inner catch
			// absorbs every exception.
			appInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		InputStream sdkInputStream=null;
		try {
			// A missing asset makes open throw IOException, which the catch below prints before
			// moving on to the round-table lookups.
			sdkInputStream=activity.getAssets().open("sdk.xml");
			if (sdkInputStream==null){
				BJMFoundationDefine.LogE("fail to load sdk.xml");
				return true;
			}
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(sdkInputStream);
				NodeList nodeList = document.getElementsByTagName("String");
				int nodesCount = nodeList.getLength();
				BJMFoundationDefine.LogD("sdk.xml nodes count: " + nodesCount);
				for (int i = 0; i < nodesCount; i++) {
					Element element = (Element) nodeList.item(i);
					String name = element.getAttribute("Name");
					String value = element.getAttribute("Value");
					 if (name.equalsIgnoreCase(PLUGINS)) {
						// Plugins is written to both mPlugins and strPlugins, so readers of either
						// field see the value from sdk.xml.
						mPlugins = strPlugins = value;
						BJMFoundationDefine.LogD("xml mPlugins: " + value);
					}else if (name.equalsIgnoreCase(OPERATOR)) {
						mOperator = value;
						BJMFoundationDefine.LogD("xml mOperator: " + value);
					} else if (name.equalsIgnoreCase(USE_SDK)) {
						mUseSDK = value.equalsIgnoreCase("1");
						BJMFoundationDefine.LogD("xml mUseSDK: " + value);
					}
				}
			} catch (Exception e) {
				BJMFoundationDefine.LogE("fail to parse sdk.xml");
				e.printStackTrace();
				// A parse failure in sdk.xml returns at once, so mChannel, mOBBCrc and mOBBPath
				// keep their previous values.
				return true;
			}
			sdkInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}




		mChannel = BJMFoundationHelpler.getStringFromRoundTable("AdCode");
		BJMFoundationDefine.LogI("AdCode Channel : "+mChannel);

		try {
			// parseInt throws NumberFormatException for null, empty or non-numeric text, so in
			// those cases mOBBCrc keeps its previous value, 0 at first.
			mOBBCrc = Integer.parseInt(BJMFoundationHelpler.getStringFromRoundTable("CrcValue"));
		}catch (NumberFormatException e){
			BJMFoundationDefine.LogD("fail to get CrcValue or CrcValue not config!");
		}
		BJMFoundationDefine.LogI("OBB Crc : "+mOBBCrc);

		// An empty channel is only logged and does not change the result.
		if("".equals(mChannel)){
			BJMFoundationDefine.LogD("fail to get mChannel");
		}

		mOBBPath = BJMFoundationHelpler.getStringFromRoundTable("ObbPath");
		BJMFoundationDefine.LogI("OBBPath[RoundTable] : "+mOBBPath);
		return true;
	}

	public static void openSdkConfig(String filePath) {
		// The try-with-resources closes the asset stream. Any failure, including an unset activity
		// or a missing file, is printed and leaves the str fields as they were.
		try (InputStream in = activity.getResources().getAssets().open(filePath))
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				// getName returns null for non-tag events, so the tag name is only checked under
				// START_TAG.
				String tagName = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// 对不同节点进行操作
						if ("String".equals(tagName)) {
							// The empty namespace selects attributes with no namespace prefix.
							// Values are kept as raw strings, so strUseSDK is not turned into a
							// boolean.
							String strName = parser.getAttributeValue("", "Name");
							if (OPERATOR.equals(strName)) {
								strOperator = parser.getAttributeValue("", "Value");
							}else if(PLUGINS.equals(strName)){
								strPlugins = parser.getAttributeValue("", "Value");
							}else if(USE_SDK.equals(strName)){
								strUseSDK = parser.getAttributeValue("", "Value");
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				// next() advances to the following event; the loop stops at END_DOCUMENT.
				eventType = parser.next();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
