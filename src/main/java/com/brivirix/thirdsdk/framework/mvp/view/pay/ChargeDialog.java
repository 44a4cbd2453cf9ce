/*
 * Collects a top-up amount in a dialog and passes it to a callback the caller supplies.
 * onCreateView inflates the layout and finds the input and the two buttons. setUiBeforeShow then
 * wires their clicks and a cancel listener, and it relies on the views onCreateView found. onClick
 * checks the text before reporting it. The callback is optional: each report is skipped when none
 * is set, but the dialog is still dismissed.
 */
package com.brivirix.thirdsdk.framework.mvp.view.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

public class ChargeDialog extends BaseDialog implements View.OnClickListener {

    private EditText amountInput;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * onConfirmed receives the amount rebuilt from the parsed int, not the raw text the user
     * typed.
     */
    public interface ChargeCallback {
        void onCancelled(Dialog dialog);

        void onConfirmed(Dialog dialog, String money);
    }

    private ChargeCallback callback;

    public ChargeDialog(Context context) {
        this(context, true);
    }

    public ChargeDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    @Override
    public View onCreateView() {
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_pay_charge_money", mContext), null);
        amountInput = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_et_charge_money", mContext));
        cancelView = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_tv_cancel", mContext));
        confirmView = dialogView.findViewById(ResourceUtils.getViewId("thirdsdk_tv_confirm", mContext));

        return dialogView;
    }

    @Override
    public void setUiBeforeShow() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Fires only when the dialog is cancelled, such as by the back key while cancelable. The
        // cancel button reports directly and then calls dismiss, which does not fire this
        // listener, so each path reports once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancelled(ChargeDialog.this);
                }
            }
        });
        // Outside touches are ignored, so a cancel comes only from the back key or the cancel
        // button.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView) {
            if (callback != null) {
                callback.onCancelled(this);
            }
            dismiss();
        } else if (view == confirmView) {
            String input = amountInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                ToastUtils.show(mContext, "请输入充值金额！");
                return;
            }
            // parseInt rejects non-digits and values beyond the int range, for example "12a" or
            // "99999999999". Both end at the second toast without calling the callback.
            int amount = 0;
            try {
                amount = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                ToastUtils.show(mContext, "请输入正常金额！");
                return;
            }

            // Only 0 and values above 100000 are refused here: "100000" passes and "100001" is
            // refused.
            if (amount == 0) {
                ToastUtils.show(mContext, "当前金额为0！");
                return;
            } else if (amount > 100000) {
                ToastUtils.show(mContext, "当前金额大于十万！");
                return;
            }

            // 确认
            if (callback != null) {
                // String.valueOf rebuilds the text from the int, so an input of "007" is reported
                // as "7".
                callback.onConfirmed(this, String.valueOf(amount));
            }
            dismiss();
        }
    }

    public ChargeDialog setCallback(ChargeCallback callback) {
        this.callback = callback;
        return this;
    }

}
