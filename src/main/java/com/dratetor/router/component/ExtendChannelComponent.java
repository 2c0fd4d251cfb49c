package com.dratetor.router.component;

import android.content.Context;

import java.util.Map;

/**
 * The channel: the component whose SDK signs the player in. Besides the service hooks it gets the
 * game's account messages (login, logout, exitGame) and adds its own values to each payment
 * request (zhifuRequestParams).
 */
public abstract class ExtendChannelComponent extends ExtendServiceComponent {

    public void login() {
    }

    public void logout() {
    }

    public void exitGame() {
    }

    /**
     * params is the live request map; entries put here reach the ZhifuInfo every component gets.
     */
    public void zhifuRequestParams(Map<String, String> params) {
    }

    public Context getApplication() {
        // Application context, so a kept reference does not hold the activity.
        return getContext().getApplicationContext();
    }
}
