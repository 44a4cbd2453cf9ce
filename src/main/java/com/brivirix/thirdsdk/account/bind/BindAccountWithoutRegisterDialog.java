/*
 * Lets a visitor bind to an account name that is not yet registered by choosing a password. The
 * account name arrives through the class-wide static accountName, set before show. The two
 * password fields enable the bind button once both are non-empty, and a match check gates the
 * presenter's bindAccount call. On a successful reply the stored visitor user is cleared, and the
 * last-login record and ThirdSDKUserDataConfig are rewritten with the new name and password before
 * BindSuccessDialog replaces this dialog.
 */
package com.brivirix.thirdsdk.account.bind;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindPasswordView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.validation.Validator;

/**
 * 未注册账号绑定
 */
public class BindAccountWithoutRegisterDialog extends BaseDialog implements TextWatcher, View.OnClickListener, BindPasswordView {
    private TextView tipsText;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button bindButton;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    private BindActionListener actionListener;
    private String password;
    private String confirmPassword;
    private ThirdSDKUserInfo userInfo;
    /**
     * Static and shared by every instance, so setAccountName has to run before show; the value
     * remains after this dialog closes and is what setUiBeforeShow places in the tip text.
     */
    private static String accountName;

    public BindAccountWithoutRegisterDialog(Context context) {
        this(context, true);
    }

    public BindAccountWithoutRegisterDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        setActionListener(new AccountBindPresenter(this));
    }

    public BindAccountWithoutRegisterDialog setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public static String getAccountName() {
        return accountName;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId("thirdsdk_layout_bind_account_without_register", mContext),
                null
        );
        tipsText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_warm_tips", mContext));
        passwordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password", mContext));
        confirmPasswordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password_again", mContext));
        bindButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_binding_now", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Assigns the static field its own value through the getter, so nothing changes; a null
        // name would appear as "null" in the tip through string concatenation.
        accountName = getAccountName();
        passwordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
        tipsText.setText("游客账号将绑定账号" + accountName + "，请设置登录密码：");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same watcher is attached to both fields, so a change in either re-reads and trims
        // both; for example, password "abc" with an empty confirmation keeps the button disabled.
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            dismiss();
            new BindAccountDialog(mContext).show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == bindButton) {
            // Sending is gated on Validator.isSameString for the two trimmed values; otherwise a
            // toast is shown and nothing is sent.
            if (Validator.isSameString(password, confirmPassword)) {
                actionListener.bindAccount(mContext, accountName, password);
            } else {
                ToastUtils.show(mContext, "两次输入密码不一致");
            }
        }
    }

    @Override
    public void handleBindResponse(ThirdSDKHttpResponse response) {
        // The response body is not read; reaching this method is treated as success. The visitor
        // entry is cleared first, then the last-login record is loaded and rewritten so that uName
        // and vName both become the bound account name and the visitor flag is off.
        AccountStorage.clearVisitorUser(mContext);
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setuName(accountName);
        userInfo.setvName(accountName);
        // The stored password is the trimmed text of the first field.
        userInfo.setPwd(password);
        userInfo.setVisitor(false);
        // The static ThirdSDKUserDataConfig fields are set to the same values, so readers of that
        // config see the bound account.
        ThirdSDKUserDataConfig.uName = accountName;
        ThirdSDKUserDataConfig.vName = accountName;
        ThirdSDKUserDataConfig.isVisitor = false;
        // Both stores are written only after the record is fully updated.
        LoginManager.getInstance().saveLastLoginAccount(mContext, userInfo);
        AccountStorage.saveThirdUser(mContext, userInfo);

        dismiss();
        new BindSuccessDialog(mContext).show();
    }

    @Override
    public void setActionListener(BindActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Failure only shows the message; the dialog stays open with its input for another
        // attempt.
        ToastUtils.show(mContext, errorMsg);
    }
}
