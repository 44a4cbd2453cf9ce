/*
 * Asks the user to confirm hiding the float button: either button closes the dialog, and only the
 * hide button also calls FloatButton.hideFloatButton.
 */
package com.brivirix.thirdsdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/***********************************************************************
 *
 * Description: 关闭浮窗
 *
 ***********************************************************************/
public class HideFloatDialog extends BaseDialog implements View.OnClickListener {
    private TextView hideText;
    private TextView cancelText;

    public HideFloatDialog(Context context) {
        this(context, true);
    }

    public HideFloatDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View mainView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_hide_float_button", mContext), null);
        hideText = mainView.findViewById(ResourceUtils.getId("thirdsdk_tv_hide", mContext));
        // Both text views act as buttons; their listeners are attached in setUiBeforeShow.
        cancelText = mainView.findViewById(ResourceUtils.getId("thirdsdk_tv_cancel", mContext));
        return mainView;
    }

    @Override
    public void setUiBeforeShow() {
        hideText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the branch, so cancel needs no code of its own to close the dialog.
        dismiss();
        if (v == cancelText) {
        } else if (v == hideText) {
            FloatButton.hideFloatButton(mContext);
        }
    }
}
