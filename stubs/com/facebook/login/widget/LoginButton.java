/*
 * Stand-in for the Facebook SDK's LoginButton (facebook-login): a button that, when tapped, runs the
 * click listener set on it and then the Facebook login dialog, whose answer goes to the callback given
 * to FBHelper.initFacebookLogin. The FBHelper stand-in plays that dialog.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookException;
import com.obbedex.fb.FBHelper;

public class LoginButton extends Button {
    private OnClickListener mExternalOnClickListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (mExternalOnClickListener != null) mExternalOnClickListener.onClick(v);
            // Always logs in; the SDK's button, once logged in, offers to log out instead.
            FBHelper.getDefaultInstance().logIn(getActivity());
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mExternalOnClickListener = l;
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) return (Activity) context;
        throw new FacebookException("Unable to get Activity.");
    }
}
