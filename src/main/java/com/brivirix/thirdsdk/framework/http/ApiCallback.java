/*
 * Result callback for HttpClient requests: either a parsed response, or a failure code with its
 * message.
 */
package com.brivirix.thirdsdk.framework.http;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 网络请求结果回调
 */
public interface ApiCallback {

    void onSuccess(ThirdSDKHttpResponse response);

    void onFailure(int code, String msg);
}
