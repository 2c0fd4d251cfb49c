/*
 * Shows a sequence of splash images in a white full-screen FrameLayout added as the topmost child
 * of a given root layout. Construction reads the frame duration and drawable ids and loads the
 * fade-in and fade-out animations. After startSplashHandler each image fades in. When the fade-in
 * ends, a delayed handler message starts the fade-out, and the end of the fade-out posts a message
 * that shows the next image. mCurrentSplashImgIndex is shared by the handler and both listeners.
 * The callback hears OnLastSplashLoad once the last image has faded in, and OnSplashFinshed when
 * there are no images.
 */
package org.zaltador.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.zaltador.foundation.BJMReflectHelper;

import java.util.ArrayList;
import java.util.List;

public class BJMSplashHelper
{
    Context mContext;
    ViewGroup mRootLayout;
    FrameLayout mSplashLayout;
    List<Integer> mSplashImgList;

    int               mCurrentSplashImgIndex;
    Animation         mSplashFadeInAnimation;
    Animation         mSplashFadeoutAnimation;
    ImageView         mLastImgSplash;
    ISplashViewCallBack mISplashViewCallBack;
    /**
     * Milliseconds each image stays fully shown, between the end of its fade-in and the start of
     * its fade-out.
     */
    long              mFrameDurationTime;

    public BJMSplashHelper(Context p_context, ViewGroup p_layout, ISplashViewCallBack p_ISplashViewCallBack)
    {
        mContext = p_context;
        mRootLayout = p_layout;
        mISplashViewCallBack = p_ISplashViewCallBack;
        initSplashView();
    }

    private void initSplashView()
    {
        // The string resource must hold a whole number, or Long.valueOf throws
        // NumberFormatException.
        mFrameDurationTime = Long.valueOf(mContext.getString(BJMReflectHelper.getStringId(mContext, "bjm_splash_duration_time")));
        // Null when not even "bjm_splash" exists; startSplashHandler checks for that.
        mSplashImgList = getSplashImgIdArr(mContext);
        mSplashFadeInAnimation = AnimationUtils.loadAnimation(mContext, BJMReflectHelper.getAnimId(mContext, "bjmgf_sdk_animation_fadein_splash"));
        mSplashFadeoutAnimation = AnimationUtils.loadAnimation(mContext, BJMReflectHelper.getAnimId(mContext, "bjmgf_sdk_animation_fadeout_splash"));
        mSplashFadeInAnimation.setAnimationListener(mFadeInAnimationListener);
        mSplashFadeoutAnimation.setAnimationListener(mFadeOutAnimationListener);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSplashLayout = new FrameLayout(mContext);
        mSplashLayout.setLayoutParams(mLayoutParams);
        mSplashLayout.setBackgroundColor(Color.WHITE);
        int childCount = mRootLayout.getChildCount();
        // Inserting at index childCount puts the overlay last, so it draws above every existing
        // child.
        mRootLayout.addView(mSplashLayout, childCount);
    }

    /**
     * Probes "bjm_splash", "bjm_splash_1" up to "bjm_splash_19" and stops at the first missing
     * name. For example, with bjm_splash, bjm_splash_1 and bjm_splash_3 present, it returns two
     * ids and never reaches bjm_splash_3. It returns null rather than an empty list.
     */
    private List<Integer> getSplashImgIdArr(Context p_Context)
    {
        String mStrImgName;
        List<Integer> mIdList = new ArrayList<Integer>();
        int index = 0;
        while (index < 20)
        {
            mStrImgName = "bjm_splash";
            if (index > 0)
            {
                mStrImgName = "bjm_splash_" + index;
            }
            int mImgId = BJMReflectHelper.getDrawableId(p_Context, mStrImgName);
            // A non-positive id is treated as "not found" and ends the scan.
            if (mImgId > 0)
            {
                mIdList.add(mImgId);
            }
            else
            {
                Log.i("Cocos2dxSplashManager", "SplashImgIdArr : " + mStrImgName + " Not Found!");
                break;
            }
            index++;
        }
        if (mIdList.size() == 0)
        {
            return null;
        }
        return mIdList;
    }

    private ImageView getSplashView(int p_ImageId)
    {
        ImageView mImgSplash = new ImageView(mContext);
        mImgSplash.setBackgroundColor(Color.WHITE);
        mImgSplash.setImageResource(p_ImageId);
        // CENTER_INSIDE keeps the aspect ratio and only scales down, so small images stay at their
        // own size.
        mImgSplash.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return mImgSplash;
    }

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the helper.
     */
    Handler        mSplashHandler    = new Handler()
    {

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 0:
                    // Safe to use child 0 because playSplashFrame clears the layout before adding
                    // each image, leaving exactly one child.
                    mSplashLayout.getChildAt(0).startAnimation(mSplashFadeoutAnimation);
                    break;
                case 1:
                    playSplashFrame();
                    break;
            }

        }

    };

    Animation.AnimationListener mFadeInAnimationListener  = new Animation.AnimationListener()
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // The index was already advanced in playSplashFrame, so equality means the image that
            // just faded in is the last one. With three images, the third fade-in ends at index 3
            // == size, and no fade-out is scheduled.
            if (mCurrentSplashImgIndex == mSplashImgList.size())
            {
                mISplashViewCallBack.OnLastSplashLoad();
            }
            else
            {
                Message msg = new Message();
                msg.what = 0;
                mSplashHandler.sendMessageDelayed(msg, mFrameDurationTime);
            }
        }
    };

    Animation.AnimationListener mFadeOutAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation paramAnimation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation paramAnimation)
        {
        }

        @Override
        public void onAnimationEnd(Animation paramAnimation)
        {
            // Routes the next frame through the handler instead of calling playSplashFrame inside
            // the animation callback.
            mSplashHandler.sendEmptyMessage(1);
        }
    };

    private void playSplashFrame()
    {
        mSplashLayout.removeAllViews();
        // Covers an index that has run past the list: the overlay is hidden and the finish
        // callback is called.
        if (mCurrentSplashImgIndex >= mSplashImgList.size())
        {
            mSplashLayout.setVisibility(View.GONE);
            mISplashViewCallBack.OnSplashFinshed();
        }
        else
        {
            ImageView mImageView = getSplashView(mSplashImgList.get(mCurrentSplashImgIndex));
            mSplashLayout.addView(mImageView);
            mImageView.startAnimation(mSplashFadeInAnimation);
            // Advanced after starting the animation, so the index equals the number of images
            // already shown.
            mCurrentSplashImgIndex++;
        }
    }

    public void startSplashHandler()
    {
        // Resetting here lets a second call replay from the first image.
        mCurrentSplashImgIndex = 0;
        if (mSplashImgList == null || mSplashImgList.size() == 0)
        {
            mSplashLayout.setVisibility(View.GONE);
            mISplashViewCallBack.OnSplashFinshed();
        }
        else
        {
            mLastImgSplash = getSplashView(mSplashImgList.get(mSplashImgList.size() - 1));
            playSplashFrame();
        }
    }

    public void endSplashHandler()
    {
        // Hides the overlay and the stored last-image view; the image index and any handler
        // messages already queued are left as they are.
        if(mLastImgSplash != null){
            mLastImgSplash.setVisibility(View.GONE);
        }
        mSplashLayout.setVisibility(View.GONE);
    }

    public static interface ISplashViewCallBack
    {
        public void OnSplashFinshed();

        public void OnLastSplashLoad();
    }
}
