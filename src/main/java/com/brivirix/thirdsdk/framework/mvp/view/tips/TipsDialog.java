/*
 * Shows a confirm/cancel prompt in one of three layouts. Callers set texts, type, flags and
 * callback through chained setters before showing it. setUiBeforeShow then picks the layout,
 * copies non-empty texts into every layout's views and wires the buttons. A click records whether
 * the user cancelled, dismisses the dialog, then calls the callback; the back key goes through
 * cancel(). dismiss() combines that record with reportOnCancel or reportOnDismiss to show or hide
 * the floating button, but only while the SDK lifecycle is enabled.
 */
package com.brivirix.thirdsdk.framework.mvp.view.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKDialogInterface;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.Attention.Tada;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.framework.widget.dialog.BounceEnter.BounceBottomEnter;
import com.brivirix.thirdsdk.framework.widget.dialog.ZoomExit.ZoomOutExit;
import com.brivirix.thirdsdk.sdk.SdkController;

/**
 * 提示弹窗
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * type12Layout is visible for every type except 3, together with type1Layout (default) or
     * type2Layout (type 2); type3Layout is visible only for type 3.
     */
    private LinearLayout type1Layout;
    private LinearLayout type12Layout;
    private LinearLayout type2Layout;
    private RelativeLayout type3Layout;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView confirmView2;
    private TextView content3View;
    private TextView cancelView3;
    private TextView confirmView3;

    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    /**
     * Applied through setCancelable in setUiBeforeShow, replacing the constructor's cancelable
     * argument. It defaults to false, so the back key stays off unless this is set.
     */
    private boolean dismissible;
    private int type;
    private boolean reportOnCancel;
    private boolean reportOnDismiss;
    private ThirdSDKDialogInterface callback;

    /**
     * Set to true by the cancel buttons and cancel(), and set to false only by the confirm
     * buttons. dismiss() reads it to choose between reportOnCancel and reportOnDismiss.
     */
    private boolean canceledByUser;

    public TipsDialog(Context context) {
        this(context, true);
    }

    public TipsDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        // These animations apply to every type; type 3 replaces the show animation in
        // setUiBeforeShow.
        showAnim(new BounceBottomEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true);
    }

    @Override
    public View onCreateView() {
        // Views are looked up by resource name through ResourceUtils. A name that findViewById
        // does not find in the inflated layout leaves its field null.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_tips", mContext), null);
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        contentView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_content", mContext));
        cancelView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_cancel", mContext));
        confirmView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_confirm", mContext));
        type1Layout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_type1", mContext));
        type12Layout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_type12", mContext));
        type2Layout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_type2", mContext));
        confirmView2 = view.findViewById(ResourceUtils.getId("thirdsdk_tv_confirm2", mContext));

        content3View = view.findViewById(ResourceUtils.getId("thirdsdk_tv_content3", mContext));
        cancelView3 = view.findViewById(ResourceUtils.getId("thirdsdk_tv_cancel3", mContext));
        confirmView3 = view.findViewById(ResourceUtils.getId("thirdsdk_tv_confirm3", mContext));
        type3Layout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_type3", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Any type other than 2 or 3, including the unset value 0, gets the type 1 arrangement.
        switch (type) {
            case 2:
                type12Layout.setVisibility(View.VISIBLE);
                type3Layout.setVisibility(View.GONE);
                type1Layout.setVisibility(View.GONE);
                type2Layout.setVisibility(View.VISIBLE);
                break;
            case 3:
                type12Layout.setVisibility(View.GONE);
                type3Layout.setVisibility(View.VISIBLE);
                // Type 3 swaps the bounce entry for Tada and keeps the zoom-out exit and the dim.
                showAnim(new Tada()).dismissAnim(new ZoomOutExit()).dimEnabled(true);
                break;
            default:
                type12Layout.setVisibility(View.VISIBLE);
                type3Layout.setVisibility(View.GONE);
                type1Layout.setVisibility(View.VISIBLE);
                type2Layout.setVisibility(View.GONE);
                break;
        }
        // Empty or null texts leave the layout's own text in place. Content, cancel and confirm
        // texts go into the matching view of each layout, so whichever layout is visible shows
        // them.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            content3View.setText(contentText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            cancelView3.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
            confirmView2.setText(confirmText);
            confirmView3.setText(confirmText);
        }
        setCancelable(dismissible);
        setCanceledOnTouchOutside(false);
        // A back-key cancel counts as a user cancel (see cancel()) and also reaches
        // callback.onCancel, just like the cancel buttons.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel(TipsDialog.this);
                }
            }
        });

        // All five buttons get listeners, including those in hidden layouts; onClick tells them
        // apart by identity.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        confirmView2.setOnClickListener(this);
        cancelView3.setOnClickListener(this);
        confirmView3.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first, and the floating button is handled afterwards. With
        // canceledByUser true, reportOnCancel decides; otherwise reportOnDismiss decides. For
        // example, a confirm click with reportOnDismiss false hides the button. When the SDK
        // lifecycle is disabled, the button is left untouched.
        super.dismiss();
        if (canceledByUser) {
            if (reportOnCancel) {
                if (SdkController.getInstance().isLifecycleEnabled()) {
                    FloatButton.showFloatButton(mContext);
                }
            } else {
                if (SdkController.getInstance().isLifecycleEnabled()) {
                    FloatButton.hideFloatButton(mContext);
                }
            }
        } else {
            if (reportOnDismiss) {
                if (SdkController.getInstance().isLifecycleEnabled()) {
                    FloatButton.showFloatButton(mContext);
                }
            } else {
                if (SdkController.getInstance().isLifecycleEnabled()) {
                    FloatButton.hideFloatButton(mContext);
                }
            }
        }
    }

    /**
     * A back-key cancel posts the cancel listener and dismisses at once, so the flag is set here,
     * before dismiss() reads it.
     */
    @Override
    public void cancel() {
        canceledByUser = true;
        super.cancel();
    }

    @Override
    public void onClick(View v) {
        // The flag is set before dismiss() so the floating-button choice matches this click. The
        // callback runs only after the dialog has been dismissed.
        if (v == cancelView || v == cancelView3) {
            canceledByUser = true;
            dismiss();
            if (callback != null) {
                callback.onCancel(this);
            }
        } else if (v == confirmView || v == confirmView2 || v == confirmView3) {
            canceledByUser = false;
            dismiss();
            if (callback != null) {
                callback.onConfirm(this);
            }
        }
    }

    public TipsDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TipsDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public TipsDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TipsDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public TipsDialog setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public boolean isReportOnCancel() {
        return reportOnCancel;
    }

    public TipsDialog setReportOnCancel(boolean reportOnCancel) {
        this.reportOnCancel = reportOnCancel;
        return this;
    }

    public boolean isReportOnDismiss() {
        return reportOnDismiss;
    }

    public TipsDialog setReportOnDismiss(boolean reportOnDismiss) {
        this.reportOnDismiss = reportOnDismiss;
        return this;
    }

    /**
     * 2 and 3 select their own layouts, and any other value selects the default one. The type is
     * read only in setUiBeforeShow, so it must be set before showing.
     */
    public TipsDialog setType(int type) {
        this.type = type;
        return this;
    }

    public TipsDialog setCallback(ThirdSDKDialogInterface callback) {
        this.callback = callback;
        return this;
    }
}
