/*
 * Actions a hosting page implements for closing, the title bar, and history navigation.
 */
package com.brivirix.thirdsdk.framework.callback;

/**
 * 网页通用方法交给页面宿主处理的动作
 */
public interface ThirdSDKCommonListener {

    void enClose();

    void showTitleBar(String title);

    void backward();

    void forward();
}
