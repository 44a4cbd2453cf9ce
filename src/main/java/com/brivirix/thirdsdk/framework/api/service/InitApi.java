/*
 * Lazily created singleton whose one request starts from an empty map, lets RequestSigner fill it,
 * and posts it to the init endpoint with the caller's callback.
 */
package com.brivirix.thirdsdk.framework.api.service;

import android.content.Context;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;

import java.util.HashMap;

/**
 * 初始化接口：拉取服务端下发的接口配置
 */
public class InitApi {

    /**
     * volatile with the double check in getInstance means every caller gets the instance the first
     * caller created.
     */
    private static volatile InitApi instance;

    public static InitApi getInstance() {
        if (instance == null) {
            synchronized (InitApi.class) {
                if (instance == null) {
                    instance = new InitApi();
                }
            }
        }
        return instance;
    }

    private InitApi() {
    }

    /**
     * 请求初始化数据，只带公共参数
     */
    public void requestInit(Context context, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_INIT, params, callback);
    }
}
