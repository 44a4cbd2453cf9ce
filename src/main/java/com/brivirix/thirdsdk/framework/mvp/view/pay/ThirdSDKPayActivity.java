/*
 * Runs a UnionPay payment in a bare activity and reports its outcome to the SDK user listener.
 * onCreate reads the payment type, data, source and role info from the intent extras and starts
 * the plugin. The plugin's answer arrives in onActivityResult, which maps it to success, failure
 * or cancel and then finishes the activity. Results reach the listener only when the source is
 * GAME_PAY. If the plugin cannot start, a dialog offers either to install it or to give up.
 */
package com.brivirix.thirdsdk.framework.mvp.view.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.sdk.SdkController;
import com.unionpay.UPPayAssistEx;

public class ThirdSDKPayActivity extends Activity {

    /**
     * Return codes from UPPayAssistEx.startPay that bring up the install prompt.
     */
    private static final int RESULT_ERROR = -1;
    private static final int RESULT_PLUGIN_MISSING = 2;

    /**
     * Keys and values shared with PayDialog, which fills the launching intent's extras with them.
     */
    public static final String PAY_TYPE_KEY = "payType";
    public static final String UPOP_PAY = "upopPay";
    private String payType;
    private String payData;
    public static final String PAY_DATA_KEY = "payData";

    public static final String PAY_DATA_EXT_KEY = "payDataExt";
    private String payDataExt;

    public static final String PAY_SOURCE_KEY = "pay_source";
    public static final String GAME_PAY = "game_pay";
    private String paySource;

    public static final String ROLE_INFO_KEY = "third_pay_role";
    private ThirdSDKPayRoleInfo roleInfo;
    private ThirdSDKUserListener userListener;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is read or started, and the activity stays open.
        if (bundle == null) {
            return;
        }

        payType = bundle.getString(PAY_TYPE_KEY);
        payData = bundle.getString(PAY_DATA_KEY);
        payDataExt = bundle.getString(PAY_DATA_EXT_KEY);
        paySource = bundle.getString(PAY_SOURCE_KEY);
        roleInfo = (ThirdSDKPayRoleInfo) bundle.getSerializable(ROLE_INFO_KEY);
        userListener = SdkController.getInstance().getUserListener();
        activity = this;
        // Only UPOP_PAY starts a payment. Any other non-empty type is accepted without doing
        // anything.
        if (!TextUtils.isEmpty(payType) && !TextUtils.isEmpty(payData)) {
            switch (payType) {
                // 银联支付
                case UPOP_PAY:
                    startUnionPay(payData);
                    break;
                default:
                    break;
            }
        } else {
            // Missing type or data is reported as bad parameters, but the activity is not finished
            // here.
            if (paySource.equals(GAME_PAY) && userListener != null) {
                userListener.onPayFail("支付参数不正确！");
            }
        }
    }

    /**
     * 银联支付
     */
    private void startUnionPay(String payData) {
        // The plugin delivers its result later through onActivityResult. Only the two codes
        // checked below are treated as a failure to start.
        int retCode = UPPayAssistEx.startPay(this, null, null, payData, "00");
        if (retCode == RESULT_PLUGIN_MISSING || retCode == RESULT_ERROR) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // This negative button starts the plugin install and leaves the activity open. The
            // positive button below reports a failure to a GAME_PAY listener and finishes the
            // activity.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(activity);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (paySource.equals(GAME_PAY) && userListener != null) {
                        userListener.onPayFail("支付失败，需安装银联支付插件！");
                    }
                    dialog.dismiss();
                    activity.finish();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, or with data but no extras, leaves the activity open.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // 银联支付
            if (UPOP_PAY.equals(payType)) {
                // The result string is compared without regard to case. A value other than
                // success, fail or cancel reports nothing and does not finish the activity.
                String result = bundle.getString("pay_result");
                if ("success".equalsIgnoreCase(result)) {
                    if (paySource.equals(GAME_PAY) && userListener != null) {
                        userListener.onPaySuccess(roleInfo);
                    }
                    activity.finish();
                } else if ("fail".equalsIgnoreCase(result)) {
                    if (paySource.equals(GAME_PAY) && userListener != null) {
                        userListener.onPayFail("银联支付失败！");
                    }
                    activity.finish();
                } else if ("cancel".equalsIgnoreCase(result)) {
                    if (paySource.equals(GAME_PAY) && userListener != null) {
                        userListener.onPayCancel();
                    }
                    activity.finish();
                }
            } else {
                // Results for any other payment type just close the activity.
                activity.finish();
            }
        }
    }
}
