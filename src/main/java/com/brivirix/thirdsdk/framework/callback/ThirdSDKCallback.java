/*
 * The outcome of an internal flow. When LoginRequester needs no verification, it calls onSuccess
 * with a null Bundle and an empty message.
 */
package com.brivirix.thirdsdk.framework.callback;

import android.os.Bundle;

/**
 * SDK 内部流程（登录、注册、实名）的结果回调
 */
public interface ThirdSDKCallback {

    void onSuccess(Bundle data, String msg);

    void onFailed(int code, String msg);
}
