/*
 * Exposes seven JavaScript-callable methods that pass a payment page's navigation calls, result
 * calls and pay-channel calls on to a ThirdSDKPayListener. Each method wraps its listener call in
 * a Runnable posted with runOnUiThread, so the listener always runs on the activity's main thread.
 * The two pay-channel methods hand the page's payData string to the listener unchanged. The same
 * activity is also given to BaseWebBridge's constructor.
 */
package com.brivirix.thirdsdk.framework.web.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.brivirix.thirdsdk.framework.callback.ThirdSDKPayListener;
import com.brivirix.thirdsdk.framework.web.BaseWebBridge;

/**
 * 支付页调用原生的接口，注册名为 BaseWebBridge.PAY_TAG（ThirdSdkPay）
 * JavascriptInterface 方法在 WebView 的后台线程上调用，每个调用都交到主线程再转给 listener
 */
public class PayJsInterface extends BaseWebBridge {

    /**
     * Used only to post listener calls to its main thread.
     */
    private Activity activity;
    /**
     * Must be non-null: every posted Runnable calls it without a check.
     */
    private ThirdSDKPayListener listener;

    public PayJsInterface(Activity activity, ThirdSDKPayListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @JavascriptInterface
    public void backward() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.backward();
            }
        });
    }

    @JavascriptInterface
    public void forward() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.forward();
            }
        });
    }

    @JavascriptInterface
    public void payClose() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.payClose();
            }
        });
    }

    @JavascriptInterface
    public void paySuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.paySuccess();
            }
        });
    }

    @JavascriptInterface
    public void payFail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.payFail();
            }
        });
    }

    @JavascriptInterface
    public void payWeixin(final String payData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.payWeixin(payData);
            }
        });
    }

    @JavascriptInterface
    public void payUpomp(final String payData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.payUpomp(payData);
            }
        });
    }
}
