/*
 * Runs app-level actions on the thread whose Looper this handler is bound to. Each message's what
 * code selects a BJMFoundationHelpler call, and the message's Bundle carries string or int
 * arguments under the PARAM_ keys. Codes with no case are ignored.
 */
package org.zaltador.foundation;

import android.os.Handler;
import android.os.Message;

public class BJMFoundationHandler extends Handler {
	public static final int HANDLER_UPDATE_APP = 1;
	public static final int HANDLE_EXIT_APP = 2;
    public static final int HANDLER_UPDATE_APP_NORMAL_DIALOG = 3;
    public static final int HANDLER_UPDATE_APP_FORCE_DIALOG = 4;
    public static final int HANDLER_OPEN_IE = 5;
    public static final String PARAM_APP_URL = "app_url";
	public static final String PARAM_URL = "url";
    public static final String PARAM_APP_NEW_VERSION = "app_new_version";
    public static final String PARAM_EXITAPP_FLAG = "exitapp_flag";
    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one.
     */
    public BJMFoundationHandler() {
		super();
	}
    
    public static BJMFoundationHandler sHandler;
    
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case HANDLER_UPDATE_APP:
				String url = msg.getData().getString(PARAM_APP_URL);
				BJMFoundationHelpler.updateApp(url);
				break;
			case HANDLER_UPDATE_APP_NORMAL_DIALOG:
				BJMFoundationHelpler.showAppNormalUpdateDialog(msg.getData().getString(PARAM_APP_URL),msg.getData().getString(PARAM_APP_NEW_VERSION));
				break;
			case HANDLER_UPDATE_APP_FORCE_DIALOG:
				BJMFoundationHelpler.showAppForceUpdateDialog(msg.getData().getString(PARAM_APP_URL),msg.getData().getString(PARAM_APP_NEW_VERSION));
				break;
			case HANDLE_EXIT_APP:
				BJMFoundationHelpler.exitApp();
				break;
			case HANDLER_OPEN_IE:
				// getInt returns 0 when the exit flag key is absent from the Bundle.
				BJMFoundationHelpler.openIE(msg.getData().getString(PARAM_URL),msg.getData().getInt(PARAM_EXITAPP_FLAG));
				break;
			default:
				break;
		}
	}
}
