/*
 * Holds server request paths and the URLs of the client configuration file. Each path constant is
 * a full literal string, so editing a root prefix such as BASE_ROOT does not change the paths
 * under it. The configuration URLs are built in static initializers, so the scheme and timestamp
 * are fixed the first time BaseApi is loaded. A network setting changed after that point is not
 * reflected in them.
 */
package com.obbedex.ft_sdk_tw.api;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.config.NetWorkEnvConstants;

/**
 * 请求相关
 */

public class BaseApi {


    // 请求时URL参数地址
    public static final String APPCHECK = "/gf/app/sdk/appCheck.do";
    // 请求时URL参数地址
    public static final String BASE_ROOT = "/gf/pp/sdk/";
    // 请求时URL参数地址
    public static final String BASE_INIT_AND_CHECK_ROOT = "/gf/app/sdk/";

    /**
     * The pay paths below repeat this prefix as literal text rather than building on it.
     */
    public static final String BASE_PAY_ROOT = "/gf/pay/sdk/";

    // 平台登录
    public static final String APP_PLATFORM_LOGIN = "/gf/pp/sdk/login.do";
    // 平台注册账号
    public static final String APP_PLATFORM_REGISTER = "/gf/pp/sdk/register.do";

    // 平台自动登录
    public static final String APP_AUTO_LOGIN = "/gf/pp/sdk/autoLogin.do";
    // 试用帐号
    public static final String APP_TRY_LOGIN = "/gf/pp/sdk/trylogin.do";
    //修改密码
    public static final String APP_CHANGE_PSW = "/gf/pp/sdk/changePwd.do";
    //邮箱认证
    public static final String APP_EMAIL_BIND = "/gf/pp/sdk/emailBind.do";
    //重发邮箱认证
    public static final String APP_EMAIL_BIND_KEY = "/gf/pp/sdk/emailBindKey.do";
    //试用帐号注册转正
    public static final String APP_TRY_CHANGE = "/gf/pp/sdk/trychange.do";
    //忘记密码
    public static final String APP_EMAIL_FIND_PSW = "/gf/pp/sdk/emailFindPwd.do";
    //重置密码
    public static final String APP_EMAIL_REST_PSW = "/gf/pp/sdk/emailResetPwd.do";
    //获取账号信息
    public static final String APP_GET_ACCOUNT_INFO = "/gf/pp/sdk/info.do";
    //推广信息
    public static final String APP_INVITE_QUEST = "/gf/invitesdk/invite.do";
    // The invite awards: the player's tasks, and taking one.
    public static final String APP_INVITE_AWARD = "/gf/invitesdk/award.do";
    /**
     * Together with APP_INVITE_AWARD, this is a path under /gf/invitesdk/, which is outside the
     * roots above.
     */
    public static final String APP_INVITE_TAKE_AWARD = "/gf/invitesdk/takeAward.do";
    //平台登出
    public static final String APP_PLATFORM_LOGOUT = "/gf/pp/sdk/logout.do";
    //Facebook 登录
    public static final String FACEBOOK_LOGIN = "/gf/pp/sdk/facebooklogin.do";
    //Google 登录
    public static final String GOOGLE_LOGIN = "/gf/pp/sdk/googlelogin.do";
    //twitter登录
    public static final String APP_TWITTER_LOGIN = "/gf/pp/sdk/twitterlogin.do";
    // facebook 好友列表
    public static final String APP_FB_FRIEND_LIST = "/gf/pp/sdk/facebookfind.do";
    // mycard充值
    public static final String APP_GASH_RECHARGE = "/gf/pay/sdk/mobileorder.do";
    // MYCARD 支付提交
    public static final String APP_SUBMIT_ORDER = "/gf/pay/sdk/mobileorder.do";
    // GooglePlay 支付提交
    public static final String APP_GOOGLEPLAY_PAY_CALLBACK = "/gf/pay/googleplay/callback.do";
    // 初始化
    public static final String INIT = "/gf/app/sdk/init.do";
    // 请求图片上传地址
    public static final String BASE_UPLOAD_ROOT = "/gf/m/upload/";


    /**
     * 获取游戏配置环境信息 完整地址
     */
    public static final String APP_COLLOCATION_INFO_ROOT_TEST = ((NetWorkEnvConstants.HTTPS == AppInfoData.getNetWorkEnvConstants()) ? "https://" : "http://") +
            "test-static.example/";

    public static final String APP_COLLOCATION_INFO_ROOT_PRODUCE = ((NetWorkEnvConstants.HTTPS == AppInfoData.getNetWorkEnvConstants()) ? "https://" : "http://") +
            "static-primary.example/";

    /**
     * Uses the same one-time scheme choice as the primary root, pointing at the backup host.
     */
    public static final String APP_COLLOCATION_INFO_ROOT_PRODUCE_BACKUP = ((NetWorkEnvConstants.HTTPS == AppInfoData.getNetWorkEnvConstants()) ? "https://" : "http://") +
            "static-backup.example/";

    /**
     * currentTimeMillis is read once at class initialization, so every URL using this suffix
     * carries the same query number for the life of the loaded class.
     */
    public static final String APP_COLLOCATION_INFO_SUFFIX = "/version/HWY_mys_mys/client/sdk_android_cn/1/clientConf.json?" + System.currentTimeMillis();

    /**
     * Bare host names with no scheme or trailing slash, unlike the ROOT constants, in the order
     * primary then backup.
     */
    public static final String[] APP_COLLOCATION_INFO_ROOT_PRODUCES = {
            "static-primary.example",
            "static-backup.example"
    };

    /**
     * A single test host, the same host as APP_COLLOCATION_INFO_ROOT_TEST without its scheme.
     */
    public static final String[] APP_COLLOCATION_INFO_ROOT_TESTS = {
            "test-static.example"
    };

}
