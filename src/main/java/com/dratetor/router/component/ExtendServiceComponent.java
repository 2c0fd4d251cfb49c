package com.dratetor.router.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.model.ZhifuInfo;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.tools.AccountInfo;
import com.dratetor.router.tools.AppTool;
import com.dratetor.router.tools.GameProxyTool;
import com.dratetor.router.tools.ProjectInfo;
import com.dratetor.router.tools.ProjectTool;
import com.dratetor.router.tools.RoleInfo;
import com.dratetor.router.tools.ScreenTool;
import com.dratetor.router.utils.Params;

/**
 * A component of the router. The router runs the hooks on every registered component (each does
 * nothing unless overridden): on start onCreate, initApplication and init with the component's
 * parameters from the settings; the role hooks on the game's role messages; hwyPay on its payment
 * message; the lifecycle hooks as the game's activity passes them on.
 */
public abstract class ExtendServiceComponent {

    /**
     * Runs first of the start hooks and is the only one given the activity.
     */
    public void onCreate(Activity activity, Params params) {
    }

    public void initApplication(Params params) {
    }

    public void init(Params params) {
    }

    public void enterGame(Params params) {
    }

    public void createRole(Params params) {
    }

    public void levelChange(Params params) {
    }

    /**
     * zhifuInfo already holds the channel's additions from zhifuRequestParams.
     */
    public void hwyPay(ZhifuInfo zhifuInfo) {
    }

    /**
     * The lifecycle hooks run on every component, in the pool's order.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public Activity getActivity() {
        // Activity and context are whatever the shared pool holds at call time, not per component.
        return ProxyPool.getInstance().getActivity();
    }

    public Context getContext() {
        return ProxyPool.getInstance().getContext();
    }

    public GameProxyTool gameProxyTool() {
        // These tools are ToolHelper's single instances, so state set on one is seen by every
        // component.
        return ToolHelper.gameProxyTool();
    }

    public ProjectTool projectTool() {
        return ToolHelper.projectTool();
    }

    public AppTool appTool() {
        return ToolHelper.appTool();
    }

    public ScreenTool screenTool() {
        return ToolHelper.screenTool();
    }

    public ProjectInfo projectInfo() {
        // Shared pool objects; roleInfo is updated before the role hooks run.
        return ProxyPool.getInstance().getProjectInfo();
    }

    public RoleInfo roleInfo() {
        return ProxyPool.getInstance().getRoleInfo();
    }

    public AccountInfo accountInfo() {
        return ProxyPool.getInstance().getAccountInfo();
    }
}
