/*
 * Stand-in for the Facebook SDK's LoginManager (facebook-common). Logging out is all the tree asks
 * of it; the login itself runs in the FBHelper stand-in. No token is kept on the device here (each
 * login asks FBHelper for the account a test set), so logging out has nothing to clear.
 */
package com.facebook.login;

public class LoginManager {
    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    /**
     * Empty; the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
