/*
 * Each callback receives the dialog whose button was pressed.
 */
package com.brivirix.thirdsdk.framework.callback;

import android.app.Dialog;

/**
 * 弹窗按钮回调：取消、确认
 */
public interface ThirdSDKDialogInterface {

    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}
