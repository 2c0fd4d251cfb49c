/*
 * Finds the height of the screen cutout for an Activity and keeps it in a static array that the
 * padding getters read. On Android P and later, updateCutoutRect uses the platform DisplayCutout
 * methods through reflection. On older releases it probes several device-specific system classes,
 * properties and resources in a fixed order and uses the first probe that reports a cutout. Every
 * source fills only the top slot, and the other sides stay 0. Reflection failures are swallowed
 * and become false, null or -1.
 */
package org.zaltador.foundation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BJMSafeAreaHelper{
	
	/**
	 * The order is {top, right, bottom, left}, as read by the getters. It stays null until a size
	 * is found, so the getters throw NullPointerException before then.
	 */
	private static float[] cutoutRect;
	private final static int NOTCH_IN_SCREEN_VIVO = 0x00000020;// 是否有凹槽
	private static final float CUTOUT_VIVO_HEIGHT_DP = 27; // VIVO的刘海高度
	
	public static float getPaddingTop() {
		return cutoutRect[0];
	}

	public static float getPaddingButtom() {
		return cutoutRect[2];
	}

	public static float getPaddingLeft() {
		return cutoutRect[3];
	}

	public static float getPaddingRight() {
		return cutoutRect[1];
	}

	public static boolean updateCutoutRect(Activity activity) {
		if (activity == null) {
			return false;
		}

		// Only one branch runs. If a chosen source returns null, cutoutRect becomes null; if no
		// probe matches, cutoutRect keeps its value from any earlier call, and the return reflects
		// that value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	            cutoutRect = getCutoutSize_Google(activity);
	        } else if (hasCutoutInScreen_HW(activity)) {
	            cutoutRect = getCutoutSize_HW(activity);
	        } else if (hasCutoutInScreen_OPPO(activity)) {
	            cutoutRect = getCutoutSize_OPPO(activity);
	        } else if (hasCutoutInScreen_VIVO(activity)) {
	            cutoutRect = getCutoutSize_VIVO(activity);
	        } else if (hasCutoutInScreen_MI(activity)) {
	            cutoutRect = getCutoutSize_MI(activity);
	        } else if (hasCutoutInScreen_Lenovo(activity)) {
	            cutoutRect = getCutoutSize_Lenovo(activity);
	        }
	        return cutoutRect != null;
	    }


	// Google官方
	@TargetApi(Build.VERSION_CODES.M)
	private static float[] getCutoutSize_Google(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// Root insets are null until the decor view is attached, so a call before the window is
		// shown gives null.
		WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
		if (windowInsets == null) {
			return null;
		}

		Object displayCutout = null;
		try {
			// Any missing method, failed call or null result from these reflective steps returns
			// null.
			Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");
			displayCutout = getDisplayCutout.invoke(windowInsets);
		} catch (Exception e) {
			return null;
		}

		if (displayCutout == null) {
			return null;
		}

		try {
			Method method_top = displayCutout.getClass().getMethod("getSafeInsetTop");
			Method method_bot = displayCutout.getClass().getMethod("getSafeInsetBottom");
			Method method_left = displayCutout.getClass().getMethod("getSafeInsetLeft");
			Method method_right = displayCutout.getClass().getMethod("getSafeInsetRight");

			Object top_obj = method_top.invoke(displayCutout);
			Object bot_obj = method_bot.invoke(displayCutout);
			Object left_obj = method_left.invoke(displayCutout);
			Object right_obj = method_right.invoke(displayCutout);

			if(top_obj == null || bot_obj == null || left_obj == null || right_obj == null){
				return null;
			}
			
			// The rotation decides which inset becomes the top padding: top at ROTATION_0, left at
			// 90, bottom at 180, and right for any other value.
			int top = rotation == Surface.ROTATION_0 ? (Integer)top_obj : rotation == Surface.ROTATION_90 ? (Integer)left_obj : rotation == Surface.ROTATION_180 ? (Integer)bot_obj : (Integer)right_obj;
			return new float[]{top, 0, 0, 0};
		} catch (Exception e) {
			return null;
		}
	}

	//华为判断刘海
	private static boolean hasCutoutInScreen_HW(Activity activity) {
		try {
			ClassLoader classLoader = activity.getClassLoader();
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// hasNotchInScreen is called as a static method, so the Class object passed as the
			// receiver is ignored.
			return (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			return false;
		}
	}

	//华为
	private static float[] getCutoutSize_HW(Activity activity) {
		int[] ret = null;
		try{
			ClassLoader classLoader = activity.getClassLoader();
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		}catch(Exception e){
		}

		// ret[1] is taken as the height; a missing array, or one shorter than 2, gives null.
		if(ret != null && ret.length >= 2) {
			int height = ret[1];
			int minPixel = getMinPixels(activity);
			// Example: 90 px on a screen whose short side is 720 px becomes 90 / 3 * 2 = 60.
			// Integer division drops the remainder first, so 100 gives 66.
			if (height > 80 && minPixel == 720) {
				// 短边为720的屏幕上，过高的刘海高度按2/3缩放
				height = height / 3 * 2;
			}
			return new float[]{height, 0, 0, 0};
		}

		return null;
	}

	//判断oppo是否有刘海
	private static boolean hasCutoutInScreen_OPPO(Activity activity) {
		// Without the feature flag there is no cutout. With the flag, an app that the system
		// adjusts non-immersively is reported as having none.
		boolean isOppoSupport = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		if (!isOppoSupport){
			return isOppoSupport;
		}
		return !isShouldNonImmersiveAdjust_OPPO(activity.getPackageName());
	}

	//判断oppo是否对该应用做非沉浸式适配
	private static boolean isShouldNonImmersiveAdjust_OPPO(String packageName) {
		Object objectProduct = null;
		try {
			Class classType = Class.forName("com.color.util.ColorDisplayCompatUtils");
			Method getInstance = classType.getMethod("getInstance");
			Object instance = getInstance.invoke(null);
			Method method = classType.getMethod("shouldNonImmersiveAdjustForPkg", packageName.getClass());
			objectProduct = method.invoke(instance, packageName);
		} catch (Exception e) {
		}
		// Any reflection failure leaves objectProduct null, which counts as false.
		return objectProduct == null ? false : "true".equalsIgnoreCase(objectProduct.toString());
	}

	//oppo
	private static float[] getCutoutSize_OPPO(Activity activity) {
		try {
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			String notchProperty = (String) get.invoke(systemProperties,
					"ro.oppo.screen.heteromorphism");
			if (TextUtils.isEmpty(notchProperty)) {
				return null;
			}
			// Only the last comma-separated field is parsed as the height; a non-numeric field
			// throws, and the method returns null.
			String[] notchFields = notchProperty.split(",");
			if(notchFields.length > 0) {
				return new float[]{Integer.valueOf(notchFields[notchFields.length - 1]), 0, 0, 0};
			}
		}catch(Exception e){
				
		}

		return null;
	}

	//判断vivo是否有刘海
	private static boolean hasCutoutInScreen_VIVO(Activity activity) {
		try {
			ClassLoader classLoader = activity.getClassLoader();
			Class ftFeature = classLoader.loadClass("android.util.FtFeature");
			Method get = ftFeature.getMethod("isFeatureSupport", int.class);
			// A supported feature is not enough: the full-screen setting for this package must
			// also be on.
			boolean ret = (boolean)get.invoke(ftFeature, NOTCH_IN_SCREEN_VIVO);
			if(ret){
				return isFullScreenOpen_VIVO(activity);
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	//是否是全面全屏
	private static boolean isFullScreenOpen_VIVO(Activity activity) {
		boolean isOpenFullScreen = false;
		try {
			String fullScreenSetting = Settings.Secure.getString(activity.getContentResolver(), "full_screen_app_modified_by_user");
			Log.i("fullScreenSetting", fullScreenSetting);
			String packageName = activity.getPackageName();
			if (!TextUtils.isEmpty(fullScreenSetting)) {
				if (fullScreenSetting.contains(packageName)) {
					int indexOf = fullScreenSetting.indexOf(packageName);
					// Reads the single character one position after the package name; "2" means
					// full screen is on. A package name at the very end of the setting makes
					// substring throw, which gives false.
					String indexString = fullScreenSetting.substring(indexOf + packageName.length() + 1, indexOf + packageName.length() + 2);
					if ("2".equals(indexString)) {
						isOpenFullScreen = true;
					}
				}
			}
		} catch (Exception e) {
		}

		return isOpenFullScreen;
	}

	//vivo
	private static float[] getCutoutSize_VIVO(Activity activity) {
		// Fixed height of 27 dp; at density 3.0, dp2px gives 27 * 3 + 0.5 = 81.5.
		return new float[]{dp2px(activity, CUTOUT_VIVO_HEIGHT_DP), 0, 0, 0};
	}

	//判断小米是否有刘海
	private static boolean hasCutoutInScreen_MI(Activity activity) {
		int result = 0;
		try {
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			String notchProperty = (String) get.invoke(systemProperties,
					"ro.miui.notch");
			// A missing or non-numeric property leaves result at 0, which means no cutout.
			result = Integer.parseInt(notchProperty);
		} catch (Exception e) {
		}

		return result == 1;
	}

	//小米
	private static float[] getCutoutSize_MI(Activity activity) {
		// getIdentifier returns 0 when the resource does not exist, which selects the fallback
		// branch.
		int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
		if (resourceId > 0) {
			int height = activity.getResources().getDimensionPixelSize(resourceId);
			return new float[]{height, 0, 0, 0};
		} else {
			final int maxPixel = getMaxPixels(activity);
			// Without that resource, the height is 85 when the longer side is 2244 px and 89
			// otherwise. A decor view that has not been laid out reports 0, which gives 89.
			final int final_height = maxPixel == 2244 ? 85 : 89;
			return new float[]{final_height, 0, 0, 0};
		}
	}

	//判断莱诺沃是否有刘海
	private static boolean hasCutoutInScreen_Lenovo(Activity activity) {
		// A result of -1 means the internal resource id could not be read.
		int resId = getReflectField("com.android.internal.R$bool", "config_screen_has_notch");
		if (resId == -1) {
			return false;
		}

		boolean isLenovoSupport = false;
		try {
			isLenovoSupport = activity.getResources().getBoolean(resId);
		} catch (Exception e) {
			return false;
		}
		return isLenovoSupport;
	}

	//莱诺沃
	private static float[] getCutoutSize_Lenovo(Activity activity) {
		int resId = getReflectField("com.android.internal.R$integer", "notch_h");
		if (resId == -1) {
			return null;
		}

		try {
			int lenovoHeight = activity.getResources().getInteger(resId);
			return new float[]{lenovoHeight, 0, 0, 0};
		} catch (Exception e) {
		}
		return null;
	}

	private static int getReflectField(String className, String fieldName) {
		int resId = -1;
		try {
			Class rClass = Class.forName(className);
			Field field = rClass.getField(fieldName);
			field.setAccessible(true);
			// getInt(null) reads a static field; any failure leaves resId at -1.
			resId = field.getInt(null);
		} catch (Exception e) {
		}

		return resId;
	}

	// 通用设置
	private static float dp2px(Activity activity, float dpValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Adds 0.5 without truncating, so callers receive a fractional pixel value.
		return dpValue * scale + 0.5f;
	}

	private static int getMinPixels(Activity activity) {
		// Uses the decor view's laid-out size, which is 0 before the first layout pass.
		return Math.min(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
	}

	private static int getMaxPixels(Activity activity) {
		return Math.max(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
	}
}
