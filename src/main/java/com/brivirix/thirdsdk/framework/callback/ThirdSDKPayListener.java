/*
 * Native actions a payment page can trigger: history navigation, closing, reporting the final
 * result, and handing raw pay data to payWeixin or payUpomp.
 */
package com.brivirix.thirdsdk.framework.callback;

/**
 * 支付页面（PayJsInterface）调用原生的动作
 */
public interface ThirdSDKPayListener {

    /**
     * 网页后退
     */
    void backward();

    /**
     * 网页前进
     */
    void forward();

    /**
     * 关闭支付页面
     */
    void payClose();

    /**
     * paySuccess and payFail carry no data; the page only signals the outcome.
     */
    void paySuccess();

    void payFail();

    /**
     * 微信支付，payData 为支付数据
     */
    void payWeixin(String payData);

    /**
     * 银联支付，payData 为支付数据
     */
    void payUpomp(String payData);
}
