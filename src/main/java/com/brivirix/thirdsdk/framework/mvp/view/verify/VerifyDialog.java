/*
 * Shows a real-name verification form and serves as the view side of a presenter contract. The
 * constructor attaches a VerifyPresenter. setUiBeforeShow clears both inputs, shows or hides the
 * close control according to closable, and wires the listeners. Pressing verify passes the account
 * name and the two inputs to the presenter, which answers through onVerifyRealNameSuccess or
 * onVerifyRealNameFail; success dismisses the dialog. Any dismissal with user info set calls the
 * callback's onSuccess. For a visitor, right after login or an account switch, it also opens a
 * VisitorTipsDialog.
 */
package com.brivirix.thirdsdk.framework.mvp.view.verify;

import android.content.Context;
import android.content.DialogInterface;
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
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.mvp.presenter.VerifyPresenter;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKVerifyContract;
import com.brivirix.thirdsdk.framework.mvp.view.login.VisitorTipsDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

public class VerifyDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKVerifyContract.View {

    private TextView titleView;
    private FrameLayout closeLayout;

    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView verifyButton;

    private ThirdSDKVerifyContract.Presenter presenter;

    /**
     * Controls both whether the close control is visible and whether the back key can cancel;
     * defaults to true.
     */
    private boolean closable = true;
    /**
     * onClick reads this object's account name, so it needs to be set before verify is pressed. If
     * it is null, dismissal reports nothing.
     */
    private ThirdSDKUserInfo userInfo;
    private ThirdSDKCallback callback;
    private FrameLayout backLayout;

    public VerifyDialog(Context context, boolean cancelable) {
        super(context, cancelable);

        setPresenter(new VerifyPresenter(this));
    }

    public VerifyDialog(Context context) {
        this(context, true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_verify", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        closeLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_close", mContext));
        nameEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_name", mContext));
        idCardEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_id_card_no", mContext));
        verifyButton = view.findViewById(ResourceUtils.getId("thirdsdk_tv_verify_right_now", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The back control is always hidden in this dialog.
        backLayout.setVisibility(View.GONE);
        if (closable) {
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.GONE);
        }
        titleView.setText(ResourceUtils.getString("thirdsdk_title_real_name_verify", mContext));
        // The fields are emptied on every show, so input from a previous show does not carry over.
        nameEdit.getText().clear();
        idCardEdit.getText().clear();
        closeLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        idCardEdit.addTextChangedListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal without user info ends here, and neither the callback nor the
                // visitor prompt fires.
                if (userInfo == null) {
                    return;
                }
                if (callback != null) {
                    // This runs on every dismissal once user info is set, including closes from
                    // the close control, and not only after verification succeeds.
                    callback.onSuccess(null, "");
                }

                // The visitor prompt appears only when the SDK's current action is a successful
                // login or account switch.
                if (userInfo.isVisitor()
                        && (LoginType.USER_LOGIN_SUCCESS == SdkController.getInstance().getCurrentAction()
                        || LoginType.USER_SWITCH_SUCCESS == SdkController.getInstance().getCurrentAction())) {
                    new VisitorTipsDialog(mContext).show();
                }

            }
        });
        setCancelable(closable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == closeLayout) {
            dismiss();
        } else if (v == verifyButton) {
            // The presenter gets the account name from userInfo plus the entered name and ID
            // number exactly as typed, untrimmed.
            presenter.verifyRealName(mContext, userInfo.getuName(), nameEdit.getText().toString(), idCardEdit.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field, since this dialog is the watcher for both.
        updateVerifyButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void updateVerifyButton() {
        // The button is enabled only while both fields hold at least one character; whitespace
        // counts as a character.
        if (!TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(idCardEdit.getText())) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }

    public VerifyDialog setClosable(boolean closable) {
        this.closable = closable;
        return this;
    }

    public VerifyDialog setUserInfo(ThirdSDKUserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public VerifyDialog setCallback(ThirdSDKCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onVerifyRealNameSuccess(ThirdSDKHttpResponse response) {
        ToastUtils.show(mContext, response.getMessage());
        // Shows the server message, then dismisses, which fires the dismiss listener and its
        // onSuccess callback.
        dismiss();
    }

    @Override
    public void onVerifyRealNameFail(int code, String msg) {
        // Failure only shows the message, and the dialog stays open so the user can try again.
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void setPresenter(ThirdSDKVerifyContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
