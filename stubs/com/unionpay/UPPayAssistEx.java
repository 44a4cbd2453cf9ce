/*
 * Stand-in for the UnionPay payment plugin (com.unionpay, billing; no registry serves it).
 * Written from its caller ThirdSDKPayActivity. It answers unpaid: startPay always reports the
 * plugin as missing (2) and starts nothing, and installUPPayPlugin installs nothing. Nothing here
 * can report a payment.
 */
package com.unionpay;

import android.app.Activity;
import android.util.Log;

/**
 * 银联支付控件
 */
public class UPPayAssistEx {

    private static final String TAG = "UPPayStub";

    /** 支付控件未安装 */
    private static final int PLUGIN_NOT_FOUND = 2;

    /**
     * 调起银联支付
     *
     * @return 2：支付控件未安装
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String payData, String mode) {
        Log.i(TAG, "startPay(payData=" + payData + ", mode=" + mode + ") -> plugin missing");
        return PLUGIN_NOT_FOUND;
    }

    /**
     * 安装银联支付控件：此处不安装任何东西
     */
    public static void installUPPayPlugin(Activity activity) {
        Log.i(TAG, "installUPPayPlugin: no plugin available, nothing installed");
    }
}
