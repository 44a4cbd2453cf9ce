/*
 * Shows a full-screen image dialog that cannot be cancelled, and tells a listener when it closes.
 * onCreate builds an ImageView and hooks the dismiss listener to onSplashFinish. The picture and
 * the countdown wait until the window attaches. Then a portrait or landscape asset is loaded
 * according to the current orientation. A CountDownTimer, set to the SDK's splash time, dismisses
 * the dialog when it finishes.
 */
package com.brivirix.thirdsdk.framework.mvp.view.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivirix.thirdsdk.framework.util.CommonUtils;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import java.io.File;

public class SplashDialog extends Dialog {

    /**
     * Fallback duration in milliseconds, used when the SDK's configured splash time is zero or
     * negative.
     */
    private static final int DEFAULT_SPLASH_TIME = 2500;

    private Context context;
    private ImageView imageView;
    private OnSplashFinishListener listener;
    private CountDownTimer timer;

    public SplashDialog(Context context, OnSplashFinishListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Neither the back key nor an outside touch can close the dialog, so the timer is the
        // dialog's own way to close itself.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The finish is reported on dismissal rather than in the timer, so a dismiss from any
        // source reaches the listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSplashFinish();
                }
            }
        });

        setContentView(imageView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Bitmap bitmap;

        // Any orientation other than portrait, including an undefined one, gets the landscape
        // image.
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bitmap = CommonUtils.loadAssetBitmap(context, "splash" + File.separator + "third_splash_port.jpg");
        } else {
            bitmap = CommonUtils.loadAssetBitmap(context, "splash" + File.separator + "third_splash_land.jpg");
        }

        imageView.setImageBitmap(bitmap);

        // For example, a configured time of 0 becomes 2500 ms, while 4000 stays 4000.
        int time = ThirdSDK.getInstance().getSdkInfo(context).getSplashTime();
        if (time <= 0) {
            time = DEFAULT_SPLASH_TIME;
        }
        // The one-second tick does nothing; only onFinish matters, so the splash lasts exactly
        // time milliseconds.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
    }

    /**
     * The window goes when the dialog closes or its screen is destroyed; the timer goes with it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    public interface OnSplashFinishListener {
        void onSplashFinish();
    }
}
