/*
 * Native methods a web page may call: close, title bar show and hide, history navigation, and
 * switching between full and small screen.
 */
package com.brivirix.thirdsdk.framework.callback;

/**
 * 网页可调用的通用原生方法
 */
public interface ThirdSDKWebCommonInterface {

    void enClose();

    void showTitleBar(String title);

    void hideTitleBar();

    void goBack();

    void goForward();

    void showFullScreen();

    void showSmallScreen();
}
