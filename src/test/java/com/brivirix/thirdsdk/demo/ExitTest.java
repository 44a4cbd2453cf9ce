/*
 * Tests how exit is triggered and how it ends. The demo's exit button and a quick double back
 * press both open the SDK's exit dialog. A game's own activity, with a recording listener, exits
 * through the SDK dialog first and then through the system AlertDialog after showExit is set to 0.
 * Each exit is checked to have logged out before onExitSuccess arrives, and the waits keep each
 * exit call clear of the too-fast guard.
 */
package com.brivirix.thirdsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSdkUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.mvp.view.exit.ExitDialog;
import com.brivirix.thirdsdk.sdk.SdkController;
import com.brivirix.thirdsdk.sdk.ThirdSDK;
import com.brivirix.thirdsdk.sdk.ThirdSDKCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class ExitTest extends SdkTestBase {

    /** A game's listener that notes each callback by name. */
    public static class RecordingListener implements ThirdSDKUserListener {
        public final List<String> calls = new ArrayList<>();

        @Override public void onInitSuccess() { calls.add("initSuccess"); }
        @Override public void onInitFail(String msg) { calls.add("initFail"); }
        @Override public void onLoginSuccess(ThirdSDKSdkUserInfo userInfo) { calls.add("loginSuccess"); }
        @Override public void onLoginFail(String msg) { calls.add("loginFail"); }
        @Override public void onLoginCancel() { calls.add("loginCancel"); }
        @Override public void onSwitchSuccess(ThirdSDKSdkUserInfo userInfo) { calls.add("switchSuccess"); }
        @Override public void onSwitchFail(String msg) { calls.add("switchFail"); }
        @Override public void onSwitchCancel() { calls.add("switchCancel"); }
        @Override public void onPaySuccess(ThirdSDKPayRoleInfo roleInfo) { calls.add("paySuccess"); }
        @Override public void onPayFail(String msg) { calls.add("payFail"); }
        @Override public void onPayCancel() { calls.add("payCancel"); }
        @Override public void onExitSuccess() { calls.add("exitSuccess"); }
        @Override public void onExitFail() { calls.add("exitFail"); }
        @Override public void onExitCancel() { calls.add("exitCancel"); }
        @Override public void onLogoutSuccess() { calls.add("logoutSuccess"); }
        @Override public void onLogoutFail(String msg) { calls.add("logoutFail"); }
        @Override public void onSubmitRoleInfo(boolean result) { calls.add("submitRoleInfo " + result); }
    }

    @Test
    public void exitButtonAndBackKeyOpenTheExitDialogAndCancelIt() {
        startDemo();
        driver.tap("showExit");
        assertTrue(DemoDriver.topDialog() instanceof ExitDialog);
        // Cancelling the SDK dialog gives the cancel toast and leaves no dialog in front.
        driver.tap("thirdsdk_tv_cancel");
        assertEquals("SDK退出取消", driver.lastToast());
        assertNull(DemoDriver.topDialog());

        driver.waitFor(4000);   // the guard reads the wall clock: this lets at least 600 ms pass
        activity.onBackPressed();   // the back key with no dialog in front
        activity.onBackPressed();   // and again within 500 ms
        driver.settle();
        // The first back press opened the dialog; the second came too soon and was refused with
        // this toast.
        assertEquals("exit fail.api call too fast!", driver.lastToast());
        assertTrue(DemoDriver.topDialog() instanceof ExitDialog);
    }

    @Test
    public void confirmLogsOutThenReportsExitWithEitherDialog() {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // One slot for each successful exit: index 0 for the SDK dialog, index 1 for the system
        // dialog.
        final boolean[] loggedOutFirst = new boolean[2];
        final RecordingListener listener = new RecordingListener() {
            @Override
            public void onExitSuccess() {
                // The slot is picked before super records the call: no "exitSuccess" yet means the
                // first exit. The value is true only if lifecycle handling is already off and the
                // access token is empty, which means logout ran before the callback.
                loggedOutFirst[calls.contains("exitSuccess") ? 1 : 0] =
                        !SdkController.getInstance().isLifecycleEnabled() && ThirdSDKUserDataConfig.accessToken.isEmpty();
                super.onExitSuccess();
            }
        };
        ThirdSDK.getInstance().init(game, "YOUR_APP_KEY", listener);
        until("initSuccess", () -> listener.calls.contains("initSuccess"));
        ThirdSDK.getInstance().userLogin();
        loginAsVisitorInDialog();
        until("loginSuccess", () -> listener.calls.contains("loginSuccess"));
        // The float window is present while logged in, so its absence after confirming shows the
        // exit took it down.
        assertNotNull(driver.find("thirdsdk_ll_small_window"));

        // showExit=1: the SDK's dialog
        ThirdSDK.getInstance().userExit();
        driver.settle();
        driver.tap("thirdsdk_tv_confirm");
        assertTrue(loggedOutFirst[0]);
        assertNull(driver.find("thirdsdk_ll_small_window"));

        // showExit=0: the system dialog with the exit strings, both buttons
        ThirdSDKCore core = ReflectionHelpers.getField(ThirdSDK.getInstance(), "mThirdSDKCore");
        core.getSdkInfo().setShowExit(0);
        // Waiting lets the next userExit pass the too-fast guard after the previous exit.
        driver.waitFor(4000);
        ThirdSDK.getInstance().userExit();
        driver.settle();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("确定要退出游戏吗？", String.valueOf(shadowOf(alert).getMessage()));
        assertEquals("取消", String.valueOf(alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText()));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.settle();
        // The negative button must report a cancel, not a success.
        assertEquals("exitCancel", listener.calls.get(listener.calls.size() - 1));

        driver.waitFor(4000);
        ThirdSDK.getInstance().userExit();
        driver.settle();
        alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", String.valueOf(alert.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(loggedOutFirst[1]);
        assertEquals("exitSuccess", listener.calls.get(listener.calls.size() - 1));
    }

    /**
     * The agreement box must be ticked before the visitor login is accepted; the short wait lets
     * the login request finish.
     */
    private void loginAsVisitorInDialog() {
        driver.settle();
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        driver.waitFor(500);
    }
}
