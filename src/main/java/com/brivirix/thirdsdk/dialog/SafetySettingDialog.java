/*
 * Shows the security-settings dialog and also acts as the view for a RealNamePresenterImpl that
 * the constructor creates and stores. The password and phone entry chooses a verification dialog
 * from the bound mobile in ThirdSDKUserDataConfig. The identity entry asks the presenter to query
 * real-name data for uName, and the answer comes back through onSuccess or onFailure. Those
 * callbacks choose between the existing real-name record and the verify form.
 */
package com.brivirix.thirdsdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivirix.thirdsdk.core.ui.contract.SafetyContract;
import com.brivirix.thirdsdk.realname.dialog.IdentityVerifyDialog;
import com.brivirix.thirdsdk.realname.dialog.PhoneVerifyFirstStepDialog;
import com.brivirix.thirdsdk.realname.dialog.RealNameDialog;
import com.brivirix.thirdsdk.realname.dialog.RealNameVerifyDialog;
import com.brivirix.thirdsdk.core.ui.presenter.RealNamePresenterImpl;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************
 *
 * Description: 安全设置
 *
 ***********************************************************************/
public class SafetySettingDialog extends BaseDialog implements View.OnClickListener, SafetyContract.SafetyView {
    private LinearLayout passwordPhoneLayout;
    private LinearLayout identityLayout;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    private SafetyContract.RealNamePresenter presenter;

    public SafetySettingDialog(Context context) {
        this(context, true);
    }

    public SafetySettingDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter is created in the constructor so it exists before any click can call
        // queryRealName.
        setPresenter(new RealNamePresenterImpl(this));
    }

    @Override
    public View onCreateView() {
        View mainView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_safety_setting", mContext), null);
        passwordPhoneLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_password_phone", mContext));
        identityLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_identity", mContext));
        leftLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = mainView.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return mainView;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        passwordPhoneLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            dismiss();
            new AccountDialog(mContext).show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == passwordPhoneLayout) {
            dismiss();
            String mobile = ThirdSDKUserDataConfig.bindMobile;
            // A bound mobile leads to SMS-based phone verification; with no bound mobile, identity
            // verification is used instead.
            if (!TextUtils.isEmpty(mobile)) {
                new PhoneVerifyFirstStepDialog(mContext).show();
            } else {
                new IdentityVerifyDialog(mContext).show();
            }
        } else if (v == identityLayout) {
            // The identity entry does not dismiss the dialog at click time; it stays open until
            // the presenter replies.
            presenter.queryRealName(mContext, ThirdSDKUserDataConfig.uName);
        }
    }

    @Override
    public void onSuccess(ThirdSDKHttpResponse response) {
        try {
            // If the data is not valid JSON, or a present field is not a string, the catch below
            // only prints the trace, and this dialog is neither dismissed nor replaced.
            JSONObject data = new JSONObject(response.getData());
            // A missing key leaves the value null. If either field is null or empty,
            // RealNameVerifyDialog is shown; only when both are present does RealNameDialog get the
            // info map.
            String realName = null;
            if (data.has("real_name")) {
                realName = data.getString("real_name");
            }
            String idCardNum = null;
            if (data.has("id_number")) {
                idCardNum = data.getString("id_number");
            }
            HashMap<String, String> info = new HashMap<>();
            info.put("realName", realName);
            info.put("idNumber", idCardNum);
            dismiss();
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNum)) {
                new RealNameVerifyDialog(mContext).show();
            } else {
                // For example, data {"real_name":"A","id_number":"B"} opens RealNameDialog with
                // info {realName=A, idNumber=B}.
                new RealNameDialog(mContext).setInfo(info).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Any failure code leads to the same RealNameVerifyDialog as an incomplete record.
        dismiss();
        new RealNameVerifyDialog(mContext).show();
    }

    @Override
    public void setPresenter(SafetyContract.RealNamePresenter presenter) {
        this.presenter = presenter;
    }
}
