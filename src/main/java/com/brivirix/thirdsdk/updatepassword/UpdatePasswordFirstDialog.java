/*
 * Handles the first step of changing the password: the user types the current password, and Next
 * asks AccountBindPresenter to verify it for ThirdSDKUserDataConfig.uName. The presenter answers
 * through the FirstStepView callbacks. onSuccess parses the response data as JSON and opens
 * UpdatePasswordSecondDialog with its f_token, while onFailure shows the message as a toast. The
 * TextWatcher keeps passwordText current and turns Next on or off.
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
import android.widget.TextView;

import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.FirstStepView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入当前密码界面
 *
 **/
public class UpdatePasswordFirstDialog extends BaseDialog implements TextWatcher, View.OnClickListener, FirstStepView {

    private EditText passwordInput;

    private Button nextButton;

    private LinearLayout passwordLayout, leftLayout;
    private RelativeLayout rightLayout;
    private TextView titleText;

    /**
     * Holds the latest text of passwordInput. It stays null until the first text change.
     */
    private String passwordText;

    /**
     * Set once in the constructor through setPresenter.
     */
    private BindActionListener presenter;

    public UpdatePasswordFirstDialog(Context context) {
        this(context, true);
    }

    public UpdatePasswordFirstDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter is made with this view as its callback target before any click can reach
        // verifyPassword.
        setPresenter(new AccountBindPresenter(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_update_password_first_step", mContext), null);

        passwordInput = view.findViewById(ResourceUtils.getViewId("thirdsdk_et_input_password", mContext));

        nextButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_next", mContext));

        passwordLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_update_password", mContext));
        leftLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_right", mContext));
        titleText = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_title", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left bar goes back to AccountDialog, and the right bar just closes.
        if (v == leftLayout) {
            dismiss();
            new AccountDialog(mContext).show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == nextButton) {
            // Sends whatever onTextChanged last stored. Next is enabled only while that text is
            // non-empty.
            presenter.verifyPassword(mContext, ThirdSDKUserDataConfig.uName, passwordText);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s. For example, deleting the last character stores an
        // empty string and disables Next.
        passwordText = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(passwordText)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onSuccess(ThirdSDKHttpResponse response) {
        try {
            // response.getData() must hold a JSON object string. Bad JSON is caught below and only
            // printed, and the dialog stays open.
            JSONObject jsonObject = new JSONObject(response.getData());
            // Without f_token nothing happens: the dialog stays open and no message is shown.
            if (jsonObject.has("f_token")) {
                String token = jsonObject.getString("f_token");

                dismiss();
                // The f_token goes to the second step through setToken, which keeps it in a
                // static field.
                new UpdatePasswordSecondDialog(mContext).setToken(token).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // A failed check only shows a toast, and the dialog stays open so the user can retype.
        ToastUtils.show(mContext, message);
    }

    @Override
    public void setPresenter(BindActionListener presenter) {
        this.presenter = presenter;
    }
}
