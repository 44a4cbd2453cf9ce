/*
 * Holds one parsed server reply: a numeric status code, a message, and the data payload kept as a
 * raw string.
 */
package com.brivirix.thirdsdk.framework.bean;

/**
 * 网络请求返回数据：code、msg、data
 */
public class ThirdSDKHttpResponse {

    private int code;
    private String message;
    /**
     * Kept unparsed. PayManager, for example, builds a JSONObject from it and reads pay_url.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
