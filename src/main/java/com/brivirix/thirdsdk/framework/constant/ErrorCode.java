/*
 * Fixed local error codes, each pairing a negative number with a user-facing message. PayManager
 * shows the PARSE_RESPONSE message when an order reply cannot be read as JSON containing pay_url.
 */
package com.brivirix.thirdsdk.framework.constant;

/**
 * SDK 内部错误码及提示
 */
public enum ErrorCode {
    /**
     * 请求失败（网络不通、连接或读写出错）
     */
    NETWORK(-1, "网络请求失败，请检查网络"),
    /**
     * 返回数据解析失败
     */
    PARSE_RESPONSE(-2, "数据解析失败"),
    /**
     * 请求参数有误
     */
    REQUEST_PARAMS(-3, "请求参数错误");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
