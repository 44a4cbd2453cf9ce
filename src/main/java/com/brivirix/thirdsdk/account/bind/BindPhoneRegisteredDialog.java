/*
 * Binds the current visitor to a phone number that is already registered by asking for that
 * number's password. The number comes from the class-wide static phoneNumber, set before show, and
 * is displayed as text. The password field enables the bind button when its trimmed text is
 * non-empty, and a toggle switches the field between masked and plain text. Tapping bind sends the
 * number and password through the presenter's bindPhone. On success the stored visitor user is
 * cleared, and the last-login record and ThirdSDKUserDataConfig are updated with the phone number
 * before BindSuccessDialog is shown.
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
import com.brivirix.thirdsdk.core.account.mvp.contract.BindPhoneView;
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
 * 已注册手机号码绑定对话框
 */
public class BindPhoneRegisteredDialog extends BaseDialog implements TextWatcher, View.OnClickListener, BindPhoneView {
    private TextView phoneText;
    private EditText passwordInput;
    private Button bindButton;
    private ImageView passwordToggleIcon;
    private LinearLayout passwordToggleLayout;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    private BindActionListener actionListener;
    private String password;
    private ThirdSDKUserInfo userInfo;
    /**
     * Starts false, so the first tap on the toggle switches the field to plain text, and each
     * later tap flips it back.
     */
    private boolean passwordVisible = false;
    /**
     * Static, so every instance shares it and it keeps its value after dismiss; setPhoneNumber has
     * to be called before show for the number to appear.
     */
    private static String phoneNumber;// 手机号码

    public BindPhoneRegisteredDialog(Context context) {
        this(context, true);
    }

    public BindPhoneRegisteredDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter is built per dialog with this instance as its view, so results arrive in
        // handleBindResponse or onError here.
        setActionListener(new AccountBindPresenter(this));
    }

    public BindPhoneRegisteredDialog setPhoneNumber(String phoneStr) {
        this.phoneNumber = phoneStr;
        return this;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId("thirdsdk_layout_bind_phone_registered", mContext),
                null
        );
        phoneText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_phone_num", mContext));
        passwordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password", mContext));
        bindButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_binding_now", mContext));
        passwordToggleIcon = view.findViewById(ResourceUtils.getId("thirdsdk_iv_show_password", mContext));
        passwordToggleLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_show_password", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        passwordToggleLayout.setOnClickListener(this);
        // Assigns the static value to itself, which leaves it unchanged; the label then shows
        // whatever number was set last.
        phoneNumber = getPhoneNumber();
        phoneText.setText(phoneNumber);
        bindButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means a password of only spaces keeps the button disabled; the trimmed value is
        // also what gets sent and stored.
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
            // Back dismisses this dialog and shows a new BindPhoneInputDialog that carries this
            // dialog's tag.
            new BindPhoneInputDialog(mContext).setFromTag("thirdsdk_bind_phone_with_registered").show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == passwordToggleLayout) {// 控制密码是否显示
            if (passwordVisible) {// 当前显示，则隐藏密码
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                // The icon switches to the other drawable in step with the transformation, so the
                // field, the icon and passwordVisible change together.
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
        } else if (v == bindButton) {
            // The password is sent with no check beyond being non-empty after trimming; the number
            // comes from the static phoneNumber.
            actionListener.bindPhone(mContext, "", phoneNumber, password);
        }
    }

    @Override
    public void handleBindResponse(ThirdSDKHttpResponse response) {
        // The response body is not read; any call here counts as success. Unlike the account
        // dialogs, only vName is replaced by the phone number and uName is left as it was, while
        // bindMobile in ThirdSDKUserDataConfig is also set.
        AccountStorage.clearVisitorUser(mContext);
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setvName(phoneNumber);
        userInfo.setPwd(password);
        userInfo.setVisitor(false);
        ThirdSDKUserDataConfig.vName = phoneNumber;
        ThirdSDKUserDataConfig.isVisitor = false;
        ThirdSDKUserDataConfig.bindMobile = phoneNumber;
        // Saved only after every field is set, so both stores receive the updated record.
        LoginManager.getInstance().saveLastLoginAccount(mContext, userInfo);
        AccountStorage.saveThirdUser(mContext, userInfo);

        dismiss();
        new BindSuccessDialog(mContext).show();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only a toast; the typed password stays for another attempt.
        ToastUtils.show(mContext, errorMsg);
    }


    @Override
    public void setActionListener(BindActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
