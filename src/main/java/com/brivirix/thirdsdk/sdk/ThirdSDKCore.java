/*
 * Does the work behind the ThirdSDK entry class. init stores the activity, app key and listener,
 * loads the SDK info, takes the SdkController singleton and a main-thread Handler, then starts
 * controller init. It starts it either at once or after the splash dialog calls back
 * onSplashFinish. Each user action first checks the controller's init flag; if that is unset, it
 * re-runs controller init instead of acting, and the action is dropped. Pay, role submit and
 * customer service also require isLifecycleEnabled and otherwise only show a toast. Actions that
 * pass the checks are posted to the main looper, while lifecycle callbacks reach the controller
 * directly on the caller's thread.
 */
package com.brivirix.thirdsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.api.game.ThirdSDKGameSubmitType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSDKInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKGameBehavior;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKGameLifeCycle;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKSDKConfig;
import com.brivirix.thirdsdk.framework.mvp.view.splash.SplashDialog;
import com.brivirix.thirdsdk.framework.util.ToastUtils;

/**
 * 游戏SDK的核心实现类
 */
public class ThirdSDKCore implements ThirdSDKGameBehavior, ThirdSDKGameLifeCycle, SplashDialog.OnSplashFinishListener {

    /**
     * Set only by init. All posted actions, toasts and retryInit use this activity, whereas the
     * lifecycle methods pass on the activity they receive.
     */
    private Activity mActivity;

    /**
     * Bound to the main looper, so a post from any thread runs the controller call on the UI
     * thread. Even a post made from the UI thread waits until the current message is done.
     */
    private Handler mHandler;

    private String mAppKey;

    private ThirdSDKUserListener mThirdSDKUserListener;

    /**
     * May be null, which init checks. It is passed as-is to the controller's init, exit and
     * exitGame.
     */
    private ThirdSDKSDKInfo mThirdSDKSDKInfo;

    /**
     * Assigned only in init. Every other method dereferences it without a null check, so none of
     * them may run before init.
     */
    private SdkController mSdkController;

    @Override
    public void init(Activity activity, String appKey, ThirdSDKUserListener thirdSDKUserListener) {
        Logger.i("ThirdSDK init do.");
        this.mActivity = activity;
        this.mAppKey = appKey;
        this.mThirdSDKUserListener = thirdSDKUserListener;

        // Loaded before the splash decision, because the showSplash flag is read from this info.
        mThirdSDKSDKInfo = ThirdSDKSDKConfig.getInstance().initConfig(mActivity);
        mSdkController = SdkController.getInstance();
        mHandler = new Handler(Looper.getMainLooper());

        // Only the value 1 shows the splash; any other value, or no sdk_config.ini (which the
        // controller's init reports), initialises the controller at once.
        // With the splash, the controller's init waits until onSplashFinish fires.
        if (mThirdSDKSDKInfo != null && mThirdSDKSDKInfo.getShowSplash() == 1) {
            // Passes this core as the OnSplashFinishListener, so the dialog's finish callback
            // leads into onSplashFinish.
            new SplashDialog(mActivity, this).show();
        } else {
            onSplashFinish();
        }
    }

