/*
 * Hosts the online customer-service page in a ThirdSDKWebView inside a dialog. setUiBeforeShow
 * registers a BaseWebBridge under its web tag, loads the signed service URL and installs a
 * listener. That listener drives the shared LoadingManager, hides the float button and toggles an
 * error overlay. Back navigation, from the back control or the system back key, steps back through
 * the web history first and closes the dialog only when there is nothing to go back to. The host
 * Activity must pass its activity results in through handleActivityResult.
 */
package com.brivirix.thirdsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.web.BaseWebBridge;
import com.brivirix.thirdsdk.framework.widget.ThirdSDKWebView;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/***********************************************************************
 *
 * Description: 在线客服
 *
 ***********************************************************************/
public class CustomerServiceDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout backLayout;
    private LinearLayout closeLayout;
    private ThirdSDKWebView webView;
    private FrameLayout errorLayout;

    public CustomerServiceDialog(Context context) {
        this(context, true);
    }

    public CustomerServiceDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View mainView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_customer_service", mContext), null);
        backLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        closeLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        webView = mainView.findViewById(ResourceUtils.getId("thirdsdk_wv_customer_service", mContext));
        errorLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_layout_error", mContext));
        return mainView;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // mContext is cast to Activity here and in setListener, so this dialog must be constructed
        // with an Activity context; any other Context type throws ClassCastException.
        webView.addJavascriptInterface(new BaseWebBridge((Activity) mContext), BaseWebBridge.WEB_TAG);
        // The service URL is passed through RequestSigner.buildUrl before loading rather than
        // being loaded as a bare constant.
        webView.loadUrl(RequestSigner.buildUrl(mContext, UrlConfig.URL_SERVICE));
        webView.setListener((Activity) mContext, new ThirdSDKWebView.Listener() {

            @Override
            public void onExternalPageRequest(String url) {
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
            }

            @Override
            public void onPageLoading(int progress) {
                // This runs on every progress update, so show is called repeatedly on the one
                // LoadingManager instance during a load.
                LoadingManager.getInstance().show(mContext);
            }

            @Override
            public void onPageFinished(String url) {
                // Finished and error callbacks both clear the loading indicator and hide the float
                // button; they differ only in whether the error overlay is shown.
                LoadingManager.getInstance().dismiss();
                FloatButton.hideFloatButton(mContext);
                errorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                LoadingManager.getInstance().dismiss();
                FloatButton.hideFloatButton(mContext);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            }
        });
    }

    /**
     * 将 Activity 的 onActivityResult 转交给 {@code ThirdSDKWebView}
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // webView is only assigned in onCreateView, so results forwarded before the view has been
        // created have no web view to reach.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            // The back control behaves the same as onBackPressed below.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
        } else if (v == closeLayout) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
