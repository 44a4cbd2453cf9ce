/*
 * Shows the account home dialog and routes the user to the next account dialog. onCreateView
 * inflates the layout by resource name and caches its views. setUiBeforeShow fills the name and
 * bind entry from the static ThirdSDKUserDataConfig and registers this class as the click
 * listener. onClick always closes this dialog before opening the chosen one, so only one of these
 * dialogs is on screen at a time.
 */
package com.brivirix.thirdsdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.account.bind.BindPhoneInputDialog;
import com.brivirix.thirdsdk.switchaccount.SwitchAccountDialog;
import com.brivirix.thirdsdk.updatepassword.UpdatePasswordFirstDialog;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/***********************************************************************
 *
 * Description: 账号主页
 *
 ***********************************************************************/
public class AccountDialog extends BaseDialog implements View.OnClickListener {
    private TextView accountNameText;
    private TextView bindText;
    private LinearLayout updatePasswordLayout;
    private LinearLayout safetyLayout;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;

    public AccountDialog(Context context) {
        this(context, true);
    }

    public AccountDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are resolved from name strings through ResourceUtils rather than
        // from compiled R fields, so each name here must match a resource in the host app.
        View mainView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_my_account", mContext), null);
        accountNameText = mainView.findViewById(ResourceUtils.getId("thirdsdk_tv_account_name", mContext));
        bindText = mainView.findViewById(ResourceUtils.getId("thirdsdk_tv_bind", mContext));
        updatePasswordLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_update_password", mContext));
        safetyLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_safety_setting", mContext));
        leftLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return mainView;
    }

    @Override
    public void setUiBeforeShow() {
        String accountName = ThirdSDKUserDataConfig.vName;
        // append adds the name after whatever text the layout already gives this view, such as a
        // label, instead of replacing it.
        accountNameText.append(accountName);
        boolean isVisitor = ThirdSDKUserDataConfig.isVisitor;//是否为游客
        // Only a visitor account sees the bind entry; a registered account has it hidden with
        // GONE, so it also takes no layout space.
        if (isVisitor) {//若游客，则显示绑定入口
            bindText.setVisibility(View.VISIBLE);
        } else {
            bindText.setVisibility(View.GONE);
        }
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        bindText.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the branch means every click closes this dialog, including
        // rightLayout, whose branch opens nothing else.
        dismiss();
        if (v == leftLayout) {
            // The left control leads to the switch-account dialog rather than acting as a plain
            // back button.
            new SwitchAccountDialog(mContext).show();
        } else if (v == rightLayout) {
        } else if (v == bindText) {
            // The string passed to setFromTag is the bind dialog's own argument and is kept exactly
            // as written.
            new BindPhoneInputDialog(mContext).setFromTag("thirdsdk_my_account").show();
        } else if (v == updatePasswordLayout) {
            // The update-password flow starts with its first-step dialog.
            new UpdatePasswordFirstDialog(mContext).show();
        } else if (v == safetyLayout) {
            // SafetySettingDialog's own left control reopens a new AccountDialog, so the two
            // dialogs can be moved between in both directions.
            new SafetySettingDialog(mContext).show();
        }
    }
}
