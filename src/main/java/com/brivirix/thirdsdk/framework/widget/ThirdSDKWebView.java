/*
 * Wraps a WebView so a host can follow page loading through one Listener and still keep its own
 * WebViewClient. The constructor installs an inner WebViewClient and an inner WebChromeClient. The
 * overridden setWebViewClient only stores the caller's client, and the inner client calls that
 * client before it reports to the Listener. The pageError flag is set on a main-page error and
 * cleared at the next page start; while set, it holds back progress and finished reports for the
 * failed page. File chooser requests start an activity for result, so the host must route its
 * onActivityResult here for the waiting page callback to get its files.
 */
package com.brivirix.thirdsdk.framework.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 的网页控件：开启 JavaScript，把页面的开始、进度、完成、出错、下载和外部链接报告给 Listener，
 * 并把网页的选择文件交给 Activity 完成。
 */
@SuppressLint("SetJavaScriptEnabled")
public class ThirdSDKWebView extends WebView {

    /**
     * 打开文件选择器时 startActivityForResult 用的请求码，结果经 onActivityResult 送回网页
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 51426;

    /**
     * Needed only by onShowFileChooser; it stays null until setListener is called.
     */
    private Activity activity;
    /**
     * Null until setListener; every report checks it, so events that arrive earlier are dropped.
     */
    private Listener listener;

    /**
     * 调用方用 setWebViewClient 设置的 client。本类自己的 client 始终装在 WebView 上，
     * 收到的事件先交给它，所以它在 setListener 前后设置都照常起作用。
     */
    private WebViewClient webViewClient;

    /**
     * 网页等待的选择文件结果
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * 当前页面加载出错；出错的页面不再报告进度和完成，以免盖掉出错的界面
     */
    private boolean pageError;

    public ThirdSDKWebView(Context context) {
        this(context, null);
    }

    public ThirdSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript and DOM storage are enabled on every instance, whether it is built in code or
        // inflated from XML.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // super.setWebViewClient is required here, because this class's own setWebViewClient only
        // records the client and never installs it.
        super.setWebViewClient(new InnerWebViewClient());
        setWebChromeClient(new InnerWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (listener != null) {
                    // guessFileName builds a suggested name from the URL, the Content-Disposition
                    // header and the MIME type; the listener decides whether to download.
                    listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                            mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * activity 用来打开文件选择器，listener 接收页面事件
     */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 记下调用方的 client，由本类的 client 转交事件
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
    }

    /**
     * 重新加载当前页面
     */
    public void refresh() {
        reload();
    }

    /**
     * Activity 的 onActivityResult 转到这里，把选择的文件交给网页（取消时交 null）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored, and so is a result when no page is waiting; clearing
        // the callback afterwards means it is answered only once.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileCallback = null;
        }
    }

    private class InnerWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared first, so a new load after an error reports progress and finish again; the
            // caller's client is told first, then the Listener.
            pageError = false;
            if (webViewClient != null) {
                webViewClient.onPageStarted(view, url, favicon);
            }
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(view, url);
            }
            // The caller's client still hears about a finished page that failed; only the Listener
            // is held back.
            if (listener != null && !pageError) {
                listener.onPageFinished(url);
            }
        }

        /**
         * 新版本的 onReceivedError 默认只为主页面调用本方法，所以这里只收到整页的出错
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stays set until the next onPageStarted, so any later progress or finished event for
            // the failed page is kept from the Listener.
            pageError = true;
            if (webViewClient != null) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (listener != null) {
                listener.onPageError(errorCode, description, failingUrl);
            }
        }

        /**
         * 调用方的 client 先处理；它不处理的非 http(s) 链接不在网页里打开，报告为外部链接
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Example: a tel: link has a non-http scheme, so it is reported and its loading is
            // stopped by returning true, while http and https links return false and load in this
            // view. A URL with no scheme gives a null scheme and is treated as external too.
            String scheme = Uri.parse(url).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                // Returns true even when no Listener is set, so the link is still kept out of the
                // page.
                return true;
            }
            return false;
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {

        /**
         * 只报告 100 以下的进度：调用方在 onPageLoading 里显示加载框、在 onPageFinished 里关闭，
         * 而 100 可能在 onPageFinished 之后才到
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null && !pageError && newProgress < 100) {
                listener.onPageLoading(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 网页只等一个结果：上一次未返回的选择先以取消结束
            if (fileCallback != null) {
                // Answering null tells the page its earlier request was cancelled; the new
                // callback then takes its place.
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;
            try {
                // createIntent builds the chooser intent from the accept types and options the
                // page asked for.
                activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                // When no activity can handle the intent, the callback is dropped and false tells
                // WebView the request was not handled.
                fileCallback = null;
                return false;
            }
            return true;
        }
    }

    /**
     * 页面事件
     */
    public interface Listener {

        /**
         * Called for every page start, including the one that clears an earlier error.
         */
        void onPageStarted(String url, Bitmap favicon);

        /**
         * Receives only values below 100, and none after an error on the current page.
         */
        void onPageLoading(int progress);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        /**
         * suggestedFilename comes from URLUtil.guessFileName.
         */
        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * Called for non-http(s) navigation that the caller's client did not take; the view does
         * not load these pages itself.
         */
        void onExternalPageRequest(String url);
    }
}
