/*
 * Exposes native SDK calls to game JavaScript through a WebView bridge registered under
 * INTERFACE_NAME. Each @JavascriptInterface method logs the call, and the methods that act post
 * their work to the main looper. That keeps both the loggedOut flag and the ThirdSDK calls on the
 * UI thread, whatever thread the bridge uses. RaStarLogout and RaStarShowLogin share loggedOut, so
 * the order of those two calls decides whether a login or an account switch is started. Role and
 * pay data arrive as JSON strings and are turned into SDK objects by RoleInfoParser.
 */
package com.dorvoto.sdk.wrapper.runtime;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dorvoto.sdk.wrapper.util.BridgeLogger;
import com.brivirix.thirdsdk.framework.api.game.ThirdSDKGameSubmitType;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用原生
 *
 */
public class SdkJsInterface {

    private Activity activity;
    /**
     * Read and written only inside runnables posted to mainHandler, so every access happens on the
     * main thread.
     */
    private boolean loggedOut = false;
    /**
     * Bound to the main looper, so posted work runs on the UI thread even though this object may
     * be created on another thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /*
     * js 访问 native 的接口
     */
    public static final String INTERFACE_NAME = "SDKInterface";

    /**
     * 构造方法
     */
    public SdkJsInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 跳转到登录页面（游戏切换账号或者退出时）
     */
    @JavascriptInterface
    public void RaStarShowLogin() {
        log("call RaStarShowLogin.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After RaStarLogout, the next show-login switches accounts; otherwise it performs
                // a first login. For example, the order logout then show-login calls userSwitch,
                // and a second show-login after that calls userLogin.
                if (loggedOut) {
                    //切换账号
                    ThirdSDK.getInstance().userSwitch();

                } else {
                    //登录
                    ThirdSDK.getInstance().userLogin();
                }
                // The flag is reset after each use, so one logout affects only the next
                // show-login.
                loggedOut = false;
            }
        });
    }

    /**
     * 游戏退出时候调用
     */
    @JavascriptInterface
    public void RaStarLogout() {
        log("call SampleLogout.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This only records the logout; the SDK does nothing until the game next calls
                // RaStarShowLogin.
                loggedOut = true;
            }
        });
    }

    /**
     * 发起支付的时候调用
     */
    @JavascriptInterface
    public void RaStarPay(final String data) {
        log("call SamplePay. -> data ->  " + data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //支付
                ThirdSDK.getInstance().userPay(RoleInfoParser.parsePayRoleInfo(data));
            }
        });
    }

    /**
     * 上传游戏角色信息，创角时调用
     */
    @JavascriptInterface
    public void RaStarUploadCreate(final String data) {
        log("call RaStarUploadCreate. data -> " + data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //创建角色
                ThirdSDK.getInstance().submitRoleInfo(RoleInfoParser.parseGameRoleInfo(data), ThirdSDKGameSubmitType.ROLE_CREATE);
            }
        });
    }

    /**
     * 上传游戏角色信息，进入游戏时调用
     */
    @JavascriptInterface
    public void RaStarUploadEnter(final String data) {
        log("call RaStarUploadEnter. data -> " + data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //进入游戏
                ThirdSDK.getInstance().submitRoleInfo(RoleInfoParser.parseGameRoleInfo(data), ThirdSDKGameSubmitType.ENTER_GAME);
            }
        });
    }

    /**
     * 上传游戏角色信息，升级时调用
     */
    @JavascriptInterface
    public void RaStarUploadLevelUp(final String data) {
        log("call RaStarUploadLevelUp. data -> " + data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //升级
                ThirdSDK.getInstance().submitRoleInfo(RoleInfoParser.parseGameRoleInfo(data), ThirdSDKGameSubmitType.ROLE_LEVELUP);
            }
        });
    }

    /**
     * 改名的时候调用
     */
    @JavascriptInterface
    public void RaStarUploadChangeName(final String data) {
        log("call RaStarUploadChangeName. data -> " + data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //角色信息更新
                ThirdSDK.getInstance().submitRoleInfo(RoleInfoParser.parseGameRoleInfo(data), ThirdSDKGameSubmitType.ROLE_UPDATE);
            }
        });
    }

    /**
     * 进入游戏中心，游戏自己处理
     */
    @JavascriptInterface
    public void RaStarEnterGameCom(String data) {
        // Only logged; per the javadoc, the game handles this itself, and the same holds for the
        // next two methods.
        log("call RaStarEnterGameCom. data -> " + data);
    }

    /**
     * 完成任务，游戏自己处理
     */
    @JavascriptInterface
    public void RaStarFinishTask(String data) {
        log("call RaStarFinishTask. data -> " + data);
    }

    /**
     * 获得勋章，游戏自己处理
     */
    @JavascriptInterface
    public void RaStarGetHonor(String data) {
        log("call RaStarGetHonor. data -> " + data);
    }


    /**
     * 账号绑定成功通知游戏
     */
    @JavascriptInterface
    public void RaStarBindAccount(final String data) {
        log("call RaStarBindAccount.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing account or password key throws JSONException, which is caught and
                    // printed.
                    jsonObject.getString("account");
                    jsonObject.getString("password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取SDK版本号
     */
    @JavascriptInterface
    public String getSDKVersion() {
        log("getSDKVersion do.");
        // This method answers synchronously on the calling thread instead of posting, since
        // JavaScript needs the return value; with no activity it returns an empty string.
        if (activity == null) {
            return "";
        }
        return ThirdSDK.getInstance().getSdkInfo(activity).getSdkVersion();
    }

    /**
     * 打印调试信息
     */
    private void log(String msg) {
        // Every bridge message is prefixed with INTERFACE_NAME so the log shows which interface it
        // came from.
        BridgeLogger.log(INTERFACE_NAME + " --> " + msg);
    }
}
