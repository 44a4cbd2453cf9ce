/*
 * Shows a modal loading dialog holding a 50dp spinning-line indicator, with fade-in and fade-out
 * animations. onCreateView inflates the layout and keeps its container. setUiBeforeShow builds the
 * indicator, centres it in that container and makes the dialog non-cancelable. Dismissing it also
 * hides the floating button, but only when SdkController reports that lifecycle handling is
 * enabled.
 */
package com.brivirix.thirdsdk.framework.mvp.view.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivirix.thirdsdk.framework.util.DensityUtil;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.framework.widget.dialog.FadeEnter.FadeEnter;
import com.brivirix.thirdsdk.framework.widget.dialog.FadeExit.FadeExit;
import com.brivirix.thirdsdk.framework.widget.loading.AVLoadingIndicatorView;
import com.brivirix.thirdsdk.framework.widget.loading.indicators.LineSpinFadeLoaderIndicator;
import com.brivirix.thirdsdk.sdk.SdkController;
import com.brivirix.thirdsdk.floating.FloatButton;

public class LoadingDialog extends BaseDialog {

    private FrameLayout container;

    public LoadingDialog(Context context) {
        this(context, true);
    }

    /**
     * The fade animations are set here so they are in place before the first show.
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        showAnim(new FadeEnter());
        dismissAnim(new FadeExit());
    }

    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayout("thirdsdk_layout_loading", mContext), null);
        container = contentView.findViewById(ResourceUtils.getId("thirdsdk_fl_container", mContext));
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        AVLoadingIndicatorView avi = new AVLoadingIndicatorView(mContext);
        // Setting min and max to the same dp-to-px value pins the indicator at 50dp square on any
        // screen density.
        avi.setMinWidth(DensityUtil.dpToPx(mContext, 50.0F));
        avi.setMinHeight(DensityUtil.dpToPx(mContext, 50.0F));
        avi.setMaxWidth(DensityUtil.dpToPx(mContext, 50.0F));
        avi.setMaxHeight(DensityUtil.dpToPx(mContext, 50.0F));
        avi.setIndicator(new LineSpinFadeLoaderIndicator());
        // The indicator colour comes from a colour resource found by name through ResourceUtils.
        avi.setIndicatorColor(mContext.getResources().getColor(
                ResourceUtils.getColor("thirdsdk_page_import", mContext)));

        // Wrap-content size plus centre gravity puts the fixed-size spinner in the middle of the
        // container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(avi, layoutParams);
        // Whatever cancelable flag was passed to the constructor, the dialog can't be cancelled
        // from the moment its UI is set up. It closes only through dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // The dialog closes first; the floating button is hidden only afterwards, and only when
        // lifecycle handling is on.
        super.dismiss();
        if (SdkController.getInstance().isLifecycleEnabled()) {
            FloatButton.hideFloatButton(mContext);
        }
    }

}
