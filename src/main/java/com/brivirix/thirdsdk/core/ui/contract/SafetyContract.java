/*
 * Pairs two screens with one presenter type: SafetyView takes the queryRealName result and
 * RealNameView the verifyRealName result, each given a RealNamePresenter through setPresenter.
 */
package com.brivirix.thirdsdk.core.ui.contract;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 安全设置与实名认证
 */
public interface SafetyContract {

    /**
     * 安全设置界面，接收实名信息查询结果
     */
    interface SafetyView {

        void onSuccess(ThirdSDKHttpResponse response);

        void onFailure(int code, String msg);

        void setPresenter(RealNamePresenter presenter);
    }

    /**
     * 实名认证界面，接收实名认证结果
     */
    interface RealNameView {

        void onVerifyResult(ThirdSDKHttpResponse response);

        void onVerifyError(int errorCode, String errorMsg);

        void setPresenter(RealNamePresenter presenter);
    }

    /**
     * RealNamePresenterImpl implements this with one constructor per view, and each method reports
     * only to the view its instance was built with.
     */
    interface RealNamePresenter {

        /**
         * 查询用户的实名信息
         */
        void queryRealName(Context context, String uName);

        /**
         * 提交实名认证
         */
        void verifyRealName(Context context, String uName, String realName, String idNumber);
    }
}
