/*
 * Binds the current visitor to an account that already exists by asking for that account's
 * password. The account name comes from the class-wide static accountName, which BindAccountDialog
 * sets before show, and is displayed as text. The password field enables the bind button once its
 * trimmed text is non-empty, and a toggle flips the field between masked and plain text. Tapping
 * bind passes the name and password to the presenter's bindAccount. On success the visitor entry
 * is cleared, the last-login record and ThirdSDKUserDataConfig take the account name as both uName
 * and vName, and BindSuccessDialog replaces this dialog.
 */
package com.brivirix.thirdsdk.account.bind;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 已注册账号绑定
 */
public class BindRegisteredAccountDialog extends BaseDialog implements TextWatcher, View.OnClickListener, BindPasswordView {
    private TextView accountText;
    private EditText passwordInput;
    private ImageView passwordToggleIcon;
    private Button bindButton;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    private LinearLayout passwordToggleLayout;
    private String password;
    private BindActionListener actionListener;
    private ThirdSDKUserInfo userInfo;
    /**
     * Starts false, so the first tap on the toggle switches the field to plain text.
     */
    private boolean passwordVisible = false;
    /**
     * Static and shared by every instance, and separate from the same-named field in
     * BindAccountWithoutRegisterDialog; it keeps its value after dismiss until setAccountName runs
     * again.
     */
    private static String accountName;

    public BindRegisteredAccountDialog(Context context) {
        this(context, true);
    }

    public BindRegisteredAccountDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter is created per dialog with this instance as its view, so results arrive in
        // handleBindResponse or onError here.
        setActionListener(new AccountBindPresenter(this));
    }

    public BindRegisteredAccountDialog setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public static String getAccountName() {
        return accountName;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId("thirdsdk_layout_bind_account_registered", mContext),
                null
        );
        accountText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_account_num", mContext));
        passwordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password", mContext));
        passwordToggleIcon = view.findViewById(ResourceUtils.getId("thirdsdk_iv_show_password", mContext));
        bindButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_binding_now", mContext));
        passwordToggleLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_show_password", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        passwordToggleLayout.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);

        // Assigns the static value to itself through the getter, which changes nothing; the label
        // shows the name last passed to setAccountName.
        accountName = getAccountName();
        accountText.setText(accountName);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means spaces alone never enable the button, and the trimmed text is what is
        // sent and later stored.
        password = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(password)) {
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
            // Back dismisses this dialog and shows a new BindAccountDialog so that a different
            // account can be entered.
            new BindAccountDialog(mContext).show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == bindButton) {
            // Unlike the unregistered-account dialog, there is no confirmation field or match
            // check; the call goes out with whatever non-empty trimmed password was typed.
            actionListener.bindAccount(mContext, accountName, password);
        } else if (v == passwordToggleLayout) {// 控制密码是否显示
            if (passwordVisible) {// 当前显示，则隐藏密码
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                // Each branch switches the icon to the other drawable in step with the
                // transformation, so passwordVisible, the field and the icon change together.
                passwordToggleIcon.setImageResource(
                        ResourceUtils.getDrawableId("thirdsdk_icon_password_show", mContext)
                );
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                passwordToggleIcon.setImageResource(
                        ResourceUtils.getDrawableId("thirdsdk_icon_password_hide", mContext)
                );
                passwordVisible = true;
            }
        }
    }

    @Override
    public void handleBindResponse(ThirdSDKHttpResponse response) {
        // The response is not read; reaching here is treated as success. The visitor entry is
        // cleared before the last-login record is rewritten with the name, the password and a
        // non-visitor flag.
        AccountStorage.clearVisitorUser(mContext);
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setuName(accountName);
        userInfo.setvName(accountName);
        userInfo.setPwd(password);
        userInfo.setVisitor(false);
        // The same values go into the static ThirdSDKUserDataConfig fields, so code reading them
        // sees the bound account.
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
    public void onError(int errorCode, String errorMsg) {
        // Failure leaves the dialog open with its input intact and only shows the message.
        ToastUtils.show(mContext, errorMsg);
    }

    @Override
    public void setActionListener(BindActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
