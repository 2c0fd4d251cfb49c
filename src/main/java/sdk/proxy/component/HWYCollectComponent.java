package sdk.proxy.component;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.protocol.function.CollectionProtocol;
import com.dratetor.router.protocol.function.GdtProtocol;
import com.dratetor.router.utils.Params;
import com.zaltador.collect.tools.AcquisitionTools;
import com.zaltador.collect.utils.Utils;

/**
 * Data collection: each of the game's collection messages, and each answer to the app's
 * permission requests, goes to the collection service (com.zaltador.collect) as an event named
 * after its kind, with the message's parameters as its extra text.
 */
public class HWYCollectComponent extends ExtendServiceComponent implements CollectionProtocol {

    /** Wired by the mediator when an ad-tracking component is registered; none is here, so it stays null. */
    private GdtProtocol gdtProtocol;

    /**
     * Every event goes out under its kind with both middle fields empty; only the data text
     * differs. The kind strings are the names the collection service records, so renaming one
     * changes the reports.
     */
    private void collect(String kind, String data) {
        AcquisitionTools.getInstance().collectEvent(getContext(), kind, "", "", data);
    }

    /** before_doInit, before_init_plugins_lua: the game is starting its SDKs. */
    public void activateAndStart(String params) {
        collect("activateAndStart", params);
    }

    public void gameReportEventToGam(Params params) {
        collect("reportEventToGam", params.toString());
    }

    public void gameCollectGameStart(Params params) {
        collect("collectGameStart", params.toString());
    }

    public void gameCollectGameBehaviour(Params params) {
        collect("collectGameBehaviour", params.toString());
    }

    public void gameCollectGameDownload(Params params) {
        collect("collectGameDownload", params.toString());
    }

    public void gameDoNetworkError(Params params) {
        collect("doNetworkError", params.toString());
    }

    public void gameCollectEvent(Params params) {
        // This message is reported as "doPageEvent", not under its own name.
        collect("doPageEvent", params.toString());
    }

    public void screenShotCollect(Params params) {
        collect("doScreenShotCollect", params.toString());
    }

    public void logDataCollect(Params params) {
        collect("doLogDataCollect", params.toString());
    }

    public void gameRegion(String region) {
        collect("gameRegion", region);
    }

    public void gameCollectReportData(Params params) {
        collect("reportData", params.toString());
    }

    /** The device ids the collection service reports under; the router sends them back to the game as "SdkParams". */
    public String getSdkParams() {
        Context context = getContext();
        // The ordered fastjson object keeps insertion order, so the text always lists uniqueId,
        // gaid, simCode in that order.
        JSONObject ids = new JSONObject(true);
        ids.put("uniqueId", Utils.getUniqueId(context));
        ids.put("gaid", Utils.getGAID(context));
        ids.put("simCode", Utils.getSimCardCourtryCodeAndWorkCode(context));
        return ids.toString();
    }

    @Override
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so a shorter or empty grantResults sends fewer events instead of
        // throwing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // One event per permission, e.g. "android.permission.CAMERA granted". Any result other
            // than PERMISSION_GRANTED counts as denied.
            collect("permission", permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
