/*
 * Decides, after a login reply, whether the user must pass identity verification before the login
 * completes. Verification is needed only when idConfirm is 1 and idState is not 1. In that case a
 * VerifyDialog takes over the callback; otherwise the callback succeeds at once.
 */
package com.brivirix.thirdsdk.framework.core;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.mvp.view.verify.VerifyDialog;

/**
 * 登录返回后的实名认证处理：需要认证且未认证时弹出实名认证框，否则直接回调成功
 */
public class LoginRequester {

    /**
     * id_card 中 id_confirm、state、force 为 1 时分别表示：需要实名认证、已认证、强制认证
     */
    private static final int ID_YES = 1;

    private static volatile LoginRequester instance;

    public static LoginRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginRequester.class) {
                if (instance == null) {
                    instance = new LoginRequester();
                }
            }
        }
        return instance;
    }

    private LoginRequester() {
    }

    public void handleLogin(Context context, ThirdSDKUserInfo userInfo, ThirdSDKCallback callback) {
        // Example: idConfirm 1, idState -1 and idForce 1 open a dialog that cannot be closed.
        // idConfirm -1, the default when no id_card was returned, goes straight to success.
        if (userInfo.getIdConfirm() == ID_YES && userInfo.getIdState() != ID_YES) {
            // 强制认证时不能关闭；认证框关闭时回调 callback
            new VerifyDialog(context)
                    .setClosable(userInfo.getIdForce() != ID_YES)
                    .setUserInfo(userInfo)
                    .setCallback(callback)
                    .show();
        } else {
            // No Bundle is passed, so callback implementations receive null data on this path.
            callback.onSuccess(null, "");
        }
    }
}
