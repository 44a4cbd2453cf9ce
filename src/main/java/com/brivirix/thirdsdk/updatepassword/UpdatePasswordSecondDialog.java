/*
 * Handles the second step of changing the password: the user types the new password twice, and if
 * both match, the presenter sends it with the token from the first step. setToken stores that
 * token in a static field before show(). onSuccess rewrites the stored last-login account with the
 * new password and opens UpdatePasswordSuccessDialog; onFailure only shows the message. The left
 * bar returns to UpdatePasswordFirstDialog, whose success path stores a fresh token.
 */
package com.brivirix.thirdsdk.updatepassword;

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

import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.SecondStepView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.validation.Validator;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.crypto.CipherUtils;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/**
 * 设置新密码界面
 *
 **/
public class UpdatePasswordSecondDialog extends BaseDialog implements TextWatcher, View.OnClickListener, SecondStepView {
    /**
     * This is static, so the value from setToken is shared by every instance and outlives
     * this dialog. The first step stores its f_token here.
     */
    private static String token;

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private Button nextButton;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;

    /**
     * Hold the latest text of both fields. Both are refreshed on any change to either field and
     * are null until the first change.
     */
    private String newPassword, confirmPassword;

    private BindActionListener presenter;

    /**
     * The last login account as read in onSuccess.
     */
    private ThirdSDKUserInfo userInfo;

    public UpdatePasswordSecondDialog(Context context) {
        this(context, true);
    }

    public UpdatePasswordSecondDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        setPresenter(new AccountBindPresenter(this));
    }

    /**
     * Returns this so the call can be chained before show(), as the first step does.
     */
    public UpdatePasswordSecondDialog setToken(String token) {
        UpdatePasswordSecondDialog.token = token;
        return this;
    }

    /**
     * Returns null if setToken has not been called since the class was loaded.
     */
    public static String getToken() {
        return token;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_update_password_second_step", mContext), null);

        newPasswordInput = view.findViewById(ResourceUtils.getViewId("thirdsdk_et_input_new_password", mContext));
        confirmPasswordInput = view.findViewById(ResourceUtils.getViewId("thirdsdk_et_confirm_password", mContext));

        nextButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_next", mContext));
        leftLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_right", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        token = getToken();
        // Both fields share one watcher, and onTextChanged rereads both, so a change to either
        // updates both values.
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            dismiss();
            new UpdatePasswordFirstDialog(mContext).show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == nextButton) {
            // When isSameString is false, the mismatch toast is shown and no request is sent.
            if (Validator.isSameString(newPassword, confirmPassword)) {
                // Sends the entered password together with the value stored by setToken.
                presenter.updatePassword(mContext, ThirdSDKUserDataConfig.uName, newPassword, token);
            } else {
                ToastUtils.show(mContext, "两次密码输入不一致");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads both views directly, because the shared watcher is not told which field changed.
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();

        // Next needs both fields filled. For example, "abc" with an empty confirm field keeps it
        // disabled.
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onSuccess(ThirdSDKHttpResponse response) {
        // The stored account is rewritten so it holds the new password, not the old one. It is
        // given as typed: LoginManager and AccountStorage encrypt it when they save it.
        AccountStorage.clearCurrentAccount(mContext);

        // Encrypts the new password with the key from AccountStorage. This value is used only by
        // the last setPwd call below.
        String encryptedPassword = CipherUtils.encrypt(newPassword, AccountStorage.getPasswordKey(mContext));

        // The same object is passed to both saves below, after its password is replaced.
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setPwd(newPassword);

        LoginManager.getInstance().saveLastLoginAccount(mContext, userInfo);
        AccountStorage.saveThirdUser(mContext, userInfo);

        // Reads the last login account again after the saves and sets the encrypted password on
        // the object returned.
        LoginManager.getInstance().getLastLoginAccount(mContext).setPwd(encryptedPassword);

        // Dismisses only after storage is updated, then shows the success screen.
        dismiss();
        new UpdatePasswordSuccessDialog(mContext).show();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // The fields keep their text after an error, so the user can send again.
        ToastUtils.show(mContext, message);
    }

    @Override
    public void setPresenter(BindActionListener presenter) {
        this.presenter = presenter;
    }
}
