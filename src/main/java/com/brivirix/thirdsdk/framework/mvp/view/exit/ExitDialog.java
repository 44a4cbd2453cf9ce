/*
 * Shows a confirmation dialog that asks whether to leave the game, built on BaseDialog.
 * onCreateView inflates the layout and looks up its views, and setUiBeforeShow reads those fields.
 * onCreateView must therefore run first. Cancel and confirm clicks go to the listener together
 * with the dialog itself. The dialog never dismisses itself here, so the caller decides what each
 * button does.
 */
package com.brivirix.thirdsdk.framework.mvp.view.exit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.callback.ThirdSDKDialogInterface;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private FrameLayout backLayout;
    private TextView titleView;
    private FrameLayout closeLayout;
    private TextView cancelView;
    private TextView confirmView;

    private ThirdSDKDialogInterface listener;

    /**
     * Defaults to a cancelable dialog.
     */
    public ExitDialog(Context context) {
        this(context, true);
    }

    public ExitDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }


    @Override
    public View onCreateView() {
        // The layout and ids are resolved by name through ResourceUtils. The view is inflated with
        // no parent, and BaseDialog takes the returned view.
        View contentView = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayout("thirdsdk_layout_exit", mContext), null);
        backLayout = contentView.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = contentView.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        closeLayout = contentView.findViewById(ResourceUtils.getId("thirdsdk_fl_close", mContext));
        cancelView = contentView.findViewById(ResourceUtils.getId("thirdsdk_tv_cancel", mContext));
        confirmView = contentView.findViewById(ResourceUtils.getId("thirdsdk_tv_confirm", mContext));
        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        // Hides the back and close controls, leaving cancel and confirm as the only ways to act on
        // the dialog.
        backLayout.setVisibility(View.GONE);
        closeLayout.setVisibility(View.GONE);
        titleView.setText(ResourceUtils.getString("thirdsdk_exit_game", mContext));

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. With no listener set, both buttons do nothing and the
        // dialog stays up.
        if (v == cancelView) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (v == confirmView) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }
    }

    /**
     * Returns this for chaining. onClick reads the field at click time, so a listener set after
     * showing still takes effect.
     */
    public ExitDialog setListener(ThirdSDKDialogInterface listener) {
        this.listener = listener;
        return this;
    }

}
