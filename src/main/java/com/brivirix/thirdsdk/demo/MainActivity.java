/*
 * Demo screen that drives a singleton SDK through its main calls: onCreate sets the layout, binds
 * every button to this activity as click listener, builds one callback listener and initialises
 * the SDK with it. Clicks land in onClick, which builds payment or role beans from fixed sample
 * values and hands them to the SDK. Results come back later through the listener, which turns each
 * one into a toast. The stored activity reference is shared by the listener and every SDK call.
 * Each lifecycle override forwards to the SDK method of the same name, and only the back key skips
 * the superclass.
 */
package com.brivirix.thirdsdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivirix.thirdsdk.R;
import com.brivirix.thirdsdk.framework.api.game.ThirdSDKGameSubmitType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSdkUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

/**
 * Implements View.OnClickListener so that one onClick method handles all buttons registered in
 * bindViews, choosing the action by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /** demo界面 **/
    private LinearLayout contentLayout;

    /**
     * Each button is registered with this activity as click listener in bindViews, but onClick
     * tells them apart by the clicked view's id, not by these references.
     */
    private Button loginButton;
    private Button switchButton;
    private Button payButton;
    private Button pay2Button;
    private Button exitButton;
    private Button createRoleButton;
    private Button submitDataButton;
    private Button upgradeDataButton;
    private Button updateDataButton;

    private Button getConfigButton;

    private Button customerServiceButton;

    private Button callExtendsApiButton;

    private Button callNormalWebButton;
    private Button callDialogWebButton;

    /** 用于搭载SDK回调信息 **/
    private ThirdSDKUserListener userListener;
    /**
     * Same object as this, stored in onCreate so the anonymous listener can pass it to ToastUtils
     * and finish it; it stays null until onCreate runs.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById searches the content view;
        // without it every lookup returns null and the setOnClickListener calls throw.
        setContentView(R.layout.thirdsdk_activity_main);
        activity = this;
        // activity is assigned first and views are bound before initSdk, because the SDK receives
        // the activity and its callbacks may toast right away.
        bindViews();
        initSdk();
    }

    /** 若为点击事件，可在layout中统一设置于onClick回调处理 **/
    private void bindViews() {
        loginButton = findViewById(R.id.userLogin);
        loginButton.setOnClickListener(this);
        switchButton = findViewById(R.id.userSwitch);
        switchButton.setOnClickListener(this);
        payButton = findViewById(R.id.userPay);
        payButton.setOnClickListener(this);
        pay2Button = findViewById(R.id.userPay2);
        pay2Button.setOnClickListener(this);
        exitButton = findViewById(R.id.showExit);
        exitButton.setOnClickListener(this);
        createRoleButton = findViewById(R.id.creatRoleBtn);
        createRoleButton.setOnClickListener(this);
        submitDataButton = findViewById(R.id.submitDataBtn);
        submitDataButton.setOnClickListener(this);
        upgradeDataButton = findViewById(R.id.upgradeDataBtn);
        upgradeDataButton.setOnClickListener(this);
        updateDataButton = findViewById(R.id.updateDataBtn);
        updateDataButton.setOnClickListener(this);
        // 获取配置信息
        getConfigButton = findViewById(R.id.getConfig);
        getConfigButton.setOnClickListener(this);
        // 联运客服
        customerServiceButton = findViewById(R.id.openCustomerServiceActivity);
        customerServiceButton.setOnClickListener(this);
        // 联运扩展API
        callExtendsApiButton = findViewById(R.id.callExtendsAPI);
        callExtendsApiButton.setOnClickListener(this);
        // web相关
        callNormalWebButton = findViewById(R.id.callNormalWeb);
        callNormalWebButton.setOnClickListener(this);
        callDialogWebButton = findViewById(R.id.callDialogWeb);
        callDialogWebButton.setOnClickListener(this);

        // contentLayout is only looked up here; no listener is attached to it.
        contentLayout = findViewById(R.id.content_ly);
    }

    /**
     * SDK相关初始化调用
     */
    private void initSdk() {
        /*
         * 初始化接口回调
         * 通过接口回调处理业务逻辑
         */
        userListener = new ThirdSDKUserListener() {

            // Every callback only shows a toast, except onExitSuccess; the message argument is
            // shown for login and switch failures but dropped for init, pay and logout failures.
            @Override
            public void onInitSuccess() {
                ToastUtils.show(activity, "SDK初始化成功！");
            }

            @Override
            public void onInitFail(String msg) {
                ToastUtils.show(activity, "SDK初始化失败，重新调用SDK初始化接口！:");
            }

            @Override
            public void onLoginSuccess(ThirdSDKSdkUserInfo userInfo) {
                ToastUtils.show(activity, "SDK登录成功：\nuid：" + userInfo.getUid() + "\ntoken：" + userInfo.getToken());
            }

            @Override
            public void onLoginFail(String msg) {
                ToastUtils.show(activity, "SDK登录失败：" + msg);
            }

            @Override
            public void onLoginCancel() {
                ToastUtils.show(activity, "SDK登录取消");
            }

            @Override
            public void onSwitchSuccess(ThirdSDKSdkUserInfo userInfo) {
                ToastUtils.show(activity, "SDK切换帐号成功：\nuid：" + userInfo.getUid() + "\ntoken：" + userInfo.getToken());
            }

            @Override
            public void onSwitchFail(String msg) {
                ToastUtils.show(activity, "SDK切换帐号失败：" + msg);
            }

            @Override
            public void onSwitchCancel() {
                ToastUtils.show(activity, "SDK切换帐号取消");
            }

            @Override
            public void onPaySuccess(ThirdSDKPayRoleInfo roleInfo) {
                // Role id, name and CP order number are read from the bean the SDK passes back, so
                // the game can match the payment to the order it started in onClick.
                ToastUtils.show(activity, "SDK支付成功，请在游戏内发货！\nroleId:" + roleInfo.getRoleId()
                        + "\nroleName:" + roleInfo.getRoleName() + "\norderNo" + roleInfo.getCpOrderNo()
                );
            }

            @Override
            public void onPayFail(String msg) {
                ToastUtils.show(activity, "SDK支付失败！");
            }

            @Override
            public void onPayCancel() {
                ToastUtils.show(activity, "SDK支付取消");
            }

            @Override
            public void onExitSuccess() {
                ToastUtils.show(activity, "SDK退出成功！");
                // finish closes the screen, then System.exit(1) ends the whole process with status
                // 1, so onStop and onDestroy may never reach the SDK.
                activity.finish();
                System.exit(1);
            }

            @Override
            public void onExitFail() {
                ToastUtils.show(activity, "SDK退出失败！");
            }

            @Override
            public void onExitCancel() {
                ToastUtils.show(activity, "SDK退出取消");
            }

            @Override
            public void onLogoutSuccess() {
                ToastUtils.show(activity, "SDK登出成功！");
            }

            @Override
            public void onLogoutFail(String msg) {
                ToastUtils.show(activity, "SDK登出失败！");
            }

            @Override
            public void onSubmitRoleInfo(boolean result) {
                // result only picks the success or failure suffix of one message.
                ToastUtils.show(activity, "上报游戏角色信息" + (result ? "成功！" : "失败！"));
            }
        };
        // The listener must exist before init, which takes it together with the app key; the SDK's
        // onCreate is called after init, so init comes before any lifecycle call.
        ThirdSDK.getInstance().init(activity, "YOUR_APP_KEY", userListener);
        ThirdSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onClick(View view) {
        // Every id handled here was registered in bindViews; an id not listed falls to the empty
        // default and does nothing.
        switch (view.getId()) {
            case R.id.userLogin:
                ThirdSDK.getInstance().userLogin();
                break;
            case R.id.showExit:
                ThirdSDK.getInstance().userExit();
                break;
            case R.id.userPay:
                // The order number is the current time in milliseconds as text, so each click
                // normally sends a new one; money is a decimal string, here 0.01.
                ThirdSDKPayRoleInfo roleInfo = new ThirdSDKPayRoleInfo()
                        .setMoney("0.01")
                        .setCpOrderNo("" + System.currentTimeMillis())
                        .setOrderName("一毛钱的商品")
                        .setRoleId("9527")
                        .setRoleName("凭本事单身")
                        .setRoleLevel("150")
                        .setServerId("001")
                        .setServerName("赤焰一服")
                        .setH5Rand("11111")
                        .setH5AccessToken("22222");
                ThirdSDK.getInstance().userPay(roleInfo);
                break;
            case R.id.userPay2:
                // Same role fields as the fixed-amount payment, but money is "0" and the order
                // name marks it as a top-up of no set amount.
                ThirdSDKPayRoleInfo anyAmountRoleInfo = new ThirdSDKPayRoleInfo()
                        .setMoney("0")
                        .setCpOrderNo("" + System.currentTimeMillis())
                        .setOrderName("不定额充值")
                        .setRoleId("9527")
                        .setRoleName("凭本事单身")
                        .setRoleLevel("150")
                        .setServerId("001")
                        .setServerName("赤焰一服")
                        .setH5Rand("11111")
                        .setH5AccessToken("22222");
                ThirdSDK.getInstance().userPay(anyAmountRoleInfo);
                break;
            case R.id.userSwitch:
                ThirdSDK.getInstance().userSwitch();
                break;
            case R.id.creatRoleBtn:
                // Division binds tighter than string concatenation, so the millisecond clock is
                // divided before it becomes text: 12345678 ms gives "12345" seconds.
                ThirdSDKGameRoleInfo createRole = new ThirdSDKGameRoleInfo()
                        .setRoleId("9527")
                        .setRoleName("凭本事单身")
                        .setRoleLevel("150")
                        .setServerId("001")
                        .setServerName("赤焰一服")
                        .setVip("20")
                        .setBalance("8888")
                        .setPartyName("斧头帮")
                        .setTimeCreate("" + System.currentTimeMillis() / 1000)// 单位秒
                        .setExtra("这是扩展信息！");
                // The four role buttons send nearly the same bean; the submit type tells the SDK
                // which event it is, and the outcome arrives in onSubmitRoleInfo.
                ThirdSDK.getInstance().submitRoleInfo(createRole, ThirdSDKGameSubmitType.ROLE_CREATE);
                break;
            case R.id.submitDataBtn:

                ThirdSDKGameRoleInfo submitDataRole = new ThirdSDKGameRoleInfo()
                        .setRoleId("9527")
                        .setRoleName("凭本事单身")
                        .setRoleLevel("150")
                        .setServerId("001")
                        .setServerName("赤焰一服")
                        .setVip("20")
                        .setBalance("8888")
                        .setPartyName("斧头帮")
                        .setTimeCreate("" + System.currentTimeMillis() / 1000)// 单位秒
                        .setExtra("这是扩展信息！");
                ThirdSDK.getInstance().submitRoleInfo(submitDataRole, ThirdSDKGameSubmitType.ENTER_GAME);
                break;
            case R.id.upgradeDataBtn:
                ThirdSDKGameRoleInfo upgradeDataRole = new ThirdSDKGameRoleInfo()
                        .setRoleId("9527")
                        .setRoleName("凭本事单身")
                        .setRoleLevel("150")
                        .setServerId("001")
                        .setServerName("赤焰一服")
                        .setVip("20")
                        .setBalance("8888")
                        .setPartyName("斧头帮")
                        .setTimeCreate("" + System.currentTimeMillis() / 1000)// 单位秒
                        .setTimeLevelUp("" + System.currentTimeMillis() / 1000)// 单位秒
                        .setExtra("这是扩展信息！");
                // The level-up report is the only one that also sets a level-up time, in seconds
                // like the creation time.
                ThirdSDK.getInstance().submitRoleInfo(upgradeDataRole, ThirdSDKGameSubmitType.ROLE_LEVELUP);
                break;
            case R.id.updateDataBtn:
                ThirdSDKGameRoleInfo updateDataRole = new ThirdSDKGameRoleInfo()
                        .setRoleId("9527")
                        .setRoleName("凭本事单身")
                        .setRoleLevel("150")
                        .setServerId("001")
                        .setServerName("赤焰一服")
                        .setVip("20")
                        .setBalance("8888")
                        .setPartyName("斧头帮")
                        .setTimeCreate("" + System.currentTimeMillis() / 1000)// 单位秒
                        .setLastRoleName("凭本事借钱")
                        .setExtra("这是扩展信息！");
                // The update report is the only one that also sets a previous role name.
                ThirdSDK.getInstance().submitRoleInfo(updateDataRole, ThirdSDKGameSubmitType.ROLE_UPDATE);
                break;
            case R.id.getConfig:
                // 获取游戏参数等信息
                if (ThirdSDK.getInstance().getSdkInfo(activity) == null) {
                    ToastUtils.show(activity, "游戏参数获取失败");
                    break;
                }
                String  app_id    = ThirdSDK.getInstance().getSdkInfo(activity).getApp_id();
                String  cch_id    = ThirdSDK.getInstance().getSdkInfo(activity).getCch_id();
                String  md_id     = ThirdSDK.getInstance().getSdkInfo(activity).getMd_id();
                String  sdkver    = ThirdSDK.getInstance().getSdkInfo(activity).getSdkVersion();
                // Device id, MAC and IMEI come from separate SDK calls, not from the info object,
                // and string concatenation shows a null result as "null".
                String  sdkDev    = ThirdSDK.getInstance().getSdkDeviceId(activity);
                String  sdkMac    = ThirdSDK.getInstance().getSdkMac(activity);
                String  sdkIMEI   = ThirdSDK.getInstance().getSdkIMEI(activity);

                ToastUtils.show(activity, "当前游戏参数：\n"
                        + " appid=" + app_id
                        + "\ncchid=" + cch_id
                        + "\nmd_id=" + md_id
                        + "\nsdkver=" + sdkver
                        + "\nsdkDev=" + sdkDev
                        + "\nsdkMac=" + sdkMac
                        + "\nsdkIMEI=" + sdkIMEI
                );
                break;
            case R.id.openCustomerServiceActivity:
                // 打开客服界面：游戏中点击客服按钮调用该接口，弹出客服界面
                ThirdSDK.getInstance().openCustomerService();
                break;
            case R.id.callExtendsAPI:
            // These three ids share one empty branch, so their buttons have listeners but do
            // nothing.
            case R.id.callNormalWeb:
            case R.id.callDialogWeb:
                // 这些按钮不执行任何操作
                break;
            default:
        }
    }

    /** 根据SDK要求实现生命周期以下回调方法中调用SDK对应接口

        SDK example:
        1、	onStart         //Activity的onStart中调用SDK中的onStart
        2、	onReStart       //Activity的onRestart中调用SDK中的onReStart
        3、	onResume        //Activity的onResume中调用SDK中的onResume
        4、	onPause         //Activity的onPause中调用SDK中的onPause
        5、	onStop          //Activity的onStop中调用SDK中的onStop
        6、	onDestroy       //Activity的onDestroy中调用SDK中的onDestroy
        7、	onActivityResult//Activity的onActivityResult中调用SDK中的onActivityResult()方法
        8、	onNewIntent     //Activity的onNewIntent中调用SDK中的onNewIntent()方法)
        9、	onBackPressed   //Activity的onBackPressed中调用SDK中的onBackPressed()方法
    **/

    @Override
    protected void onStart() {
        // Each lifecycle override calls the superclass first, then the SDK method of the same name
        // with the stored activity.
        super.onStart();
        ThirdSDK.getInstance().onStart(activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdSDK.getInstance().onReStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdSDK.getInstance().onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdSDK.getInstance().onPause(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdSDK.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdSDK.getInstance().onDestroy(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All request codes are forwarded unfiltered, so results for this activity's own requests
        // also reach the SDK.
        ThirdSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(); the new intent reaches the SDK only through
        // this argument.
        ThirdSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for configuration changes the activity declares it handles;
        // other changes recreate the activity, and onCreate then runs initSdk again.
        ThirdSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish on back; the SDK call
        // alone decides what the key does.
        ThirdSDK.getInstance().onBackPressed(activity);
    }

}
