/*
 * Decides whether a trial-play user should be warned to change accounts, and shows that warning.
 * Each user's last reference day is stored as a "yyyy-MM-dd" string through SpUtil, under the key
 * prefix below followed by the current passport's uid. isShowTryWarn compares that day with today
 * and with the role level, and showTryWarnDialog resets the day before it shows the dialog.
 * clearTryWarn removes the same key through WarnShareUtils, scoped by the package name.
 */
package com.obbedex.ft_sdk_tw.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.ui.base.BJMGFExDialog;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.dratetor.language.loader.LanguageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WarnUtil {

    private static final String TAG = WarnUtil.class.getSimpleName();
    /**
     * Key prefix; the stored key is this string followed by the uid, so each account keeps its own
     * day.
     */
    private static final String KEY_TRY_TIME = "tryTime";
    /**
     * Set while the dialog is built and cleared again before the same call returns, so it only
     * stops a nested call made during showBaseDialog or setChoiceButton.
     */
    private static boolean isShowTry = false;

    /**
     * Returns true only when all of these hold: the current user is a trial player, a parseable
     * day is stored, at least minLoginCount days have passed, and the role level is non-empty and
     * at least minlevel. A level that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static boolean isShowTryWarn(Context context, int minlevel, int minLoginCount) {
        String currentTime = getCurrentTime();
        if (BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            // A missing key yields "", which takes the first-check branch below.
            String preTime = SpUtil.getStringValue(context, KEY_TRY_TIME + BaseSdkTools.getInstance().currentPassPort.getUid(), "");
            LogProxy.i(TAG, "preTime = " + preTime + " & currentTime = " + currentTime);
            // The first check for a trial user (or one whose stored date does not parse) only
            // records today's date, so the warning can never show on the same call that starts the
            // count.
            if (preTime.equals("") || getDate(preTime) == null) {
                setCurrentTime(context);
                return false;
            } else {
                // Whole calendar days between the stored date and today; both are midnight-based
                // dates, so 2024-05-01 to 2024-05-03 gives 2 regardless of the hour. Rounding keeps
                // a day that a daylight-saving change made 23 or 25 hours long a whole day.
                long aDay = 24 * 60 * 60 * 1000;
                long dayDiffer = Math.round((getDate(currentTime).getTime() - getDate(preTime).getTime()) / (double) aDay);
                Log.i(TAG, "isShowTryWarn: " + dayDiffer);
                // With minLoginCount 3, a day stored three days before today gives dayDiffer 3, so
                // the level check runs; two days before gives 2, so the method returns false.
                if (dayDiffer >= minLoginCount) {
                    String level = AppGameInfo.getInstance().getRoleLevel();
                    if (!TextUtils.isEmpty(level) && Integer.parseInt(level) >= minlevel)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses to midnight of that day in the default time zone; on a parse failure it prints the
     * stack trace and returns null, which callers treat as "no day stored".
     */
    private static Date getDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Storing today first restarts the day count, so isShowTryWarn stays false until minLoginCount
     * more days pass. The positive button does nothing; the negative one opens BJMGFExDialog with
     * the SDK's default activity and mode 8.
     */
    public static void showTryWarnDialog(final Context context) {
        setCurrentTime(context);
        if (!isShowTry) {
            isShowTry = true;
            TipsDialogUtil.getInstance().showBaseDialog(
                    context,
                    LanguageLoader.getInstance().getString("bjmgf_sdk_warn_title"),
                    LanguageLoader.getInstance().getString("bjmgf_sdk_warn_content_try"),
                    LanguageLoader.getInstance().getString("bjmgf_sdk_try_to_trychange"),
                    LanguageLoader.getInstance().getString("bjmgf_sdk_warn_cancel"),
                    "DIALOG_SDK_TRYCHANGE");
            TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                @Override
                public void postiveChoice() {
                //不做任何处理
                }

                @Override
                public void negativeChoice() {
                    new BJMGFExDialog(context, BJMGFSdk.getDefault().activity, 8).show();
                }
            });
            isShowTry = false;
        }
    }

    /**
     * Needs currentPassPort to be set, because getUid is called on it to build the key.
     */
    public static void setCurrentTime(Context context) {
        SpUtil.setStringValue(context, KEY_TRY_TIME + BaseSdkTools.getInstance().currentPassPort.getUid(), getCurrentTime());
    }

    /**
     * Gives today's date in the default time zone, with no time part, so any two calls on the same
     * day return equal strings.
     */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();//日历,可获取年月日时分秒时区等信息
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        LogProxy.i(TAG, "currentTime = " + simpleDateFormat.format(calendar.getTime()));
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Any exception, including one from a missing passport, is printed and swallowed, so clearing
     * never fails the caller.
     */
    public static void clearTryWarn(Context context) {
        try {
            WarnShareUtils.remove(context.getPackageName(), context, KEY_TRY_TIME + BaseSdkTools.getInstance().currentPassPort.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
