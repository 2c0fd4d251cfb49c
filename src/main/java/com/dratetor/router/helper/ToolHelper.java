/*
 * Builds each router tool once when the class loads and returns that same instance to every
 * caller, including ExtendServiceComponent's tool getters. Every component therefore works with
 * shared tool objects.
 */
package com.dratetor.router.helper;

import com.dratetor.router.tools.AppTool;
import com.dratetor.router.tools.GameProxyTool;
import com.dratetor.router.tools.ProjectTool;
import com.dratetor.router.tools.ScreenTool;

/**
 * The router's tools, one of each.
 */
public class ToolHelper {
    /**
     * Static finals guarantee that each getter returns an instance that is never null and never
     * changes.
     */
    private static final GameProxyTool GAME_PROXY_TOOL = new GameProxyTool();
    private static final ProjectTool PROJECT_TOOL = new ProjectTool();
    private static final AppTool APP_TOOL = new AppTool();
    private static final ScreenTool SCREEN_TOOL = new ScreenTool();

    public static GameProxyTool gameProxyTool() {
        return GAME_PROXY_TOOL;
    }

    public static ProjectTool projectTool() {
        return PROJECT_TOOL;
    }

    public static AppTool appTool() {
        return APP_TOOL;
    }

    public static ScreenTool screenTool() {
        return SCREEN_TOOL;
    }
}
