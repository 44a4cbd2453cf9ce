/*
 * Serves as the one entry point through which a game runs SDK init, login, account switching,
 * logout, payment, exit, role submission and activity lifecycle events, reached through
 * getInstance. init must run first: it stores the activity, starts gyroscope listening and wraps
 * the game's listener in userListener, which adds ApiTracker events and com.a.a.a calls around
 * each result it forwards. login and switchAccount ask onSensorChanged for one snapshot of
 * gyroscope drift relative to the first sample after init, and send it 200 ms later, while login
 * or switch success, onStop and onResume turn sensor registration off and on. init, login,
 * switchAccount, pay and exit each reject a call made within 500 ms of that method's last accepted
 * call.
 */
package com.brivirix.thirdsdk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.dialog.CustomerServiceDialog;
import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.framework.core.PayManager;
import com.brivirix.thirdsdk.framework.core.SdkInitializer;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.api.tracker.ApiTracker;
import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.api.game.GamePayApi;
import com.brivirix.thirdsdk.framework.api.game.ThirdSDKGameSubmitType;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSDKInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSdkUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKDialogInterface;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.mvp.view.exit.ExitDialog;
import com.brivirix.thirdsdk.framework.mvp.view.login.AutoLoginDialog;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginDialog;
import com.brivirix.thirdsdk.framework.mvp.view.pay.ChargeDialog;
import com.brivirix.thirdsdk.framework.sensor.DefaultSensorHelper;
import com.brivirix.thirdsdk.framework.util.CommonUtils;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkController implements SensorEventListener {
    // 静态变量
    private static boolean firstSensorSample;

    /**
     * Set by login and switchAccount, and cleared by the next gyroscope event once that event has
     * written gyroscopeValues, so each request yields exactly one snapshot.
     */
    private static boolean needSensorSnapshot;
    /**
     * Built lazily by getInstance; every caller then shares the throttle times, sensor state and
     * wrapped listener below.
     */
    private static SdkController instance;

    private long lastInitTime; // 初始化方法上次调用时间
    private long lastLoginTime; // 登录方法上次调用时间
    private long lastSwitchTime; // 切换账号方法上次调用时间
    private long lastPayTime; // 支付方法上次调用时间
    private long lastExitTime; // 退出方法上次调用时间
    /**
     * A call counts as too fast when now minus that method's last accepted time is at most this
     * value: after a call accepted at 1000 ms, a call at 1500 is rejected (500 <= 500) and one at
     * 1501 passes. Rejected calls leave the stored time unchanged.
     */
    private static final int MIN_CALL_INTERVAL_MS = 500; // 限制的最小时间间隔

    /**
     * Holds three base-minus-current differences joined by '|'. This default is what the login
     * timers send if no gyroscope event has produced a snapshot yet.
     */
    private String gyroscopeValues = "0.000000|0.000000|0.000000";
    /**
     * Baseline taken from the first gyroscope event after init. switchAccount's timer sets all
     * three back to 0 after it sends.
     */
    private float baseX = 0F;
    private float baseY = 0F;
    private float baseZ = 0F;
    /**
     * Created in init, so it is null before init; the lifecycle methods check for that.
     */
    private DefaultSensorHelper sensorHelper;
    /**
     * Changed together with every register or unregister call. The login timers send sensor data
     * only while it is true.
     */
    private boolean sensorRegistered = false;

    /**
     * 初始化是否成功
     */
    private boolean initSuccess;

    /**
     * 用户中心回调实例
     */
    private ThirdSDKUserListener userListener;

    /**
     * 当前操作类型
     */
    private LoginType currentAction;

    /**
     * 设置是否响应生命周期事件
     */
    private boolean lifecycleEnabled;

    /**
     * 当前已显示的弹窗实例
     */
    private Dialog currentDialog;

    /**
     * Created on the first showCustomerServiceDialog call and kept, so onActivityResult can pass
     * results to it.
     */
    private CustomerServiceDialog customerServiceDialog;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static SdkController getInstance() {
        if (instance == null) {
            synchronized (SdkController.class) {
                if (instance == null) {
                    instance = new SdkController();
                }
            }
        }
        return instance;
    }

    private SdkController() {

    }

    public void init(final Activity activity, String gameKey, ThirdSDKSDKInfo sdkInfo, final ThirdSDKUserListener listener) {

        // The wrapped listener and the logout and pay trackers read gameActivity. This assignment
        // and the sensor setup below run even when the throttle check rejects the call.
        this.gameActivity = activity;
        // Each call builds and registers a new helper and resets firstSensorSample, so the next
        // gyroscope event becomes the baseline.
        sensorHelper = new DefaultSensorHelper();
        sensorHelper.init(activity);
        Logger.e("init sensor regist.");
        sensorHelper.register(this);
        sensorRegistered = true;
        firstSensorSample = true;
        // @critical 频繁的调用接口，要限制时间
        if (System.currentTimeMillis() - lastInitTime <= MIN_CALL_INTERVAL_MS) {
            // The first call always passes, because lastInitTime starts at 0.
            ToastUtils.show(activity, "init fail.api call too fast!");
            return;
        }
        lastInitTime = System.currentTimeMillis();
        // A null config fails before createUserListener runs, so the game's own listener is called
        // directly and no error_init event is tracked.
        if (sdkInfo == null) {
            Logger.e("init fail. --> 初始化失败，请检查sdk_config.ini相关配置！");
            listener.onInitFail("初始化失败，请检查sdk_config.ini相关配置！");
            return;
        }


        // Must come before SdkInitializer starts, since its callbacks reach the game only through
        // userListener.
        createUserListener(listener);
        ThirdSDKCommonDataConfig.setGameKey(activity, gameKey);
        // initSuccess changes only in this callback, so isInitSuccess stays false until the
        // request finishes. A later failing init sets it back to false.
        SdkInitializer.getInstance(activity).init(activity, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                initSuccess = true;
                // 触发初始化成功回调
                if (userListener != null) {
                    userListener.onInitSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                initSuccess = false;
                // 触发初始化失败回调

                if (userListener != null) {
                    userListener.onInitFail(message);
                }
            }
        });
        // Runs only when all three tt_ values are non-empty. Integer.parseInt needs the app id to
        // be decimal int text; otherwise a NumberFormatException leaves init after the initializer
        // request has already started.
        if (!TextUtils.isEmpty(sdkInfo.getTt_app_id()) && !TextUtils.isEmpty(sdkInfo.getTt_app_name()) &&
                !TextUtils.isEmpty(sdkInfo.getTt_channel())) {
            com.a.a.a.b.d.a(com.a.a.a.b.g.a(activity)
                    .a(sdkInfo.getTt_app_name()) // 应用的名字
                    .b(sdkInfo.getTt_channel()) // 应用的分发渠道
                    .a(Integer.parseInt(sdkInfo.getTt_app_id())) // 应用在字节跳动平台的 id
                    .a());
            Logger.i("TouTiaoSDK init.");
            Logger.i("TouTiaoSDK param: " + sdkInfo.getTt_app_id());
            Logger.i("TouTiaoSDK param: " + sdkInfo.getTt_app_name());
            Logger.i("TouTiaoSDK param: " + sdkInfo.getTt_channel());
        }
    }

    /**
     * Stores in userListener a wrapper around the game's listener. Each callback forwards to the
     * game, and most first record an ApiTracker event or error. Login and switch success also
     * unregister the gyroscope listener, and login success, switch success and logout success pass
     * a uid or null to com.a.a.a.b.d.b.
     */
    private void createUserListener(final ThirdSDKUserListener listener) {
        this.userListener = new ThirdSDKUserListener() {
            @Override
            public void onInitSuccess() {
                ApiTracker.trackEvent(gameActivity, "init_success");
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(String error) {
                ApiTracker.trackError(gameActivity, "error_init", error);
                listener.onInitFail(error);
            }

            @Override
            public void onLoginSuccess(ThirdSDKSdkUserInfo user) {
                // Once this unregisters, onResume registers again only while lifecycleEnabled is
                // false.
                if (sensorHelper != null && sensorRegistered) {
                    Logger.e("onLoginSuccess sensor unregist.");
                    sensorRegistered = false;
                    sensorHelper.unregister(SdkController.this);
                }
                ApiTracker.trackEvent(gameActivity, "login_success");
                listener.onLoginSuccess(user);
                // Runs after the game has been notified, with the uid of the account that just
                // logged in.
                com.a.a.a.b.d.b(user.getUid());
                Logger.i("TouTiaoSDK Login success setUserUniqueID: " + user.getUid());
                com.a.a.a.e.b.b("mobile", true);
                Logger.i("TouTiaoSDK setRegister.");
            }
            @Override
            public void onLoginFail(String error) {
                ApiTracker.trackError(gameActivity, "error_loin", error);
                listener.onLoginFail(error);
            }
            @Override
            public void onLoginCancel() {
                // A cancel is tracked under the same key as a failure, with a fixed reason string.
                ApiTracker.trackError(gameActivity, "error_loin", "取消");
                listener.onLoginCancel();
            }
            @Override
            public void onSwitchSuccess(ThirdSDKSdkUserInfo user) {
                if (sensorHelper != null && sensorRegistered) {
                    Logger.e("onLoginSuccess sensor unregist.");
                    sensorRegistered = false;
                    sensorHelper.unregister(SdkController.this);
                }
                ApiTracker.trackEvent(gameActivity, "login_success");
                listener.onSwitchSuccess(user);
                // The switch's logout cleared the user id; the new account's is set again here.
                com.a.a.a.b.d.b(user.getUid());
                Logger.i("TouTiaoSDK Login success setUserUniqueID: " + user.getUid());
            }
            @Override
            public void onSwitchFail(String error) {
                ApiTracker.trackError(gameActivity, "error_switch", error);
                listener.onSwitchFail(error);
            }
            @Override
            public void onSwitchCancel() {
                ApiTracker.trackError(gameActivity, "error_switch", "取消登录");
                listener.onSwitchCancel();
            }
            @Override
            public void onPaySuccess(ThirdSDKPayRoleInfo payRoleInfo) {
                // Unlike the failure and cancel paths, success records no ApiTracker event.
                listener.onPaySuccess(payRoleInfo);
                Logger.i("TouTiaoSDK pay success.");
            }
            @Override
            public void onPayFail(String error) {
                ApiTracker.trackError(gameActivity, "error_pay", error);
                listener.onPayFail(error);
                Logger.i("TouTiaoSDK pay fail");
            }
            @Override
            public void onPayCancel() {
                ApiTracker.trackError(gameActivity, "error_pay", "取消");
                listener.onPayCancel();
                Logger.i("TouTiaoSDK pay cancel");
            }
            @Override
            public void onExitSuccess() {
                listener.onExitSuccess();
            }
            @Override
            public void onExitFail() {
                listener.onExitFail();
            }
            @Override
            public void onExitCancel() {
                listener.onExitCancel();
            }
            @Override
            public void onLogoutSuccess() {
                listener.onLogoutSuccess();
                // The same method that login and switch success call with a uid, here given null.
                // switchAccount reaches this before its dialog opens.
                com.a.a.a.b.d.b((String) null);
                Logger.i("TouTiaoSDK clear userUniqueID");
            }
            @Override
            public void onLogoutFail(String error) {
                listener.onLogoutFail(error);
            }
            @Override
            public void onSubmitRoleInfo(boolean success) {
                listener.onSubmitRoleInfo(success);
            }
        };
    }

    /**
     * 唤起登录界面
     */
    public void login(final Activity activity) {
        // Set before the throttle check, so even a rejected call requests a fresh snapshot and
        // schedules the send.
        needSensorSnapshot = true;
        // A one-shot Timer thread. After 200 ms it sends whatever gyroscopeValues holds then, but
        // only if the sensor is still registered, and it cancels itself so the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.e("timer do.");
                if (sensorRegistered) {
                    ApiTracker.trackSensorData(activity, gyroscopeValues);
                }
                timer.cancel();
            }
        }, 200);

        // 频繁调用
        if (System.currentTimeMillis() - lastLoginTime <= MIN_CALL_INTERVAL_MS) {
            ToastUtils.show(activity, "login fail.api call too fast!");
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        // currentAction is stored here and also handed to the dialog. switchAccount hands
        // USER_SWITCH to the same LoginDialog class.
        this.currentAction = LoginType.USER_LOGIN;
        ApiTracker.trackEvent(activity, "login");
        // AutoLoginDialog opens when LoginManager reports auto-login for this activity; otherwise
        // the full LoginDialog opens. Both report through the wrapped userListener.
        if (LoginManager.getInstance().isAutoLoginAvailable(activity)) {
            new AutoLoginDialog(activity).setUserListener(this.userListener).setOperationType(currentAction).show();
        } else {
            new LoginDialog(activity).setUserListener(this.userListener).setLoginType(currentAction).show();
        }
    }

    /**
     * 切换用户
     *
     * @param activity
     * @return void
     */
    public void switchAccount(final Activity activity) {
        // Same snapshot request and delayed send as login, also made before the throttle check.
        needSensorSnapshot = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.e("timer do.");
                if (sensorRegistered) {
                    ApiTracker.trackSensorData(activity, gyroscopeValues);
                    // After the send the baseline is zeroed, so later snapshots until the next
                    // init are the negated raw reading: a current x of 0.4 then gives 0 - 0.4 =
                    // -0.4.
                    baseX = 0F;
                    baseY = 0F;
                    baseZ = 0F;
                }
                timer.cancel();
            }
        }, 200);

        // 频繁调用
        if (System.currentTimeMillis() - lastSwitchTime <= MIN_CALL_INTERVAL_MS) {
            ToastUtils.show(activity, "switch fail.api call too fast!");
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        // step1. 先注销1
        logout(activity);
        // step 2. 通知游戏注销成功（回到登录界面）
        currentAction = LoginType.USER_LOGOUT_SUCCESS;
        // logout itself calls no listener method, so the game is told here. The wrapped
        // onLogoutSuccess also passes null to com.a.a.a before the switch dialog collects a new
        // account.
        if (userListener != null) {
            userListener.onLogoutSuccess();
        }
        // step 3. 弹出切换界面
        currentAction = LoginType.USER_SWITCH;
        ApiTracker.trackEvent(activity, "login");
        // Unlike login, auto-login is never offered here; the full dialog always opens.
        new LoginDialog(activity).setUserListener(this.userListener).setLoginType(currentAction).show();
    }

    /**
     * 注销
     *
     * @param activity
     * @return void
     */
    public void logout(Activity activity) {
        // Local only: it resets stored user data, hides the float button and turns lifecycle
        // handling off, which lets onResume register the sensor again. It is not throttled. The
        // tracker uses gameActivity and the float button uses the activity passed in.
        currentAction = LoginType.USER_LOGOUT;
        ApiTracker.trackEvent(gameActivity, "logout");
        ThirdSDKUserDataConfig.reset();
        FloatButton.hideFloatButton(activity);
        setLifecycleEnabled(false);

    }

    /**
     * Checks the throttle and the parameters, then either pays directly through PayManager or
     * first asks for an amount. Results reach the game through userListener.
     */
    public void pay(final Activity activity, final ThirdSDKPayRoleInfo payInfo) {
        // 频繁调用
        if (System.currentTimeMillis() - lastPayTime <= MIN_CALL_INTERVAL_MS) {
            ToastUtils.show(activity, "pay fail.api call too fast!");
            return;
        }
        lastPayTime = System.currentTimeMillis();
        currentAction = LoginType.USER_PAY;
        ApiTracker.trackEvent(gameActivity, "pay");
        // Null or empty info is reported as a REQUEST_PARAMS failure and nothing is charged.
        if (payInfo == null || payInfo.isEmpty()) {
            Logger.e("支付参数为空！");
            if (userListener != null) {
                userListener.onPayFail(ErrorCode.REQUEST_PARAMS.getMessage());
            }
            return;
        }
        Logger.i("userPay do. payInfos --> " + payInfo.toString());
        try {
            // Money text that is not a number throws here and lands in the catch below. A value of
            // zero or less, such as "0", opens ChargeDialog so the player can enter an amount,
            // while "6.00" goes straight to PayManager.
            if (Double.parseDouble(payInfo.getMoney()) <= 0) {
                new ChargeDialog(activity).setCallback(new ChargeDialog.ChargeCallback() {
                    @Override
                    public void onConfirmed(Dialog dialog, String money) {
                        // The entered amount replaces payInfo's money before paying. This callback
                        // runs after pay has returned, outside the try.
                        payInfo.setMoney(money);
                        PayManager.getInstance().pay(activity, payInfo, userListener);
                    }

                    @Override
                    public void onCancelled(Dialog dialog) {
                        if (userListener != null) {
                            userListener.onPayCancel();
                            // The cast truncates toward zero: "-3.5" gives -3. The amount here is
                            // at most 0, because this dialog opens only then.
                            com.a.a.a.e.b.a(null,
                                    payInfo.getOrderName() == null ? "" : payInfo.getOrderName(),
                                    payInfo.getCpOrderNo(),
                                    1,
                                    "AliPay/Weixin",
                                    "RMB",
                                    false,
                                    (int) Double.parseDouble(payInfo.getMoney())
                            );
                        }
                    }
                }).show();
                return;
            }

            PayManager.getInstance().pay(activity, payInfo, userListener);
        } catch (Exception e) {
            // Catches only what is thrown while pay itself is running, such as the money parse,
            // and reports it as a parameter error.
            Logger.e(e.toString());

            if (userListener != null) {
                userListener.onPayFail(ErrorCode.REQUEST_PARAMS.getMessage());
            }
        }
    }

    /**
     * 退出
     *
     * @param sdkInfo
     * @return void
     */
    public void exit(final Activity activity, ThirdSDKSDKInfo sdkInfo) {
        // Same 500 ms rule as init; exitGame goes through here too.
        if (System.currentTimeMillis() - lastExitTime <= MIN_CALL_INTERVAL_MS) {
            ToastUtils.show(activity, "exit fail.api call too fast!");
            return;
        }
        lastExitTime = System.currentTimeMillis();
        currentAction = LoginType.USER_EXIT;

        // showExit equal to 1 selects the SDK's ExitDialog. A null sdkInfo or any other value
        // falls back to a system AlertDialog.
        if (sdkInfo != null && sdkInfo.getShowExit() == 1) {
            // 显示SDK退出框
            new ExitDialog(activity).setListener(new ThirdSDKDialogInterface() {
                @Override
                public void onCancel(Dialog dialog) {
                    if (userListener != null) {
                        userListener.onExitCancel();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    // step 1. 注销
                    logout(activity);
                    // Set after logout, which sets USER_LOGOUT, so the final state is
                    // USER_EXIT_SUCCESS and user data is already reset when the game is told to
                    // finish.
                    currentAction = LoginType.USER_EXIT_SUCCESS;
                    // step 2. 结束
                    if (userListener != null) {
                        userListener.onExitSuccess();
                    }
                    dialog.dismiss();
                }
            }).show();
        } else {
            // setCancelable(false) keeps back presses and outside taps from dismissing it, so the
            // player must pick a button. All three texts are looked up by resource name through
            // ResourceUtils.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(ResourceUtils.getStringId("thirdsdk_exit_game_content", activity)))
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(ResourceUtils.getStringId("thirdsdk_exit_game_confirm", activity)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // step 1. 注销
                            logout(activity);
                            currentAction = LoginType.USER_EXIT_SUCCESS;
                            // step 2. 结束
                            if (userListener != null) {
                                userListener.onExitSuccess();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(activity.getResources().getString(ResourceUtils.getStringId("thirdsdk_exit_game_cancel", activity)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (userListener != null) {
                                userListener.onExitCancel();
                            }
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Caches the role, submits it through GamePayApi, and on success notifies the game and reports
     * the role to com.a.a.a.
     */
    public void submitRoleInfo(Activity activity, final ThirdSDKGameRoleInfo roleInfo, final ThirdSDKGameSubmitType gameSubmitType) {
        // 缓存角色信息
        LoginManager.getInstance().saveRoleInfo(activity, roleInfo);
        // The role is saved locally before the request, so it stays saved even if submission
        // fails. The submit type's string and the role's JSON text are sent together.
        GamePayApi.getInstance().submitRoleInfo(activity, gameSubmitType.getType(), roleInfo.toJsonString(), new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {

                // Everything below, including the com.a.a.a reporting, is skipped when no wrapped
                // listener exists, that is, before init has passed its config check.
                if (SdkController.this.userListener != null) {
                    SdkController.this.userListener.onSubmitRoleInfo(true);

                    try {
                        // 头条 提交数据
                        JSONObject jsonObject = new JSONObject();
                        // These ten role fields are copied into a fresh JSONObject. A
                        // JSONException skips the send and is only logged, and the code after the
                        // catch still runs.
                        jsonObject.put("roleId", roleInfo.getRoleId());
                        jsonObject.put("roleName", roleInfo.getRoleName());
                        jsonObject.put("roleLevel", roleInfo.getRoleLevel());
                        jsonObject.put("serverId", roleInfo.getServerId());
                        jsonObject.put("serverName", roleInfo.getServerName());
                        jsonObject.put("vip", roleInfo.getVip());
                        jsonObject.put("balance", roleInfo.getBalance());
                        jsonObject.put("partyName", roleInfo.getPartyName());
                        jsonObject.put("timeCreate", roleInfo.getTimeCreate());
                        jsonObject.put("extra", roleInfo.getExtra());

                        // Receives the submit type's string together with the role JSON.
                        com.a.a.a.e.a.a(gameSubmitType.getType(), jsonObject);
                        Logger.i("TouTiaoSDK onEventV3 type = " + ThirdSDKGameSubmitType.ROLE_LEVELUP.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.i("TouTiaoSDK submit error");
                    }

                    // Only for ROLE_LEVELUP. roleLevel must be decimal int text, since a
                    // NumberFormatException here is not caught by the JSONException handler.
                    if (gameSubmitType.getType().equals(ThirdSDKGameSubmitType.ROLE_LEVELUP.getType())) {
                        com.a.a.a.e.b.a(Integer.parseInt(roleInfo.getRoleLevel()));
                        Logger.i("TouTiaoSDK setUpdateLevel");
                    }


                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (SdkController.this.userListener != null) {
                    SdkController.this.userListener.onSubmitRoleInfo(false);
                }
            }
        });
    }

    /**
     * One dialog is made on first use, bound to the activity of that first call, and reused
     * afterwards. show is skipped while it is already showing.
     */
    public void showCustomerServiceDialog(Activity activity) {
        if (customerServiceDialog == null) {
            customerServiceDialog = new CustomerServiceDialog(activity);
        }
        if (!customerServiceDialog.isShowing()) {
            customerServiceDialog.show();
        }
    }


/**************************** 生命周期回调部分 ****************************/

    /**
     * Android生命周期事件--onCreate
     */
    public void onCreate(Activity activity) {
        // Nothing to set up here: init, which the game calls before onCreate, prepares the
        // controller.
    }

    /**
     * Android生命周期事件--onBackPressed
     */
    public void onBackPressed(Activity activity) {
    }

    /**
     * Android生命周期事件--onResume
     */
    public void onResume(Activity activity) {
        // 头条
        com.a.a.a.b.d.a(activity);
        // The com.a.a.a call above runs on every resume, before the dialog check returns early.
        Logger.i("TouTiaoSDK onResume.");
        // 当前有弹窗显示时，不处理传感器和浮动按钮
        if (currentDialog != null && currentDialog.isShowing()) {
            // While a dialog set through setCurrentDialog is showing, resume leaves the sensor and
            // float button as they are.
            return;
        }
        // Registers again only when not registered and lifecycleEnabled is false, as it is at
        // start and after logout. firstSensorSample is not reset here, so the earlier baseline is
        // kept.
        if (sensorHelper != null && !sensorRegistered && !lifecycleEnabled) {
            Logger.e("onResume sensor regist.");
            sensorRegistered = true;
            sensorHelper.register(this);
        }

        if (lifecycleEnabled) {
            // The float button appears only while lifecycle handling is on; logout turns it off.
            FloatButton.showFloatButton(activity);
        }
    }

    /**
     * Android生命周期事件--onNewIntent
     */
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Android生命周期事件--onActivityResult
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results reach the customer service dialog once showCustomerServiceDialog has created it.
        if (customerServiceDialog != null) {
            // Results arriving before the dialog exists are dropped.
            customerServiceDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Android生命周期事件--onConfigurationChanged
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * Android生命周期事件--onStart
     */
    public void onStart(Activity activity) {
    }

    /**
     * Android生命周期事件--onPause
     */
    public void onPause(Activity activity) {
        // Counterpart of the com.a.a.a.b.d.a call made in onResume.
        com.a.a.a.b.d.b(activity);
        Logger.i("TouTiaoSDK onPause.");
    }

    /**
     * Android生命周期事件--onStop
     */
    public void onStop(Activity activity) {
        // Each stop unregisters the sensor, so it is onResume that decides whether sampling
        // restarts.
        if (sensorHelper != null && sensorRegistered) {
            Logger.e("onStop sensor unregist.");
            sensorRegistered = false;
            sensorHelper.unregister(this);
        }

        if (lifecycleEnabled) {
            // Mirrors onResume: the button is hidden only while lifecycle handling is on.
            FloatButton.hideFloatButton(activity);
        }
    }

    /**
     * Android生命周期事件--onDestroy
     */
    public void onDestroy(Activity activity) {
    }

    /**
     * Android生命周期事件--onRestart
     */
    public void onRestart(Activity activity) {
    }


    /**
     * 退出游戏
     */
    public void exitGame(Activity activity, ThirdSDKSDKInfo sdkInfo) {
        // Delegates to exit, so the same throttle and dialog choice apply.
        exit(activity, sdkInfo);
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public ThirdSDKUserListener getUserListener() {
        return userListener;
    }

    /**
     * Returns this so calls can be chained.
     */
    public SdkController setCurrentAction(LoginType currentAction) {
        this.currentAction = currentAction;
        return this;
    }

    public LoginType getCurrentAction() {
        return currentAction;
    }

    /**
     * logout calls this with false; onResume and onStop read it to choose between float button
     * handling and sensor registration.
     */
    public SdkController setLifecycleEnabled(boolean lifecycleEnabled) {
        this.lifecycleEnabled = lifecycleEnabled;
        return this;
    }

    public boolean isLifecycleEnabled() {
        return lifecycleEnabled;
    }

    public Dialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * onResume checks the dialog stored here before it touches the sensor or the float button.
     */
    public SdkController setCurrentDialog(Dialog currentDialog) {
        this.currentDialog = currentDialog;
        return this;
    }

    /**
     * Set by init and never cleared, so tracking calls that read it get null before init.
     */
    private Activity gameActivity;

    /**
     * Called by the sensor framework for each event while registered. It records a baseline, and
     * when a snapshot has been requested it writes the per-axis drift from that baseline.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;

        int sensorType = sensorEvent.sensor.getType();

        // Events from any other sensor type are ignored; for the gyroscope, values 0 to 2 are the
        // x, y and z readings.
        if (sensorType == Sensor.TYPE_GYROSCOPE) {

            float x = values[0];
            float y = values[1];
            float z = values[2];

            // Only the first event after init sets the baseline, so later registrations in
            // onResume keep it.
            if (firstSensorSample) {
                baseX = x;
                baseY = y;
                baseZ = z;
                firstSensorSample = false;
            }

            if (SdkController.needSensorSnapshot) {
                // Each axis is base minus current, passed through CommonUtils: with base (0.1,
                // 0.2, 0.3) and a reading of (0.15, 0.2, 0.1), the differences are -0.05, 0 and
                // 0.2, each formatted and joined with '|'.
                gyroscopeValues = CommonUtils.formatFloat(CommonUtils.subtractFloat(baseX, x)) + "|" +
                        CommonUtils.formatFloat(CommonUtils.subtractFloat(baseY, y)) + "|" +
                        CommonUtils.formatFloat(CommonUtils.subtractFloat(baseZ, z));
                SdkController.needSensorSnapshot = false;
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes do not affect the snapshot.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
