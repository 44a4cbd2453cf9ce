/*
 * Collects an account name to bind, checks it with the server, and opens the next step of the bind
 * flow according to the reply. Typing enables the next button once the trimmed text is non-empty.
 * Tapping it runs Validator.isValidPassword on the text and, if that passes, asks the
 * AccountBindPresenter built in the constructor to check the account. The presenter reports back
 * through handleBindResponse or onError. The response code then opens the unregistered-account
 * dialog, opens the registered-account dialog, or shows a toast, while the back control uses the
 * class-wide fromTag to choose which dialog to return to.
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

import com.brivirix.thirdsdk.core.account.mvp.contract.BindAccountView;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.validation.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定通用输入对话框
 */
public class BindAccountDialog extends BaseDialog implements TextWatcher, View.OnClickListener, BindAccountView {

    private EditText accountInput;
    private Button nextButton;
    private TextView bindPhoneLink;
    private RelativeLayout rightLayout;
    private LinearLayout leftLayout;
    /**
     * Trimmed copy of the input, refreshed on every text change; this value is validated, sent to
     * the presenter and handed to the follow-up dialog.
     */
    private String inputAccount;
    private BindActionListener actionListener;
    private boolean isBoundElsewhere = false;// 账号是否被绑定
    private boolean isRegistered = false;// 账号是否注册
    /**
     * Static, so every instance of this dialog shares one value: a tag set through setFromTag
     * stays in effect for later instances until another setFromTag call replaces it, and
     * getFromTag reads it without an instance.
     */
    private static String fromTag;

    public BindAccountDialog(Context context) {
        this(context, true);
    }

    public BindAccountDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // Each dialog gets its own presenter, built with this instance as its view, so results
        // come back to handleBindResponse and onError here.
        setActionListener(new AccountBindPresenter(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId("thirdsdk_layout_bind_account", mContext),
                null
        );
        accountInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_account", mContext));
        nextButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_next", mContext));
        bindPhoneLink = view.findViewById(ResourceUtils.getId("thirdsdk_tv_bind_phone", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bindPhoneLink.setOnClickListener(this);
        // The watcher keeps inputAccount current; the next button's enabled state and the value
        // sent both depend on it.
        accountInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s and trims it, so input of only spaces, such as "
        // ", becomes empty and leaves the button disabled.
        inputAccount = accountInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputAccount)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            // Back navigation depends on the shared fromTag: the tag "thirdsdk_bind_phone" returns
            // to AccountDialog, and any other value, including null, returns to the phone input
            // dialog.
            if ("thirdsdk_bind_phone".equals(getFromTag())) {
                dismiss();
                new AccountDialog(mContext).show();
            } else {
                dismiss();
                new BindPhoneInputDialog(mContext).show();
            }

        } else if (v == rightLayout) {
            dismiss();
        } else if (v == nextButton) {
            // The account text is checked with the password validator; only text it accepts
            // reaches the presenter, and any other text only shows a toast.
            if (Validator.isValidPassword(inputAccount)) {
                actionListener.checkAccount(mContext, inputAccount, "account");
            } else {
                ToastUtils.show(mContext, "账号应为6到12位字母数字组合");
            }
        } else if (v == bindPhoneLink) {
            dismiss();
            // As in every navigation branch here, this dialog is dismissed before the next one is
            // shown.
            new BindPhoneInputDialog(mContext).setFromTag("thirdsdk_bind_account").show();
        }
    }

    /**
     * 区分是哪个绑定
     */
    public BindAccountDialog setFromTag(String fromTag) {
        this.fromTag = fromTag;
        return this;
    }

    public static String getFromTag() {
        return fromTag;
    }

    @Override
    public void handleBindResponse(ThirdSDKHttpResponse response) {
        try {
            // The response data is parsed as a JSON object; a parse failure lands in the catch,
            // which only prints the stack trace, so the dialog stays open with no message.
            JSONObject object = new JSONObject(response.getData());
            // A body without a "code" key is ignored with no feedback.
            if (object.has("code")) {
                String code = object.getString("code");
                // Maps the code to two flags: "200" is not bound but registered, "201" is neither
                // bound nor registered, and "202" and "203" are both bound and registered; any
                // other code returns without touching the flags or the UI.
                switch (code) {
                    case "200":
                        isBoundElsewhere = false;
                        isRegistered = true;
                        break;
                    case "201":
                        isBoundElsewhere = false;
                        isRegistered = false;
                        break;
                    case "202":
                        isBoundElsewhere = true;
                        isRegistered = true;
                        break;
                    case "203":
                        isBoundElsewhere = true;
                        isRegistered = true;
                        break;
                    default:
                        return;
                }
                // For the flag pairs the switch can produce, exactly one of the three checks below
                // matches; for example "201" dismisses this dialog and opens
                // BindAccountWithoutRegisterDialog with inputAccount.
                if (!isBoundElsewhere && !isRegistered) {// 未绑定，未注册
                    dismiss();
                    new BindAccountWithoutRegisterDialog(mContext).setAccountName(inputAccount).show();
                }
                if (!isBoundElsewhere && isRegistered) {// 未绑定，已注册
                    dismiss();
                    new BindRegisteredAccountDialog(mContext).setAccountName(inputAccount).show();
                }
                // Here the dialog stays open so a different account can be entered.
                if (isBoundElsewhere && isRegistered) {// 已绑定，已注册
                    ToastUtils.show(mContext, "账号已绑定该游戏，请使用其他账号绑定");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only the message is shown; the dialog and its input stay as they are.
        ToastUtils.show(mContext, errorMsg);
    }

    @Override
    public void setActionListener(BindActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
