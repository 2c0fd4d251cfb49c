/*
 * Runs router hooks on components. run walks ComponentPool's priority-ordered list, logs each call
 * and invokes the hook on every component of the asked type. The instance methods record role
 * values in ProxyPool's RoleInfo first where needed, then fan out. pay lets channel components
 * fill the request before every service component receives the payment.
 */
package com.dratetor.router.internal;

import com.dratetor.router.component.ExtendChannelComponent;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.model.ZhifuInfo;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.utils.Params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a hook on the registered components in the pool's order. Its instance methods are the
 * router's own game messages ({@link #EVENTS}).
 */
public class Hooks {
    /** doLogin, doLogout, doExitGame (the channel); doEnterGame, doCreateRole, doLevelChange (role values); doPay. */
    public static final String EVENTS = "doLogin;login;;0;3;;`doLogout;logout;;0;3;;`doExitGame;exitGame;;0;3;;"
            + "`doEnterGame;enterGame;Params;0;3;params;`doCreateRole;createRole;Params;0;3;params;"
            + "`doLevelChange;levelChange;Params;0;3;params;`doPay;pay;Params;0;3;params;";

    /**
     * The action applied to one matching component.
     */
    public interface Hook<T> {
        void run(T component);
    }

    /**
     * Channel components extend ExtendServiceComponent, so they receive these hooks too.
     */
    public static void each(String name, Hook<ExtendServiceComponent> hook) {
        run(ExtendServiceComponent.class, name, hook);
    }

    public static void eachChannel(String name, Hook<ExtendChannelComponent> hook) {
        run(ExtendChannelComponent.class, name, hook);
    }

    private static <T> void run(Class<T> type, String name, Hook<T> hook) {
        // getComponents returns a fresh list taken under the pool's lock. With no matching
        // components nothing runs.
        for (Object component : ComponentPool.getInstance().getComponents()) {
            if (type.isInstance(component)) {
                Debugger.d("hook " + name + " -> " + component.getClass().getSimpleName());
                hook.run(type.cast(component));
            }
        }
    }

    public void login() {
        eachChannel("login", ExtendChannelComponent::login);
    }

    public void logout() {
        eachChannel("logout", ExtendChannelComponent::logout);
    }

    public void exitGame() {
        eachChannel("exitGame", ExtendChannelComponent::exitGame);
    }

    public void enterGame(Params params) {
        // RoleInfo is updated first, so components reading roleInfo() inside the hook already see
        // the new values.
        ProxyPool.getInstance().getRoleInfo().update(params);
        each("enterGame", c -> c.enterGame(params));
    }

    public void createRole(Params params) {
        ProxyPool.getInstance().getRoleInfo().update(params);
        each("createRole", c -> c.createRole(params));
    }

    public void levelChange(Params params) {
        ProxyPool.getInstance().getRoleInfo().update(params);
        each("levelChange", c -> c.levelChange(params));
    }

    /** The channel adds its values to the request, then each component gets the payment. */
    public void pay(Params params) {
        // A LinkedHashMap copy keeps the parameters' order and lets channels add entries without
        // altering the map that getMaps returned.
        Map<String, String> request = new LinkedHashMap<>(params.getMaps());
        eachChannel("zhifuRequestParams", c -> c.zhifuRequestParams(request));
        // ZhifuInfo reads this same map, so a value a channel puts, such as "gameOrderNo",
        // replaces the game's value.
        ZhifuInfo zhifuInfo = new ZhifuInfo(request);
        each("hwyPay", c -> c.hwyPay(zhifuInfo));
    }
}
