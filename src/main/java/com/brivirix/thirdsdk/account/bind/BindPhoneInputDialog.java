/*
 * Collects a phone number to bind to the current account, checks it through the bind presenter and
 * routes the user to the next dialog based on the server's answer. Text changes keep phoneNumber
 * in step with the input and turn the next button on or off. The next button validates the number
 * and calls checkAccount, whose result comes back through handleBindResponse. There the response
 * code sets the two boolean flags, which then pick the set-password dialog, the registered-phone
 * dialog or a toast. The back button reopens the dialog named by the static from-tag, so callers
 * set that tag before show.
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
import com.brivirix.thirdsdk.core.account.mvp.contract.BindAccountView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.switchaccount.SwitchAccountTipsDialog;
import com.brivirix.thirdsdk.validation.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号对话框
 *
 */
public class BindPhoneInputDialog extends BaseDialog implements TextWatcher, View.OnClickListener, BindAccountView {

    private EditText phoneInput;
    private Button nextButton;
    private BindActionListener presenter;
    private String phoneNumber;
    private TextView bindAccountText;
    /**
     * Static, so a tag set through any instance is what every instance and getFromTag see until it
     * is set again.
     */
    private static String fromTag;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    /**
     * Each recognised response code sets both flags before they are read, so values from an
     * earlier response never leak into the decision.
     */
    private boolean phoneBoundElsewhere = false;
    private boolean phoneRegistered = false;

    public BindPhoneInputDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter gets this view and reports checkAccount results to handleBindResponse or
        // onError.
        setActionListener(new AccountBindPresenter(this));
    }

    public BindPhoneInputDialog(Context context) {
        this(context, true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_bind_phone", mContext), null);
        phoneInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_phone", mContext));
        nextButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_next", mContext));
        bindAccountText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_bind_account", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bindAccountText.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
    }

    public BindPhoneInputDialog setFromTag(String fromTag) {
        this.fromTag = fromTag;
        return this;
    }

    public static String getFromTag() {
        return fromTag;
    }

    @Override
    public void onClick(View v) {
        // The back button dismisses, then reopens the dialog matching the tag. Any other tag,
        // including null, only dismisses.
        if (v == leftLayout) {
            dismiss();
            if ("thirdsdk_my_account".equals(getFromTag())) {
                new AccountDialog(mContext).show();
            } else if ("thirdsdk_bind_account".equals(getFromTag())) {
                new BindAccountDialog(mContext).setFromTag("thirdsdk_bind_phone").show();
            } else if ("thirdsdk_switch_account_tips".equals(getFromTag())) {
                new SwitchAccountTipsDialog(mContext).show();
            } else if ("thirdsdk_bind_phone_with_registered".equals(getFromTag())) {
                new BindPhoneRegisteredDialog(mContext).show();
            }

        } else if (v == rightLayout) {
            dismiss();
        } else if (v == nextButton) {
            // The button is enabled for any non-empty trimmed input, so this check is what keeps a
            // malformed number from reaching the presenter.
            if (Validator.isPhoneNumber(phoneNumber)) {
                // The answer arrives later in handleBindResponse or onError. The dialog stays open
                // until then.
                presenter.checkAccount(mContext, phoneNumber, "mobile");
            } else {
                ToastUtils.show(mContext, "手机号格式不正确");
            }
        } else if (v == bindAccountText) {
            dismiss();
            new BindAccountDialog(mContext).setFromTag(null).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, and trims it. Input of only spaces leaves
        // phoneNumber empty and the button disabled.
        phoneNumber = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void handleBindResponse(ThirdSDKHttpResponse response) {
        JSONObject obj = null;
        try {
            // The response data must parse as a JSON object. A parse failure goes to the catch and
            // leaves the dialog as it is.
            obj = new JSONObject(response.getData());
            if (obj.has("code")) {
                // 200 means registered but not bound elsewhere, 201 means neither, and 202 and 203
                // both mean bound and registered. A missing or other code returns without touching
                // the flags or the UI.
                switch (obj.getString("code")) {
                    case "200":
                        phoneBoundElsewhere = false;
                        phoneRegistered = true;
                        break;
                    case "201":
                        phoneBoundElsewhere = false;
                        phoneRegistered = false;
                        break;
                    case "202":
                        phoneBoundElsewhere = true;
                        phoneRegistered = true;
                        break;
                    case "203":
                        phoneBoundElsewhere = true;
                        phoneRegistered = true;
                        break;
                    default:
                        return;
                }
            } else {
                return;
            }
            // The three checks are independent, but each recognised code matches exactly one of
            // them. For example, code 201 leaves both flags false and opens the set-password
            // dialog with the entered number.
            if (!phoneBoundElsewhere && !phoneRegistered) {
                dismiss();
                new BindPhoneSetPasswordDialog(mContext).setPhoneNumber(phoneNumber).show();
            }
            if (!phoneBoundElsewhere && phoneRegistered) {
                dismiss();
                new BindPhoneRegisteredDialog(mContext).setPhoneNumber(phoneNumber).show();
            }
            if (phoneBoundElsewhere && phoneRegistered) {
                // Reached only for codes 202 and 203. The dialog stays open so another number can
                // be entered.
                ToastUtils.show(mContext, "手机号已绑定该游戏，请使用其他手机绑定");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.show(mContext, message);
    }

    @Override
    public void setActionListener(BindActionListener presenter) {
        this.presenter = presenter;
    }

}
