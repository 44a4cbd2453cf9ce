/*
 * Shows one web page, such as the agreement, privacy or help page, in a dialog with a back area
 * and a title. setUrl must be called before showing, because setUiBeforeShow picks the title from
 * the URL and loads the page once. The web view's listener drives a loading indicator and an error
 * view. The error view is inflated from a ViewStub only on the first load error. Tapping the back
 * area dismisses the dialog, and tapping the error view refreshes the page.
 */
package com.brivirix.thirdsdk.framework.mvp.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.ThirdSDKWebView;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

public class WebDialog extends BaseDialog implements View.OnClickListener, ThirdSDKWebView.Listener {

    private FrameLayout backLayout;
    private TextView titleView;
    private ThirdSDKWebView webView;
    /**
     * Stays null until the first page error inflates the stub. After that it is only shown or
     * hidden.
     */
    private View errorView;
    private ViewStub errorStub;

    /**
     * Compared against the UrlConfig constants to choose the title.
     */
    private String url;

    public WebDialog(Context context) {
        this(context, true);
    }

    public WebDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    @Override
    public View onCreateView() {
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_web"
                , mContext), null);
        backLayout = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_fl_back", mContext));
        titleView = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_tv_title", mContext));
        webView = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_wv_web", mContext));
        errorStub = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_vs_error", mContext));
        return dialogView;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        // A URL that matches none of the three constants keeps whatever title the layout provides.
        if (UrlConfig.URL_AGREEMENT.equals(url)) {
            titleView.setText(ResourceUtils.getStringId("thirdsdk_user_protocol", mContext));
        } else if (UrlConfig.URL_PRIVACY.equals(url)) {
            titleView.setText(ResourceUtils.getStringId("thirdsdk_privacy_protection", mContext));
        } else if (UrlConfig.URL_HELP.equals(url)) {
            titleView.setText(ResourceUtils.getStringId("thirdsdk_help", mContext));
        }
        backLayout.setOnClickListener(this);
        webView.loadUrl(url);
        // The cast requires mContext to be an Activity, or it throws.
        webView.setListener((Activity) mContext, this);
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            dismiss();
        } else if (view == errorView) {
            // errorView is null until the first page error, so before then only the back area can
            // reach this method.
            webView.refresh();
        }
    }

    public WebDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageLoading(int newProgress) {
        // Called on every progress update, so the loading indicator is asked to show again and
        // again during a load.
        LoadingManager.getInstance().show(mContext);
    }

    @Override
    public void onPageFinished(String url) {
        LoadingManager.getInstance().hide();
        // After any finished load the error view, once it has been inflated, is hidden 500 ms
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        LoadingManager.getInstance().hide();
        // The stub can inflate only once. The inflated view is visible from the start and gets the
        // click listener, and later errors only make it visible again.
        if (errorView == null) {
            errorView = errorStub.inflate().findViewById(ResourceUtils.getViewId("thirdsdk_v_error", mContext));
            errorView.setOnClickListener(this);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
