/*
 * MVP contract for real-name verification: one Presenter request whose result comes back as
 * onVerifyRealNameSuccess or onVerifyRealNameFail.
 */
package com.brivirix.thirdsdk.framework.mvp.contract;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 实名认证
 */
public interface ThirdSDKVerifyContract {

    interface View {

        void setPresenter(Presenter presenter);

        void onVerifyRealNameSuccess(ThirdSDKHttpResponse response);

        void onVerifyRealNameFail(int code, String msg);
    }

    interface Presenter {

        /**
         * The implementation packs uName, realName and idNumber together into one u_info field.
         */
        void verifyRealName(Context context, String uName, String realName, String idNumber);
    }
}
