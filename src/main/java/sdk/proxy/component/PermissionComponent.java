/*
 * Requests Android runtime permissions for the game and reports the outcome back to the engine.
 * checkRequisitePermissions reads a backtick-separated list from the "bjm_permission" meta-data.
 * Depending on the project's tips type, it shows an explanation dialog first or requests at once.
 * Every request goes through checkPermissions, which builds an EasyPermission with code 101 and
 * stores it in easyPermission. The host must pass the system result into
 * onRequestPermissionsResult so it reaches the collection component, the denial upload and that
 * stored request, which then fires the listener. The shared mPermissionListener is reused on
 * retries, so repeated denials keep returning to the guide dialog.
 */
package sdk.proxy.component;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.helper.CollectionHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.listener.PermissionListener;
import com.dratetor.router.model.CollectInfo;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.CollectionProtocol;
import com.dratetor.router.protocol.function.PermissionProtocol;
import com.dratetor.router.protocol.function.PermissionProtocolNew;
import com.dratetor.router.utils.NotFoundComponentException;
import com.dratetor.router.utils.Params;
import com.dratetor.sdkpermission.EasyPermission;
import com.dratetor.sdkpermission.PermissionResultCallBack;
import com.dratetor.sdkpermission.util.EasyPermissionUtil;

import java.util.List;

/***
 * 权限组件
 * 主要负责项目内动态权限的申请
 */
public class PermissionComponent extends ExtendServiceComponent implements PermissionProtocol, PermissionProtocolNew {

    /**
     * onRequestPermissionsResult handles only results carrying this code and ignores all others.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Replaced by each checkPermissions call, so only the latest request receives its result
     * through handleResult.
     */
    private EasyPermission easyPermission;
    /**
     * Built by checkRequisitePermissions and reused by showTip and by the guide dialog's retry; it
     * stays null until a non-empty meta list is processed.
     */
    private PermissionListener mPermissionListener;

    /**
     * API 22, the last level before runtime permissions; a target SDK at or below this means
     * permissions are granted at install and are never requested.
     */
    private final int TARGET_VERSION = Build.VERSION_CODES.LOLLIPOP_MR1;

    /**
     * 判断是否拥有权限
     * @param permissions  需要判断的权限
     */
    @Override
    public boolean hasSelfPermissions(String[] permissions) {
        // Compares the app's target SDK, not the device version; for example, a target of 21
        // returns true without looking at any permission.
        if (appTool().getTargetSdkVersion() > TARGET_VERSION) { // Android 6.0 以上
            // Granted only when the list of still-denied permissions is empty.
            return EasyPermissionUtil.findDeniedPermissions(getContext(), permissions).size() == 0;
        }
        return true;
    }