    @Override
    public void userLogin() {
        Logger.i("ThirdSDK userLogin do.");
        // retryInit only restarts initialisation and does not queue the login. The game has to
        // call userLogin again once init succeeds.
        if (!mSdkController.isInitSuccess()) {
            retryInit();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSdkController.login(mActivity);
                }
            });
        }
    }

    @Override
    public void userSwitch() {
        Logger.i("ThirdSDK userSwitch do.");
        if (!mSdkController.isInitSuccess()) {
            retryInit();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSdkController.switchAccount(mActivity);
                }
            });
        }
    }

    @Override
    public void userPay(final ThirdSDKPayRoleInfo thirdSDKPayRoleInfo) {
        Logger.i("ThirdSDK userPay do.");

        if (!mSdkController.isInitSuccess()) {
            retryInit();
        } else {
            // The controller must be both initialised and in its lifecycle-enabled state.
            // Otherwise the payment is not sent and only a toast asks the user to log in first.
            if (!mSdkController.isLifecycleEnabled()) {
                ToastUtils.show(mActivity, "充值失败，请先登录！");
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSdkController.pay(mActivity, thirdSDKPayRoleInfo);
                    }
                });
            }
        }
    }

    @Override
    public void userExit() {
        Logger.i("ThirdSDK userExit do.");

        if (!mSdkController.isInitSuccess()) {
            retryInit();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Exit also receives the cached SDK info, which can be null when no config was
                    // loaded.
                    mSdkController.exit(mActivity, mThirdSDKSDKInfo);
                }
            });
        }
    }

    @Override
    public void submitRoleInfo(final ThirdSDKGameRoleInfo thirdSDKGameRoleInfo, final ThirdSDKGameSubmitType thirdSDKGameSubmitType) {
        Logger.i("ThirdSDK submitRoleInfo do.");

        if (!mSdkController.isInitSuccess()) {
            retryInit();
        } else {
            // Same two-stage gate as userPay: an init check, then a lifecycle check that only
            // shows a toast when it fails.
            if (!mSdkController.isLifecycleEnabled()) {
                ToastUtils.show(mActivity, "提交失败，请先登录！");
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSdkController.submitRoleInfo(mActivity, thirdSDKGameRoleInfo, thirdSDKGameSubmitType);
                    }
                });
            }
        }
    }

    public void openCustomerService() {
        Logger.i("ThirdSDK openCustomerService do.");

        if (!mSdkController.isInitSuccess()) {
            retryInit();
        } else {
            if (!mSdkController.isLifecycleEnabled()) {
                ToastUtils.show(mActivity, "打开客服失败，请先登录！");
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSdkController.showCustomerServiceDialog(mActivity);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.i("ThirdSDK onCreate do.");
        // Lifecycle forwarding has no init check and is not posted, so the controller gets the
        // callback synchronously with the callback's own activity.
        mSdkController.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("ThirdSDK onStart do.");
        mSdkController.onStart(activity);
    }

    @Override
    public void onReStart(Activity activity) {
        Logger.i("ThirdSDK onReStart do.");
        mSdkController.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i("ThirdSDK onResume do.");
        mSdkController.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("ThirdSDK onPause do.");
        mSdkController.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("ThirdSDK onStop do.");
        mSdkController.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.i("ThirdSDK onDestroy do.");
        mSdkController.onDestroy(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Logger.i("ThirdSDK onBackPressed do.");
        // Unlike userExit, this skips the init check and is not posted. It calls the controller's
        // exitGame with the cached info on the current thread.
        mSdkController.exitGame(activity, mThirdSDKSDKInfo);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("ThirdSDK onActivityResult do.");
        mSdkController.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Logger.i("ThirdSDK onNewIntent do.");
        mSdkController.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        Logger.i("ThirdSDK onConfigurationChanged do.");
        mSdkController.onConfigurationChanged(activity, newConfiguration);
    }

    @Override
    public void onSplashFinish() {
        Logger.i("ThirdSDK onSplashFinish do.");
        mSdkController.init(mActivity, mAppKey, mThirdSDKSDKInfo, mThirdSDKUserListener);
    }

    /**
     * Returns the info cached by init. This is null before init or when the config load returned
     * null, unlike ThirdSDK.getSdkInfo, which reloads it.
     */
    public ThirdSDKSDKInfo getSdkInfo() {
        return mThirdSDKSDKInfo;
    }

    /**
     * Calls controller init again with the stored values and never shows the splash, even when the
     * config asks for one. It also shows a toast so the user knows the action was not performed.
     */
    private void retryInit() {
        Logger.i("SDK未初始化，正在重新初始化！");
        ToastUtils.show(mActivity, "SDK未初始化，正在重新初始化！");
        mSdkController.init(mActivity, mAppKey, mThirdSDKSDKInfo, mThirdSDKUserListener);
    }

}
