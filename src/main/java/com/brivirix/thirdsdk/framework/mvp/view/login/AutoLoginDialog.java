/*
 * Shows the most recently logged-in account and logs it in automatically once a two-second
 * countdown ends. setUiBeforeShow loads the account from LoginManager and starts countdownTimer,
 * and the timer's onFinish hands the stored name and password to the presenter. The presenter
 * reports back through onLoginSuccess or onLoginFail. Tapping switch account opens LoginDialog
 * instead and closes this dialog, and closing always cancels the countdown first. Once
 * operationType is USER_SWITCH, any login result that still arrives is ignored.
 */
package com.brivirix.thirdsdk.framework.mvp.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKLoginContract;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.framework.mvp.presenter.LoginPresenter;
import com.brivirix.thirdsdk.sdk.SdkController;

/**
 * description: 快速登录中间层界面
 */
public class AutoLoginDialog extends BaseDialog implements View.OnClickListener, ThirdSDKLoginContract.View {

  private FrameLayout backLayout;
  private FrameLayout closeLayout;
  private TextView titleView;
  /**
   * 用户帐号信息
   */
  private TextView accountView;
  /**
   * 切换帐号
   */
  private TextView switchAccountView;

  /**
   * Set in the constructor to a LoginPresenter bound to this dialog; the countdown's onFinish
   * calls it, and its results return through the contract methods below.
   */
  private ThirdSDKLoginContract.Presenter presenter;
  /**
   * Forwarded to LoginDialog on switch and told of failures; onLoginFail checks it for null.
   */
  private ThirdSDKUserListener userListener;
  /**
   * 父类传递的界面操作类型
   */
  private LoginType operationType;
  /**
   * 用户信息
   */
  private ThirdSDKUserInfo userInfo;

  /**
   * 倒计时2秒，倒计时结束后才进行实际登录操作
   */
  private CountDownTimer countdownTimer = new CountDownTimer(2000, 1000) {
    // Ticks every 1000 ms, but nothing is shown per tick; only the end of the countdown matters.
    @Override
    public void onTick(long millisUntilFinished) {
    }

    // Reads userInfo, so the timer must start only after setUiBeforeShow has loaded it, which that
    // method does in this order.
    @Override
    public void onFinish() {
      presenter.login(mContext, userInfo.getvName(), userInfo.getPwd());
    }
  };

  /**
   * The presenter is wired here so it already exists when the countdown finishes.
   */
  public AutoLoginDialog(Context context, boolean cancelable) {
    super(context, cancelable);
    setPresenter(new LoginPresenter(this));
  }

  public AutoLoginDialog(Context context) {
    this(context, true);
  }

  /**
   * Resource ids are looked up by name through ResourceUtils; setUiBeforeShow dereferences these
   * views, so it relies on this having run first.
   */
  @Override
  public View onCreateView() {
    View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_login_auto", mContext), null);
    backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
    titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
    closeLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_close", mContext));
    accountView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_account", mContext));
    switchAccountView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_switch_account", mContext));
    return view;
  }

  @Override
  public void setUiBeforeShow() {
    backLayout.setVisibility(View.GONE);
    closeLayout.setVisibility(View.GONE);
    titleView.setText(ResourceUtils.getStringId("thirdsdk_login_auto", mContext));
    switchAccountView.setOnClickListener(this);
    // Back and outside touches are disabled, so during the countdown the user can leave only
    // through switch account or a login result.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // This one account both fills the label and supplies the password used by the countdown and by
    // onLoginSuccess.
    userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
    accountView.setText(userInfo.getvName());
    //快速进入sdk时启动快速登录的倒计时
    countdownTimer.start();
  }

  @Override
  public void onClick(View v) {
    if (v == switchAccountView) {
      // USER_SWITCH is stored before dismiss, so a login that was already sent has its result
      // dropped by the guards in onLoginSuccess and onLoginFail.
      new LoginDialog(mContext).setUserListener(userListener).setLoginType(operationType = LoginType.USER_SWITCH).show();
      dismiss();
    }
  }

  @Override
  public void dismiss() {
    // Cancelling here keeps onFinish from starting a login after the dialog is gone, for example
    // when switch account is tapped within the two seconds.
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    super.dismiss();
  }


  @Override
  public void setPresenter(ThirdSDKLoginContract.Presenter presenter) {
    this.presenter = presenter;
  }

  public AutoLoginDialog setUserListener(ThirdSDKUserListener userListener) {
    this.userListener = userListener;
    return this;
  }

  public AutoLoginDialog setOperationType(LoginType operationType) {
    this.operationType = operationType;
    return this;
  }

  @Override
  public void onLoginSuccess(ThirdSDKHttpResponse response) {

    // A result arriving after the user chose to switch accounts is dropped.
    if (operationType == LoginType.USER_SWITCH) {
      return;
    }
    //登录成功更新用户信息
    LoginManager.getInstance().onLoginResponse(mContext, userInfo.getPwd(), response, new ThirdSDKCallback() {
      @Override
      public void onSuccess(Bundle data, String msg) {
        SdkController.getInstance().setCurrentAction(LoginType.USER_LOGIN_SUCCESS);
        dismiss();
      }

      @Override
      public void onFailed(int code, String msg) {
        onLoginFail(code, msg);
      }
    });

  }

  @Override
  public void onLoginFail(int code, String msg) {
    // Failures are silent after a switch; otherwise the message is toasted, the listener and
    // SdkController are told, and the dialog closes.
    if (operationType == LoginType.USER_SWITCH) {
      return;
    }
    ToastUtils.show(mContext, msg);
    if (userListener != null) {
      userListener.onLoginFail(msg);
    }
    SdkController.getInstance().setCurrentAction(LoginType.USER_LOGIN_FAIL);
    dismiss();
  }

  @Override
  public void onRegisterVisitorFail(int code, String msg) {

  }

  @Override
  public void onRegisterVisitorSuccess(ThirdSDKHttpResponse response) {

  }
}
