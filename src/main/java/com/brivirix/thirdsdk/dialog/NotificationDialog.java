/*
 * Shows an announcement page in a full-screen, transparent dialog that extends plain Dialog rather
 * than BaseDialog, so it sets up its own window and view in onCreate. The caller passes the page
 * address through setUrl. createContentView reads that address when onCreate runs, which is on the
 * first show, so setUrl must come before show. A listener drives the shared LoadingManager and an
 * error overlay and hides the float button once the page finishes or fails. The right control
 * dismisses the dialog and brings the float button back.
 */
package com.brivirix.thirdsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.account.bind.BindRegisteredAccountDialog;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ViewUtils;
import com.brivirix.thirdsdk.framework.widget.ThirdSDKWebView;

/***********************************************************************
 *
 * Description: 公告弹窗
 *
 ***********************************************************************/
public class NotificationDialog extends Dialog implements View.OnClickListener {
	private LinearLayout leftLayout;
	private RelativeLayout rightLayout;
	private ThirdSDKWebView webView;
	private FrameLayout errorLayout;
    private String url;
    private Context context;

    public NotificationDialog(Context context) {
        // The dialog theme is looked up by name, and the given context is also kept for inflating
        // views and for the Activity cast in createContentView.
        super(context, ResourceUtils.getStyleId("thirdsdk_theme_dialog", context));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is configured before setContentView so the transparent background and
        // full-screen size apply to the first layout pass.
        setupWindow();
        setContentView(createContentView());
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewUtils.setupDecorView(getWindow().getDecorView(), true, 0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_notification_outside", context), null);
		leftLayout = contentView.findViewById(ResourceUtils.getId("thirdsdk_ll_left", context));
		rightLayout = contentView.findViewById(ResourceUtils.getId("thirdsdk_rl_right", context));
        webView = contentView.findViewById(ResourceUtils.getId("thirdsdk_wv_notification_outside", context));
        errorLayout  = contentView.findViewById(ResourceUtils.getId("thirdsdk_layout_error", context));
		
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
		
		// context is cast to Activity here, so the dialog must be created from an Activity.
		webView.setListener((Activity) context, new ThirdSDKWebView.Listener() {

			@Override
			public void onExternalPageRequest(String url) {
			}

			@Override
			public void onPageStarted(String url, Bitmap favicon) {
			}

			@Override
			public void onPageLoading(int progress) {
				// Called for each progress step, so the shared loading indicator may be shown many
				// times in one load.
				LoadingManager.getInstance().show(context);
			}
			
			@Override
			public void onPageFinished(String url) {
				LoadingManager.getInstance().dismiss();
				FloatButton.hideFloatButton(context);
				errorLayout.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageError(int errorCode, String description, String failingUrl) {
				LoadingManager.getInstance().dismiss();
				FloatButton.hideFloatButton(context);
				errorLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
					String contentDisposition, String userAgent) {				
			}
		});
		// url is read only here, during onCreate; a null url means nothing was set before show,
		// and calling setUrl afterwards does not reload the page.
		webView.loadUrl(url);
        return contentView;
    }

    /**
     * Returns this so the calls can be chained, as in new
     * NotificationDialog(ctx).setUrl(u).show().
     */
    public NotificationDialog setUrl(String url) {
        this.url = url;
        return this;
    }

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
	}
	
    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            // The bind dialog is shown before this one is dismissed; unlike the right control,
            // this path does not bring the float button back.
            new BindRegisteredAccountDialog(context).show();
            dismiss();
        } else if (v == rightLayout) {
            dismiss();
            // This brings back the float button that the page callbacks hid.
            FloatButton.showFloatButton(context);
        }
    }
}