    /** Whether the app holds one permission now: PERMISSION_GRANTED or PERMISSION_DENIED; it asks nothing. */
    @Override
    public int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission);
    }

    /**
     * 游戏调用入口 由自定义组件调用执行
     * @param params  从游戏过来的参数
     */
    public void gameCheckPermission(Params params){
        // The game joins permission names with backticks, so "A`B" becomes ["A","B"]; the result
        // is reported as doCheckPermissions, separate from the doCheckRequisitePermissions flow.
        String permissions=params.getString("permissions");
        String[] permissionArr=permissions.split("`");
        checkPermissions(permissionArr, new PermissionListener() {
            @Override
            public void requestSuccess(String msg) {
                gameProxyTool().callUnity(gameProxyTool().createEventWithSuccess("doCheckPermissions", "").toString());
            }

            @Override
            public void requestError(String msg) {
                gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doCheckPermissions", "").toString());
            }
        });
    }


    /***
     * 核心方法 校验权限
     * @param permissions
     * @param listener
     */
    @Override
    public void checkPermissions(String[] permissions, final PermissionListener listener) {
        // The three outcomes collapse onto the listener's two methods; the rationale-needed case
        // is reported as an ordinary error, and both paths pass an empty message.
        easyPermission = EasyPermission.with(getContext(), new PermissionResultCallBack() {
            @Override
            public void onBasicPermissionSuccess() {
                Debugger.d("权限授权成功");
                listener.requestSuccess("");
            }

            @Override
            public void onBasicPermissionFailed() {
                Debugger.d("权限授权失败");
                listener.requestError("");
            }

            @Override
            public void onBasicPermissionFailedNeedRational() {
                Debugger.d("权限授权失败-onBasicPermissionFailedNeedRational");
                listener.requestError("");
            }
        });

        // The request is asynchronous; the callback above fires only after
        // onRequestPermissionsResult hands the system result to handleResult.
        easyPermission
                .code(PERMISSION_REQUEST_CODE)
                .permissions(permissions)
                .request();
    }


    @Override
    public void onCreate(Activity activity, Params params) {

    }

    /**
     * app 的权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code returns here, so easyPermission never sees results it did not
        // start.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try{
                    // The collection component is optional; if it is not registered the exception
                    // is printed and processing continues.
                    CollectionProtocol collectionProtocol= ComponentPool.getInstance().getComponent(CollectionProtocol.class);
                    collectionProtocol.onRequestPermissionsResult(permissions,grantResults);
                }catch (NotFoundComponentException e){
                    e.printStackTrace();
                }

                // Uploads one event per permission that was not granted; grantResults is indexed
                // in step with permissions, and any exception stops the loop without blocking
                // handleResult below.
                try {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            uploadPermissionEvent(permissions[i]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return;
        }
        // Null until the first checkPermissions call, in which case the result is dropped after
        // the uploads.
        if (easyPermission != null) {
            easyPermission.handleResult(getActivity(), requestCode, permissions, grantResults);
        }
    }


    /***
     * 检查权限入口
     */
    public void checkRequisitePermissions() {

        // The tips type selects the flow: "1" and "2" show an explanation dialog when anything is
        // missing, "3" and "4" request at once, and any other value sends no result. On denial,
        // "1" and "3" show the guide dialog, while the others report failure.
        final String permissionTipsType = projectInfo().getPermissionTipsType();
        Debugger.d("提示类型:" + permissionTipsType);
        // Sets Util.mLanguage before any dialog text is looked up.
        getSystemDefaultLanguage();
        final int targetVersion = appTool().getTargetSdkVersion();
        // Old targets report success straight away, with no dialog or request.
        if (targetVersion <= TARGET_VERSION) { // Android 6.0 以下
            sendRequestPermissionResult(true);
        } else {
            // The check below looks only at the first element. For example, "" gives [""] and "
            // `CAMERA" gives [" ","CAMERA"]; both count as empty and report success.
            String permissions = appTool().getMetaData("bjm_permission");
            //如果meta里面的权限为空串,则直接返回授权成功
            final String[] permissionArr = permissions.split("`");
            Debugger.i("length : " + permissionArr.length);
            if (permissionArr.length <= 0 || permissionArr[0].trim().length() == 0) {
                sendRequestPermissionResult(true);
            } else {
                // requestError can run several times for one check, once for each denial after a
                // retry from the guide dialog.
                mPermissionListener = new PermissionListener() {

                    @Override
                    public void requestError(String msg) {
                        Debugger.d("当前权限提示类型:" + permissionTipsType);
                        switch (permissionTipsType) {
                            // No break here, so type "1" runs the same guide-dialog code as "3".
                            case "1":

                            case "3":
                                Debugger.d("权限授权失败时,此时需要引导用户打开权限");
                                // Recomputes which permissions from the meta list are still
                                // denied, so the guide text and any retry cover only the missing
                                // ones.
                                String[] permissionArr = permissions.split("`");
                                final List<String> listErrorPermissions = EasyPermissionUtil.findDeniedPermissions(getActivity(), permissionArr);
                                String dialogMsg = "《" + appTool().getAppName() + "》" + "\n";

                                Debugger.d("current local:" + getActivity().getResources().getConfiguration().locale);
                                // Only storage-write and phone-state add a line; other denied
                                // permissions add no text, so the message may hold just the app
                                // name.
                                for (String errorPermission : listErrorPermissions) {
                                    if (errorPermission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        dialogMsg += Util.getString(getContext(), "permission_guide_msg_sdcard") + "\n";
                                    } else if (errorPermission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                                        dialogMsg += Util.getString(getContext(), "permission_guide_msg_phone") + "\n";
                                    }
                                }
                                Util.showDialog(getContext(), new Util.DialogInfo(dialogMsg,
                                        Util.getString(getContext(), "permission_guide_agree"),
                                        Util.getString(getContext(), "permission_guide_exitGame")
                                ), new Util.Listener() {
                                    @Override
                                    public void neutralClick() {
                                        Debugger.d("点击退出游戏按钮,直接退出游戏,回调给游戏权限授权失败");
                                        // Failure is reported before exiting so the engine
                                        // receives a result.
                                        sendRequestPermissionResult(false);
                                        projectTool().exitGame();
                                    }

                                    @Override
                                    public void negativeClick() {
                                        //记录用户需要重新申请的权限.
                                        String[] againPermissionArr = new String[0];
                                        String readAgainPermissions = "";
                                        Debugger.d("用户点击开启许可按钮,首先检查用户是否点击不在提示.");
                                        // A rationale flag of true means the permission was denied
                                        // without "don't ask again". For example, if A returns
                                        // true and B returns false, the string becomes "A`", so
                                        // againPermissionArr is ["A"] and only A is asked again.
                                        // If none return true, the flow goes to system settings
                                        // instead.
                                        boolean isShowRationale = false;
                                        for (String permission : listErrorPermissions) {
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                                                isShowRationale = true;
                                                readAgainPermissions += permission + "`";
                                            }
                                        }
                                        // The length check guards the substring that strips the
                                        // trailing backtick; with no rationale permissions the
                                        // array stays empty.
                                        if(readAgainPermissions.length() > 1){
                                            Debugger.d("permission:" + readAgainPermissions.substring(0, readAgainPermissions.length() - 1));
                                            againPermissionArr = readAgainPermissions.substring(0, readAgainPermissions.length() - 1).split("`");
                                        }
                                        if (isShowRationale) { //用户第一次点击了拒绝时,此时需要二次申请.
                                            // Reuses the shared listener, so a second denial comes
                                            // back to this guide dialog.
                                            checkPermissions(againPermissionArr, mPermissionListener);
                                        } else {
                                            openSetting();
                                        }
                                    }
                                });
                                break;
                            default:
                                sendRequestPermissionResult(false);
                                break;
                        }
                    }

                    @Override
                    public void requestSuccess(String msg) {
                        sendRequestPermissionResult(true);
                    }
                };

                switch (permissionTipsType) {
                    case "1":
                    case "2":
                        // When everything is already granted, success is sent with no dialog and
                        // no request.
                        if (!hasSelfPermissions(permissionArr)) {  //如果没有以下权限,则弹窗提示.
                            showTip(permissionArr);
                        } else {
                            sendRequestPermissionResult(true);
                        }
                        break;
                    case "3":
                    case "4":
                        checkPermissions(permissionArr, mPermissionListener);
                        break;
                    default:
                        // Unknown tips types send no result to the game or the engine.
                        break;
                }
            }
        }

    }

    /**
     * 跳转到系统权限设置界面
     */
    private void openSetting() {
        // Opens system settings and then shows a waiting dialog. One button reruns the whole check
        // to pick up changes made in settings; the other reopens settings and this dialog. The
        // cycle continues until a check succeeds or the user exits from the guide dialog.
        Util.go2SettingActivity(getContext());
        Util.showDialog(getContext(), new Util.DialogInfo(Util.getString(getContext(), "permission_wait_msg"),
                Util.getString(getContext(), "permission_wait_no"),
                Util.getString(getContext(), "permission_wait_open")
        ), new Util.Listener() {
            @Override
            public void neutralClick() {
                checkRequisitePermissions();
            }

            @Override
            public void negativeClick() {
                openSetting();
            }
        });
    }

    /**
     * 权限校验结果回调给游戏以及sdk
     * @param isPermissionSuccess 是否权限授权成功
     */
    private void sendRequestPermissionResult(boolean isPermissionSuccess) {
        // Each result goes out through two channels: a Unity event and an engine call to
        // onCheckPermissionResult with the same boolean.
        if (isPermissionSuccess) {
            gameProxyTool().callUnity(gameProxyTool().createEventWithSuccess("doCheckRequisitePermissions", "").toString());
            gameProxyTool().onProxyToEngine("org.zaltador.foundation.BJMFoundationHelpler", "onCheckPermissionResult", new Class[]{boolean.class}, true);
        } else {
            gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doCheckRequisitePermissions", "").toString());
            gameProxyTool().onProxyToEngine("org.zaltador.foundation.BJMFoundationHelpler", "onCheckPermissionResult", new Class[]{boolean.class}, false);
        }
    }

    /**
     * 弹窗提示用户
     */
    private void showTip(final String[] permissions) {
        Debugger.i("start showTip");
        getSystemDefaultLanguage();

        String msg;
        // The phone-specific text is chosen only when the language code is "cn" and the list
        // contains READ_PHONE_STATE; every other case uses the generic text.
        if ("cn".equalsIgnoreCase(Util.mLanguage)) {
            if (Util.contains(permissions, Manifest.permission.READ_PHONE_STATE)) {
                msg = Util.getString(getContext(), "permission_tip_msg_with_phone");
            } else {
                msg = Util.getString(getContext(), "permission_tip_msg");
            }
        } else {
            msg = Util.getString(getContext(), "permission_tip_msg");
        }

        // The third label is empty and neutralClick does nothing, so confirming is the only
        // action; it starts the request with the shared listener.
        Util.showDialog(getContext(), new Util.DialogInfo(
                "《" + appTool().getAppName() + "》" + "\n" + msg,
                Util.getString(getContext(), "permission_tip_ok"),
                ""
        ), new Util.Listener() {
            @Override
            public void neutralClick() {
            }

            @Override
            public void negativeClick() {
                Debugger.i("玩家点击提示框的确认后,即将开始权限授权.");
                checkPermissions(permissions, mPermissionListener);
            }
        });
    }

    /**
     * 根据提示的信息显示不同国家地区的语言
     */
    private void getSystemDefaultLanguage() {
        try {
            // Expects a value like "zh-CN"; the part after the dash is lowercased, giving "cn". A
            // value without a dash makes data[1] throw, and the catch falls back to "en".
            String languageWithArea = appTool().getSystemLanguageWithArea();
            String[] data = languageWithArea.split("-");
            Debugger.i(String.format("系统默认语言:%s,地区:%s", data[0], data[1]));
            Util.mLanguage = data[1].toLowerCase();
            Debugger.i("当前获取的语言信息:" + Util.mLanguage);
            String value = Util.getString(getContext(), "permission_tip_ok");
            // If the resources give no text for this key under the chosen language, "en" is used
            // instead.
            if (TextUtils.isEmpty(value)) {
                Util.mLanguage = "en";
            }

        } catch (Exception e) {
            Util.mLanguage = "en";
        }
    }




    /** 上传与权限相关的收集点信息
     * @param permission
     */
    private void uploadPermissionEvent(String permission) {
        // Each event is tagged with the fixed module "SDK" and point "permission", plus the id
        // returned by getPermissionId.
        CollectInfo collectInfo = new CollectInfo();
        collectInfo.setEm("SDK");
        collectInfo.setEp("permission");
        collectInfo.setEb(getPermissionId(permission));
        CollectionHelper.collectEvent (collectInfo);
    }

    /** 返回权限id
     * @param permission
     * @return
     */
    private String getPermissionId(String permission) {
        // Both storage permissions share one id, and any permission not listed here gets the
        // default id.
        switch (permission) {

            case Manifest.permission.READ_PHONE_STATE: // 获取设备信息
                return "p_100";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: // 存储
                return "p_101";
            case Manifest.permission.ACCESS_FINE_LOCATION: // 位置
                return "p_102";
            case Manifest.permission.RECORD_AUDIO: // 录制音频
                return "p_103";
            case Manifest.permission.CAMERA: // 照相机
                return "p_104";
            default:
                return "p_999";
        }
    }




}
