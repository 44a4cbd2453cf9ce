/*
 * Collects a real name and an ID number and keeps the next button enabled only while both trimmed
 * fields are non-empty. On next, it sends them with ThirdSDKUserDataConfig.uName to the presenter
 * for verification. The presenter answers through onVerifyResult or onVerifyError. Response data
 * equal to the string "true" closes this dialog and opens RealNameDialog with the entered values,
 * while an error only shows its message. The left area goes back to SafetySettingDialog and the
 * right area just closes.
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

import com.brivirix.thirdsdk.core.ui.contract.SafetyContract;
import com.brivirix.thirdsdk.core.ui.presenter.RealNamePresenterImpl;
import com.brivirix.thirdsdk.dialog.SafetySettingDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import java.util.HashMap;

/**
 * 实名认证——输入实名认证信息dialog
 *
 */
public class RealNameVerifyDialog extends BaseDialog implements TextWatcher, View.OnClickListener, SafetyContract.RealNameView {

    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;

    private EditText realNameInput;
    private EditText idNumberInput;
    private String realName; //真实姓名
    private String idNumber; //身份证号码
    private Button nextButton;
    /**
     * Built in the constructor with this dialog as its view, so results come back to
     * onVerifyResult and onVerifyError.
     */
    private SafetyContract.RealNamePresenter mPresenter;

    public RealNameVerifyDialog(Context context) {
        this(context, true);
    }

    public RealNameVerifyDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        // Touches outside never close the dialog; back-button handling follows the cancelable
        // argument, which defaults to true.
        setCanceledOnTouchOutside(false);
        this.setPresenter(new RealNamePresenterImpl(this));
    }

    @Override
    public View onCreateView() {
        // Binds the fields that setUiBeforeShow then attaches listeners to, so it has to run
        // first.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_real_name_verify", mContext), null);

        realNameInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_real_name", mContext));
        idNumberInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_id_number", mContext));
        nextButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_next", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        realNameInput.addTextChangedListener(this);
        idNumberInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // The left area dismisses this dialog before opening the safety settings, so only one is
        // on screen. The next button submits the values captured at the latest text change.
        if (view == leftLayout) {
            dismiss();
            new SafetySettingDialog(mContext).show();
        } else if (view == rightLayout) {
            dismiss();
        } else if (view == nextButton) {
            //点击下一步,去调用核实实名制的接口.
            this.mPresenter.verifyRealName(mContext, ThirdSDKUserDataConfig.uName, realName, idNumber);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are re-read whichever one changed, so realName and idNumber hold the trimmed
        // text as of the latest edit.
        realName = realNameInput.getText().toString().trim();
        idNumber = idNumberInput.getText().toString().trim();
        // Example: a name of "  ab " with an empty ID trims to "ab" and "", so the button stays
        // disabled until an ID is typed.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onVerifyResult(ThirdSDKHttpResponse response) {
        // Data other than the exact string "true" leaves the dialog open with no message.
        if ("true".equals(response.getData())) {
            // RealNameDialog receives the values under the keys realName and idNumber through
            // setInfo.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("realName", realName);
            hashMap.put("idNumber", idNumber);
            ToastUtils.show(mContext, response.getMessage());
            dismiss();
            new RealNameDialog(mContext).setInfo(hashMap).show();
        }
    }

    @Override
    public void onVerifyError(int errorCode, String errorMsg) {
        // The error code is ignored; only the message shows and the dialog stays open for another
        // try.
        ToastUtils.show(mContext, errorMsg);
    }

    @Override
    public void setPresenter(SafetyContract.RealNamePresenter presenter) {
        this.mPresenter = presenter;
    }

}
