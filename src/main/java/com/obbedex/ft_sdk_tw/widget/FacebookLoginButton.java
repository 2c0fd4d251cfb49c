package com.obbedex.ft_sdk_tw.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;

/** The Facebook login button of the SDK's login page (IndexView), placed in its layout. */
public class FacebookLoginButton extends LoginButton {

    public FacebookLoginButton(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructor lets the layout inflater create this button from XML.
     */
    public FacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
