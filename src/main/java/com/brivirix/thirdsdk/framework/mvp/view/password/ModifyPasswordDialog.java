/*
 * Last step of password recovery: the user enters a new password twice and, if the two match, the
 * presenter submits it with the account and the token from the verification-code check. On success
 * the server message is toasted and LoginAccountDialog opens; on failure only the message is shown
 * and this dialog stays. Back opens a new PhoneFindPasswordDialog for the same account, which
 * starts a fresh verification round. PhoneFindPasswordDialog sets the account and token through
 * the fluent setters before calling show. Only the find-password callbacks of the contract are
 * handled.
 */
package com.brivirix.thirdsdk.framework.mvp.view.password;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.presenter.PasswordPresenter;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKPasswordContract;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

public class ModifyPasswordDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKPasswordContract.View {
    private TextView titleView;
    private FrameLayout backLayout;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView confirmView;
    private ThirdSDKPasswordContract.Presenter presenter;
    private ThirdSDKUserListener userListener;
    private LoginType operationType;
    /**
     * The phone number used as the account. It is sent to findPassword and reused as the phone
     * when going back.
     */
    private String account;
    /**
     * Set from the f_token field of the check-code response. If setToken is never called it stays
     * null and is passed to findPassword as null.
     */
    private String token;

    public ModifyPasswordDialog(Context context) {
        this(context, true);
    }

    public ModifyPasswordDialog(Context context, boolean isCancelable) {
        super(context, isCancelable);
        setPresenter(new PasswordPresenter(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_password_modify", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        newPasswordEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_new_password", mContext));
        confirmPasswordEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_new_password_confirm", mContext));
        confirmView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_confirm_modify", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getStringId("thirdsdk_modify_password", mContext));
        backLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            goBack();
        } else if (v == confirmView) {
            // Plain string equality on the full text, so two entries that differ only by a
            // trailing space count as different. No length or strength check happens before the
            // request.
            if (newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                presenter.findPassword(mContext, account, newPasswordEdit.getText().toString(), token);
            } else {
                ToastUtils.show(mContext, mContext.getResources().getString(ResourceUtils.getStringId("thirdsdk_modify_password_inconformity", mContext)));
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        // Both edit texts share this watcher, so a change in either field re-checks both. With
        // only the new password typed and the confirmation blank, the button stays disabled.
        if (!TextUtils.isEmpty(newPasswordEdit.getText()) && !TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void goBack() {
        // Passes the account back as the phone, so the phone dialog can show the masked number and
        // request a new code. The current token is not carried back.
        new PhoneFindPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).setPhone(account).show();
        dismiss();
    }

    public ModifyPasswordDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    public ModifyPasswordDialog setOperationType(LoginType operationType) {
        this.operationType = operationType;
        return this;
    }

    public ModifyPasswordDialog setAccount(String account) {
        this.account = account;
        return this;
    }

    public ModifyPasswordDialog setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public void setPresenter(ThirdSDKPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetMobileVCodeSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onGetMobileVCodeFail(int code, String msg) {

    }

    @Override
    public void onCheckVCodeSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onCheckVCodeFail(int code, String msg) {

    }

    @Override
    public void onFindPasswordSuccess(ThirdSDKHttpResponse response) {
        // Shows the server's message before switching, then opens the login dialog with the same
        // listener and operation type so the user can sign in again.
        ToastUtils.show(mContext, response.getMessage());
        new LoginAccountDialog(mContext).setUserListener(userListener).setOperationType(operationType).show();
        dismiss();
    }

    @Override
    public void onFindPasswordFail(int code, String msg) {
        // On failure the entered passwords stay in place, and the user can retry with the same
        // token.
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void onGetBindInfoSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onGetBindInfoFail(int code, String msg) {

    }
}
