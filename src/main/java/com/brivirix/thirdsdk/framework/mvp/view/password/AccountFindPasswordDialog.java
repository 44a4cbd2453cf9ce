/*
 * First step of password recovery: the user types an account, the presenter looks up what is bound
 * to it, and the dialog hands off to the next screen. If the response carries a mobile number,
 * PhoneFindPasswordDialog opens with that number. An empty response, a response without a mobile
 * key, or a 1509 failure opens NoEncryptedFindPasswordDialog, and any other failure only shows a
 * toast. Back returns to LoginAccountDialog. Each hand-off shows the next dialog first and then
 * dismisses this one, passing along the same user listener and operation type. Only the two
 * bind-info callbacks of the password contract do anything here.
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
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.presenter.PasswordPresenter;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKPasswordContract;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import org.json.JSONObject;

public class AccountFindPasswordDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKPasswordContract.View {
    private TextView titleView;
    private FrameLayout backLayout;
    private EditText accountEdit;
    private TextView confirmAccountView;
    private ThirdSDKPasswordContract.Presenter presenter;
    private ThirdSDKUserListener userListener;
    /**
     * Passed unchanged to whichever dialog opens next, so the login type survives the whole
     * recovery chain and is handed back to LoginAccountDialog when the user goes back.
     */
    private LoginType operationType;
    /**
     * setOperationType makes this equal to operationType, and it is switched to
     * USER_FIND_PASSWORD_NO_ENCRYPTED when the account has no bound mobile. The dialogs opened
     * here still receive operationType, not this field.
     */
    private LoginType nextOperationType;

    public AccountFindPasswordDialog(Context context) {
        this(context, true);
    }

    public AccountFindPasswordDialog(Context context, boolean isCancelable) {
        super(context, isCancelable);
        // The presenter gets this dialog as its view, so lookup results come back through
        // onGetBindInfoSuccess and onGetBindInfoFail.
        setPresenter(new PasswordPresenter(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_password_find", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        accountEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_account", mContext));
        confirmAccountView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_confirm_account", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getStringId("thirdsdk_find_password", mContext));
        backLayout.setOnClickListener(this);
        confirmAccountView.setOnClickListener(this);
        accountEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            goBack();
        } else if (v == confirmAccountView) {
            // Sends the raw account text with no trimming or format check. updateConfirmButton
            // disables the confirm view whenever the field becomes empty, but nothing is checked
            // here.
            presenter.getBindInfo(mContext, accountEdit.getText().toString());
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmButton();
    }

    /**
     * Enabled exactly when the account field holds at least one character. It runs on every edit,
     * so deleting the last character disables confirm again.
     */
    private void updateConfirmButton() {
        if (!TextUtils.isEmpty(accountEdit.getText())) {
            confirmAccountView.setEnabled(true);
        } else {
            confirmAccountView.setEnabled(false);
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
        // Shows the login dialog before dismissing this one, keeping the listener and operation
        // type so login continues with the same settings.
        new LoginAccountDialog(mContext).setUserListener(userListener).setOperationType(operationType).show();
        dismiss();
    }

    public AccountFindPasswordDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    public AccountFindPasswordDialog setOperationType(LoginType operationType) {
        this.operationType = operationType;
        this.nextOperationType = operationType;
        return this;
    }

    @Override
    public void setPresenter(ThirdSDKPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetBindInfoSuccess(ThirdSDKHttpResponse response) {
        // An empty data string is handled like an account with no mobile: it goes to the 1509
        // branch of onGetBindInfoFail with an empty message.
        if (!TextUtils.isEmpty(response.getData())) {
            try {
                JSONObject jsonObject = new JSONObject(response.getData());
                if (jsonObject.has("mobile")) {
                    // The number from the mobile key goes to the phone dialog, which masks it for
                    // display and uses it to send and check the verification code.
                    new PhoneFindPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).setPhone(jsonObject.getString("mobile")).show();
                    dismiss();
                } else {
                    onGetBindInfoFail(1509, "");
                }
            } catch (Exception e) {
                // Malformed JSON, or a mobile value that getString cannot read, ends up here and
                // is reported with the PARSE_RESPONSE code and message. That takes the toast
                // branch below unless the code happens to equal 1509.
                onGetBindInfoFail(ErrorCode.PARSE_RESPONSE.getCode(), ErrorCode.PARSE_RESPONSE.getMessage());
            }
        } else {
            onGetBindInfoFail(1509, "");
        }
    }

    @Override
    public void onGetBindInfoFail(int code, String msg) {
        // 1509: no bound mobile number
        if (code == 1509) {
            nextOperationType = LoginType.USER_FIND_PASSWORD_NO_ENCRYPTED;
            new NoEncryptedFindPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).show();
            dismiss();
        } else {
            // Any other code only shows the message and leaves this dialog open, so the user can
            // edit the account and retry.
            ToastUtils.show(mContext, msg);
        }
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

    }

    @Override
    public void onFindPasswordFail(int code, String msg) {
    }
}
