/*
 * Asks for the account password and sends it, with the stored user name, to an identity check. A
 * successful check hands the returned token to the second phone step. onCreateView looks up the
 * views, and setUiBeforeShow attaches listeners to them, so it needs onCreateView to have run
 * first. The text watcher keeps password current, onClick sends it, and the presenter reports back
 * through onSuccess or onFailure.
 */
package com.brivirix.thirdsdk.realname.dialog;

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

import com.brivirix.thirdsdk.dialog.SafetySettingDialog;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.FirstStepView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：身份验证对话框
 */
public class IdentityVerifyDialog extends BaseDialog implements TextWatcher, View.OnClickListener, FirstStepView {
    private EditText passwordInput;
    private Button nextButton;
    /**
     * Last full text of the password field, refreshed on every edit; it stays null until the field
     * is first edited.
     */
    private String password;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    /**
     * Set once from the constructor; every Next click goes through it.
     */
    private BindActionListener presenter;

    public IdentityVerifyDialog(Context context) {
        this(context,true);
    }

    public IdentityVerifyDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter is built with this dialog as its view, so results come back through
        // onSuccess and onFailure.
        setPresenter(new AccountBindPresenter(IdentityVerifyDialog.this));
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are resolved by name through ResourceUtils at run time, so these
        // strings must match the resource names. The view is inflated with no parent.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_identity_verify",mContext),null);
        passwordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password",mContext));
        nextButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_next",mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left",mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // onClick tells the buttons apart by comparing the clicked view with these same fields, so
        // the listeners must be set on exactly these views.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back dismisses this dialog and reopens the safety settings. Close only dismisses. Next
        // sends the user name and password to verifyIdentity.
        if(view == leftLayout){
            //返回
            dismiss();
            new SafetySettingDialog(mContext).show();
        }else if(view == rightLayout){
            //关闭
            dismiss();
        }else if(view == nextButton){
            //下一步
            presenter.verifyIdentity(mContext, ThirdSDKUserDataConfig.uName,password);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field is read rather than s, and password is sent untrimmed. Next is enabled
        // only while the field is not empty.
        password = passwordInput.getText().toString();
        if(!TextUtils.isEmpty(password)){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //身份验证接口调用成功返回信息
    @Override
    public void onSuccess(ThirdSDKHttpResponse response) {
        try {
            // The data string must be a JSON object. If it has no f_token key, nothing happens and
            // the dialog stays open without a message. A parse error is only printed.
            JSONObject jsonObject = new JSONObject(response.getData());
            if(jsonObject.has("f_token")){
                String token = jsonObject.getString("f_token");
                dismiss();
                // For example, data {"f_token":"t1"} closes this dialog and opens the second step
                // with token "t1". The tag "thirdsdk_identity_verify" lets that step's Back button
                // reopen this dialog.
                new PhoneVerifySecondStepDialog(mContext).setToken(token).setFromTag("thirdsdk_identity_verify").show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //身份验证接口调用失败返回信息
    @Override
    public void onFailure(int errorCode, String msg) {
        // Shows the message passed in and leaves the dialog open, so the user can correct the
        // password and press Next again.
        ToastUtils.show(mContext,msg);
    }

    @Override
    public void setPresenter(BindActionListener presenter) {
        this.presenter = presenter;
    }
}
