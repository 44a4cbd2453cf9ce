/*
 * Confirms a successful phone bind. Confirm closes this dialog and opens the account dialog, and
 * Close only dismisses it. It is shown after either bind success callback in the second phone
 * step.
 */
package com.brivirix.thirdsdk.realname.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/**
 * description：手机验证成功对话框
 */
public class VerifySuccessDialog extends BaseDialog implements View.OnClickListener {
    private Button confirmButton;
    private RelativeLayout rightLayout;

    public VerifySuccessDialog(Context context) {
        this(context,true);
    }

    public VerifySuccessDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_phone_verify_success",mContext),null);
        confirmButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_confirm",mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Only Close and Confirm get listeners, so this layout has no Back path.
        rightLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == rightLayout){
            //关闭
            dismiss();
        }else if(view == confirmButton){
            //确定
            dismiss();
            // The account dialog opens only after this dialog is dismissed.
            new AccountDialog(mContext).show();
        }
    }
}
