/*
 * Turns page script calls into UI actions by forwarding them to a ThirdSDKCommonListener, and
 * inherits the data getters of BaseWebBridge. With a null listener, the forwarding methods do
 * nothing. hideTitleBar, showFullScreen and showSmallScreen have empty bodies in this class.
 */
package com.brivirix.thirdsdk.framework.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.brivirix.thirdsdk.framework.callback.ThirdSDKCommonListener;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKWebCommonInterface;

public class CommonWebBridge extends BaseWebBridge implements ThirdSDKWebCommonInterface {

    private ThirdSDKCommonListener listener;

    public CommonWebBridge(Activity activity, ThirdSDKCommonListener listener) {
        super(activity);
        this.listener = listener;
    }

    @JavascriptInterface
    @Override
    public void enClose() {
        // Listener calls run on the WebView's bridge thread, not the main thread, so listener code
        // that touches views must switch threads itself.
        if (listener != null) {
            listener.enClose();
        }
    }

    @JavascriptInterface
    @Override
    public void showTitleBar(String title) {
        if (listener != null) {
            listener.showTitleBar(title);
        }
    }

    @JavascriptInterface
    @Override
    public void hideTitleBar() {
        // NO-OP except overrider
    }

    @JavascriptInterface
    @Override
    public void goBack() {
        // goBack maps to the listener's backward and goForward to its forward; the names differ
        // across the boundary.
        if (listener != null) {
            listener.backward();
        }
    }

    @JavascriptInterface
    @Override
    public void goForward() {
        if (listener != null) {
            listener.forward();
        }
    }

    @JavascriptInterface
    @Override
    public void showFullScreen() {
        // NO-OP except overrider
    }

    @JavascriptInterface
    @Override
    public void showSmallScreen() {
        // NO-OP except overrider
    }
}
