/*
 * Hosts a payment web page in a non-cancelable dialog and turns the page's actions into payment
 * results for the SDK user listener. setPayUrl and setRoleInfo are chained before showing.
 * setUiBeforeShow builds the web view and a hidden error view in the container, hands wallet-app
 * URLs to external apps, exposes this dialog to page script through PayJsInterface, and loads the
 * URL. The pay listener methods then report to the user listener fetched from SdkController, and
 * most of them dismiss the dialog. UnionPay data is passed on to ThirdSDKPayActivity, which
 * reports the final result itself.
 */
package com.brivirix.thirdsdk.framework.mvp.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKDialogInterface;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKPayListener;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.mvp.view.tips.TipsDialog;
import com.brivirix.thirdsdk.framework.util.CommonUtils;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.web.BaseWebBridge;
import com.brivirix.thirdsdk.framework.web.js.PayJsInterface;
import com.brivirix.thirdsdk.framework.widget.ThirdSDKWebView;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends BaseDialog implements View.OnClickListener, ThirdSDKPayListener, ThirdSDKWebView.Listener {

    private FrameLayout container;
    private ThirdSDKWebView webView;
    private View errorView;

    /**
     * Must be set through setPayUrl before the dialog is shown, because setUiBeforeShow loads it
     * only once.
     */
    private String payUrl;
    /**
     * Built lazily on the first goBack and reused on every later call.
     */
    private TipsDialog exitDialog;
    /**
     * Passed back to the user listener on success and forwarded to ThirdSDKPayActivity for
     * UnionPay payments.
     */
    private ThirdSDKPayRoleInfo roleInfo;
    private ThirdSDKUserListener userListener;

    public PayDialog(Context context) {
        this(context, false);
    }

    public PayDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    @Override
    public View onCreateView() {
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_pay", mContext), null);
        container = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_fl_container", mContext));
        return dialogView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void setUiBeforeShow() {
        // The listener is read once per show, so a listener registered on SdkController after this
        // point is not seen by this dialog.
        userListener = SdkController.getInstance().getUserListener();
        webView = new ThirdSDKWebView(mContext);
        // 设置webview背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The error view sits over the web view in the same container and starts hidden.
        // onPageError reveals it, and a tap on it reloads the page.
        errorView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_error_net", mContext), null);
        errorView.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(errorView, layoutParams);
        errorView.setVisibility(View.GONE);

        // Cancel is turned off whatever the constructor flag was, so the dialog closes only
        // through the pay callbacks, backward or the goBack confirmation.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These wap pay links are handed to an installed app through ACTION_VIEW.
                // Returning true keeps the web view from loading them itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    if (CommonUtils.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    } else {
                        ToastUtils.show(mContext, "需安装微信");
                    }
                    return true;
                }

                // Covers links with the alipay scheme and intent: links that mention alipay.
                if (url.startsWith("alipay") || (url.startsWith("intent") && url.contains("alipay"))) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    if (url.startsWith("intent")) {
                        try {
                            // An intent: URL is parsed into a full Intent. Adding BROWSABLE and
                            // clearing the component and selector limits the launch to activities
                            // that accept browsable links. On a parse error, the plain ACTION_VIEW
                            // intent built above is used instead.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                        } catch (URISyntaxException e) {
                            Logger.e(e.toString());
                        }
                    }
                    if (CommonUtils.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    } else {
                        ToastUtils.show(mContext, "需安装支付宝");
                    }

                    return true;
                }

                // Any other URL is left to the web view's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        // The cast requires mContext to be an Activity, or it throws. The interface receives this
        // dialog as its ThirdSDKPayListener.
        webView.addJavascriptInterface(new PayJsInterface((Activity) mContext, this), BaseWebBridge.PAY_TAG);
        webView.loadUrl(payUrl);
        webView.setListener((Activity) mContext, this);
    }

    public PayDialog setRoleInfo(ThirdSDKPayRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        return this;
    }

    public PayDialog setPayUrl(String payUrl) {
        this.payUrl = payUrl;
        return this;
    }

    @Override
    public void goBack() {
        // Asks for confirmation before leaving. Confirming hides the loading indicator, reports a
        // cancel and closes the pay dialog, while the tips dialog's own cancel does nothing.
        if (exitDialog == null) {
            exitDialog = new TipsDialog(mContext)
                    .setReportOnCancel(false)
                    .setReportOnDismiss(true)
                    .setType(3)
                    .setCallback(new ThirdSDKDialogInterface() {
                        @Override
                        public void onCancel(Dialog dialog) {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            LoadingManager.getInstance().hide();

                            if (userListener != null) {
                                userListener.onPayCancel();
                            }

                            dismiss();
                        }
                    });
        }

        // The show is posted to the main looper so it runs on the UI thread whichever thread calls
        // goBack. The isShowing check stops a second show from stacking.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exitDialog != null && !exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
        });
    }

    @Override
    public void backward() {
        // Steps back through page history. Once no history is left, the dialog closes without
        // reporting anything to the listener.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void forward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void payClose() {
        if (userListener != null) {
            userListener.onPayCancel();
        }

        dismiss();
    }

    @Override
    public void paySuccess() {
        // The outcome is recorded on SdkController before the listener is told.
        SdkController.getInstance().setCurrentAction(LoginType.USER_PAY_SUCCESS);

        if (userListener != null) {
            userListener.onPaySuccess(roleInfo);
        }

        dismiss();
    }

    @Override
    public void payFail() {
        SdkController.getInstance().setCurrentAction(LoginType.USER_PAY_FAIL);

        if (userListener != null) {
            userListener.onPayFail("支付失败！");
        }

        dismiss();
    }

    @Override
    public void payWeixin(String payData) {
        // Empty data is reported as a failure, and the dialog stays open.
        if (TextUtils.isEmpty(payData)) {
            ToastUtils.show(mContext, "WeChat pay fail.");

            SdkController.getInstance().setCurrentAction(LoginType.USER_PAY_FAIL);

            if (userListener != null) {
                userListener.onPayFail("WeChat pay fail.");
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(payData);
            String payUrl = jsonObject.getString("payUrl");
            // getString throws when the key is absent, so a payload without queryUrl fails the
            // same way as malformed JSON.
            jsonObject.getString("queryUrl");
            // A weixin scheme URL opens the app. Any other URL is loaded in this web view with a
            // fixed Referer header.
            if (payUrl.contains("weixin://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(payUrl);
                intent.setData(uri);
                if (CommonUtils.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.show(mContext, "需安装微信");
                }
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://pay.example");
                webView.loadUrl(payUrl, extraHeaders);
            }
        } catch (JSONException e) {
            // After a parse failure the dialog also stays open once the failure has been reported.
            Logger.e(e.toString());
            ToastUtils.show(mContext, "WeChat pay exception.");

            SdkController.getInstance().setCurrentAction(LoginType.USER_PAY_FAIL);

            if (userListener != null) {
                userListener.onPayFail("WeChat pay exception.");
            }
        }
    }

    @Override
    public void payUpomp(String payData) {
        // Empty data fails the same way as in payWeixin, and the dialog stays open.
        if (TextUtils.isEmpty(payData)) {
            ToastUtils.show(mContext, "Upop pay fail.");

            SdkController.getInstance().setCurrentAction(LoginType.USER_PAY_FAIL);

            if (userListener != null) {
                userListener.onPayFail("Upop pay fail.");
            }
        } else {
            // Non-empty data is packed under ThirdSDKPayActivity's keys with GAME_PAY as the
            // source, so the activity reports the result to the user listener. This dialog then
            // closes without reporting anything itself.
            Bundle bundle = new Bundle();
            bundle.putString(ThirdSDKPayActivity.PAY_TYPE_KEY, ThirdSDKPayActivity.UPOP_PAY);
            bundle.putString(ThirdSDKPayActivity.PAY_DATA_KEY, payData);
            bundle.putString(ThirdSDKPayActivity.PAY_SOURCE_KEY, ThirdSDKPayActivity.GAME_PAY);
            bundle.putSerializable(ThirdSDKPayActivity.ROLE_INFO_KEY, roleInfo);
            Intent intent = new Intent(mContext, ThirdSDKPayActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            this.dismiss();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageLoading(int newProgress) {
        // Called on every progress update, so the loading indicator is asked to show again and
        // again while a page loads.
        LoadingManager.getInstance().show(mContext);
    }

    @Override
    public void onPageFinished(String url) {
        LoadingManager.getInstance().hide();
        // The error view is hidden 500 ms after any finished load, so a reload triggered from the
        // error view clears it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        LoadingManager.getInstance().hide();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onClick(View view) {
        // Only the error view has this listener, and tapping it reloads the current page.
        if (view == errorView) {
            webView.reload();
        }
    }

}
