package com.brivirix.thirdsdk.core.account.mvp.contract;

/**
 * 账号绑定、验证类界面的共同类型，AccountBindPresenter 以它接收各个界面
 */
public interface BaseView {
}
