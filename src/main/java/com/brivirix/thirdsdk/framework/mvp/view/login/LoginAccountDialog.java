/*
 * Account and password login form with a dropdown of saved accounts. setUiBeforeShow wires every
 * listener, loads saved users from AccountStorage into AccountListAdapter, and pre-fills the first
 * account. The login button requires the agreement box, shows a loading indicator and calls the
 * presenter. The presenter answers through onLoginSuccess or onLoginFail, which hide the loading
 * indicator and record the result in SdkController according to operationType. currentOperation
 * starts equal to operationType and is changed before any programmatic dismiss, so the dismiss
 * listener reports a cancel only when the user simply closes the dialog.
 */
package com.brivirix.thirdsdk.framework.mvp.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.presenter.LoginPresenter;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKLoginContract;
import com.brivirix.thirdsdk.framework.mvp.view.password.AccountFindPasswordDialog;
import com.brivirix.thirdsdk.framework.mvp.view.register.RegisterPhoneDialog;
import com.brivirix.thirdsdk.framework.mvp.view.web.WebDialog;
import com.brivirix.thirdsdk.framework.util.DensityUtil;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * description: 登录
 */
public class LoginAccountDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKLoginContract.View {

  private FrameLayout backLayout;
  private TextView titleView;
  /**
   * 隐私保护
   */
  private TextView privacyView;
  /**
   * 帮助
   */
  private TextView helpView;
  /**
   * 用户选择菜单
   */
  private FrameLayout dropdownLayout;
  /**
   * 账号输入框
   */
  private EditText accountEdit;
  /**
   * 账号选择右边的下拉菜单
   */
  private ImageView dropdownIcon;
  /**
   * 账号输入框整行布局
   */
  private RelativeLayout accountLayout;
  /**
   * 密码输入框
   */
  private EditText passwordEdit;
  /**
   * 是否显示密码
   */
  private FrameLayout passwordToggleLayout;
  /**
   * 是否显示密码按钮
   */
  private ImageView passwordToggleIcon;
  /**
   * 密码框整行布局
   */
  private RelativeLayout passwordLayout;
  /**
   * 下拉框的用户列表
   */
  private ListView accountListView;

  /**
   * 用户协议前面的选择框
   */
  private CheckedTextView agreeCheckBox;
  /**
   * 用户协议
   */
  private TextView protocolView;
  /**
   * 立即登录
   */
  private TextView loginButton;
  /**
   * 注册账号按钮
   */
  private TextView registerView;
  /**
   * 找回密码
   */
  private TextView findPasswordView;
  /**
   * 版权所有信息
   */
  private TextView copyrightView;

  /**
   * Passed on to the register and find-password dialogs, and told of login failures and cancels.
   */
  private ThirdSDKUserListener userListener;
  /**
   * 父类界面传递的操作类型
   */
  private LoginType operationType;
  /**
   * 当前界面操作类型
   */
  private LoginType currentOperation;

  /**
   * Set in the constructor to a LoginPresenter bound to this dialog; results return through the
   * contract methods below.
   */
  private ThirdSDKLoginContract.Presenter presenter;
  /**
   * 账号选择框下拉菜单是否展开
   */
  private boolean dropdownExpanded;
  /**
   * 密码是否显示
   */
  private boolean passwordVisible;
  /**
   * The adapter holds this same list, so removing from it and calling notifyDataSetChanged updates
   * the dropdown. Index 0 is the account used to pre-fill the fields.
   */
  private ArrayList<ThirdSDKUserInfo> savedUsers;

  public LoginAccountDialog(Context context) {
    this(context, true);
  }

  /**
   * The presenter is created here, so it exists before any click can reach the login button.
   */
  public LoginAccountDialog(Context context, boolean cancelable) {
    super(context, cancelable);
    setPresenter(new LoginPresenter(this));
  }

  /**
   * Views are resolved by resource name through ResourceUtils; setUiBeforeShow dereferences all of
   * them, so it depends on this having run first.
   */
  @Override
  public View onCreateView() {
    View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_login_account", mContext), null);
    backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
    titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
    privacyView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_privacy_protection", mContext));
    helpView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_help", mContext));
    accountEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_account", mContext));
    dropdownLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_dropdown", mContext));
    dropdownIcon = view.findViewById(ResourceUtils.getId("thirdsdk_iv_dropdown", mContext));
    accountLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_account", mContext));
    passwordEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_password", mContext));
    passwordToggleLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_password_show", mContext));
    passwordToggleIcon = view.findViewById(ResourceUtils.getId("thirdsdk_iv_password_show", mContext));
    passwordLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_password", mContext));
    accountListView = view.findViewById(ResourceUtils.getId("thirdsdk_lv_account", mContext));

    agreeCheckBox = view.findViewById(ResourceUtils.getId("thirdsdk_ctv_login_agree", mContext));
    protocolView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_login_protocol", mContext));
    loginButton = view.findViewById(ResourceUtils.getId("thirdsdk_tv_login_right_now", mContext));
    registerView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_register_account", mContext));
    findPasswordView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_find_password", mContext));
    copyrightView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_all_right", mContext));
    return view;
  }

  @Override
  public void setUiBeforeShow() {
    backLayout.setVisibility(View.GONE);
    titleView.setText(ResourceUtils.getStringId("thirdsdk_login_account", mContext));

    // passwordVisible starts false, so this puts the field into masked input and shows the
    // matching icon before any text is filled in.
    updatePasswordVisibility();
    Drawable drawable = mContext.getResources().getDrawable(ResourceUtils.getDrawableId("thirdsdk_bg_cb_orange", mContext));
    // setCompoundDrawables draws a drawable only within bounds set on it, so the checkbox image is
    // given an explicit 11dp square here.
    drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, 11), DensityUtil.dip2px(mContext, 11));
    agreeCheckBox.setCompoundDrawables(drawable, null, null, null);

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    copyrightView.setText(String.format(Locale.getDefault(), "©%s.All rights reserved.", dateFormat.format(new Date())));

    privacyView.setOnClickListener(this);
    helpView.setOnClickListener(this);
    dropdownLayout.setOnClickListener(this);
    passwordToggleLayout.setOnClickListener(this);
    agreeCheckBox.setOnClickListener(this);
    protocolView.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    registerView.setOnClickListener(this);
    findPasswordView.setOnClickListener(this);
    // The watchers are attached before the saved account is filled in below, so those setText
    // calls run updateLoginButton and enable login for a pre-filled account.
    accountEdit.addTextChangedListener(this);
    passwordEdit.addTextChangedListener(this);

    // Runs on every dismiss, including the ones this dialog triggers itself after success,
    // register or find-password. Those paths change currentOperation first, so only a close while
    // it still equals USER_SWITCH or USER_LOGIN becomes a cancel callback.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (LoginType.USER_SWITCH == currentOperation) {
          userListener.onSwitchCancel();
        } else if (LoginType.USER_LOGIN == currentOperation) {
          userListener.onLoginCancel();
        }
      }
    });

    // 加载本地存储的用户，并组装到listview中
    savedUsers = AccountStorage.getAllUsers(mContext);
    AccountListAdapter adapter = new AccountListAdapter(mContext, savedUsers);
    // The row position comes from the tag that getView puts on each delete button. Visitor and
    // regular accounts are removed from different stores. If nothing is left, the last-login
    // record and both fields are cleared; otherwise the new first entry fills them. For example,
    // with two saved users, deleting index 0 moves the former index 1 to 0, and that account fills
    // the fields.
    adapter.setOnDeleteClickListener(new AccountListAdapter.OnDeleteClickListener() {

      @Override
      public void onDeleteClick(View view) {
        // Guards against a delete click that arrives once the list is already empty, before
        // get(position) is called.
        if (savedUsers.isEmpty()) {
          return;
        }
        int position = (int) view.getTag();
        if (savedUsers.get(position).isVisitor()) {
          AccountStorage.clearVisitorUser(mContext);
          savedUsers.remove(position);
        } else {
          AccountStorage.removeThirdUser(mContext, savedUsers.get(position));
          savedUsers.remove(position);
        }
        adapter.notifyDataSetChanged();
        if (savedUsers.size() == 0) {
          LoginManager.getInstance().clearLastLoginAccount(mContext);
          passwordEdit.setText("");
          accountEdit.setText("");
        } else {
          accountEdit.setText(savedUsers.get(0).getvName());
          passwordEdit.setText(savedUsers.get(0).getPwd());
        }
      }
    });
    accountListView.setAdapter(adapter);

    // The first saved account is pre-filled and row selection is enabled only when at least one
    // account was loaded.
    if (savedUsers != null && !savedUsers.isEmpty()) {
      accountEdit.setText(savedUsers.get(0).getvName());
      passwordEdit.setText(savedUsers.get(0).getPwd());
      accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Picking a row copies that account's name and password into the fields; the dropdown
          // keeps its expanded state.
          accountEdit.setText(savedUsers.get(position).getvName());
          passwordEdit.setText(savedUsers.get(position).getPwd());
        }
      });
    }
  }

  /**
   * Dispatches by comparing the clicked view with each stored field.
   */
  @Override
  public void onClick(View view) {
    if (view == privacyView) {
      new WebDialog(mContext).setUrl(UrlConfig.URL_PRIVACY).show();
    } else if (view == helpView) {
      new WebDialog(mContext).setUrl(UrlConfig.URL_HELP).show();
    } else if (view == dropdownLayout) {
      // Rotation targets are absolute: 180 turns the arrow over, and 360 shows it in its starting
      // orientation.
      dropdownExpanded = !dropdownExpanded;
      if (dropdownExpanded) {
        accountListView.setVisibility(View.VISIBLE);
        dropdownIcon.animate().rotation(180);
      } else {
        accountListView.setVisibility(View.GONE);
        dropdownIcon.animate().rotation(360);
      }
    } else if (view == passwordToggleLayout) {
      passwordVisible = !passwordVisible;
      updatePasswordVisibility();
      // Moves the cursor back to the end of the text after the input type change.
      passwordEdit.setSelection(passwordEdit.getText().length());
    } else if (view == agreeCheckBox) {
      agreeCheckBox.toggle();
    } else if (view == protocolView) {
      new WebDialog(mContext).setUrl(UrlConfig.URL_AGREEMENT).show();
    } else if (view == loginButton) {

      // Login needs the agreement box checked. The loading indicator shown next is hidden in
      // onLoginSuccess's callback or in onLoginFail.
      if (!agreeCheckBox.isChecked()) {
        ToastUtils.show(mContext, "请勾选用户协议");
        return;
      }
      LoadingManager.getInstance().show(mContext);
      //进行登录
      presenter.login(mContext, accountEdit.getText().toString(), passwordEdit.getText().toString());
    } else if (view == registerView) {
      new RegisterPhoneDialog(mContext).setUserListener(userListener).setRegisterSource(operationType).show();
      // Set before dismiss so the dismiss listener does not report a cancel; the new dialog
      // receives operationType as its source.
      currentOperation = LoginType.USER_REGISTER_PHONE;
      dismiss();
    } else if (view == findPasswordView) {
      new AccountFindPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).show();
      // Same order as register: currentOperation changes before dismiss so no cancel callback is
      // sent.
      currentOperation = LoginType.USER_FIND_PASSWORD;
      dismiss();
    }
  }

  /**
   * Applies passwordVisible to both the input type and the toggle icon; the icon shown is the
   * opposite action, so visible text shows the hide icon.
   */
  private void updatePasswordVisibility() {
    if (passwordVisible) {
      // TYPE_CLASS_TEXT 使其作为文本进行编辑、TYPE_TEXT_VARIATION_VISIBLE_PASSWORD  使其作为可见的密码进行编辑、TYPE_TEXT_VARIATION_NORMAL为正常输入 后两个组合调用
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_NORMAL);
      passwordToggleIcon.setImageResource(ResourceUtils.getDrawableId("thirdsdk_icon_password_hide", mContext));
    } else {
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordToggleIcon.setImageResource(ResourceUtils.getDrawableId("thirdsdk_icon_password_show", mContext));
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Both edit texts share this watcher, so any change rechecks both fields together.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    updateLoginButton();
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  /**
   * Login is enabled only when both fields are non-empty; for example, account "abc" with an empty
   * password leaves it disabled.
   */
  private void updateLoginButton() {
    if (TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
      loginButton.setEnabled(false);
    } else {
      loginButton.setEnabled(true);
    }
  }

  @Override
  public void setPresenter(ThirdSDKLoginContract.Presenter presenter) {
    this.presenter = presenter;
  }

  public LoginAccountDialog setUserListener(ThirdSDKUserListener userListener) {
    this.userListener = userListener;
    return this;
  }

  /**
   * Sets both fields; after this, only currentOperation changes as the dialog moves to success,
   * failure, register or find-password.
   */
  public LoginAccountDialog setOperationType(LoginType operationType) {
    this.operationType = operationType;
    this.currentOperation = operationType;
    return this;
  }

  /**
   * Saves the password currently typed in the field along with the response. A switch or login is
   * recorded in SdkController and currentOperation before dismiss, so the dismiss listener sends
   * no cancel; other operation types just close the dialog.
   */
  @Override
  public void onLoginSuccess(ThirdSDKHttpResponse response) {
    //登录成功更新用户信息
    LoginManager.getInstance().onLoginResponse(mContext, passwordEdit.getText().toString(), response, new ThirdSDKCallback() {
      @Override
      public void onSuccess(Bundle data, String msg) {
        LoadingManager.getInstance().dismiss();

        // 兼容用户中心登录管理
        if (LoginType.USER_SWITCH == operationType) {
          SdkController.getInstance().setCurrentAction(LoginType.USER_SWITCH_SUCCESS);
          currentOperation = LoginType.USER_SWITCH_SUCCESS;
        } else if (LoginType.USER_LOGIN == operationType) {
          SdkController.getInstance().setCurrentAction(LoginType.USER_LOGIN_SUCCESS);
          currentOperation = LoginType.USER_LOGIN_SUCCESS;
        }
        dismiss();
      }

      // A failure while saving the response is handled like a failed login.
      @Override
      public void onFailed(int code, String msg) {
        onLoginFail(code, msg);
      }

    });
  }

  /**
   * Hides the loading indicator and toasts the message but leaves the dialog open for another try.
   * The SdkController action, currentOperation and the listener callback are updated only when a
   * listener is set and operationType is switch or login.
   */
  @Override
  public void onLoginFail(int code, String msg) {
    LoadingManager.getInstance().dismiss();

    ToastUtils.show(mContext, msg);
    if (userListener != null) {
      // 兼容用户中心登录管理
      if (LoginType.USER_SWITCH == operationType) {
        SdkController.getInstance().setCurrentAction(LoginType.USER_SWITCH_FAIL);
        currentOperation = LoginType.USER_SWITCH_FAIL;
        userListener.onSwitchFail(msg);
      } else if (LoginType.USER_LOGIN == operationType) {
        SdkController.getInstance().setCurrentAction(LoginType.USER_LOGIN_FAIL);
        currentOperation = LoginType.USER_LOGIN_FAIL;
        userListener.onLoginFail(msg);
      }
    }
  }

  @Override
  public void onRegisterVisitorFail(int code, String msg) {

  }

  @Override
  public void onRegisterVisitorSuccess(ThirdSDKHttpResponse response) {

  }

  /**
   * 用于展示本地用户列表的适配器
   */
  private static class AccountListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Created from the dialog's context in the constructor and used to inflate every row.
     */
    private LayoutInflater inflater;
    /**
     * Held weakly; get() supplies the context for resource lookups and dp conversion in getView.
     */
    private WeakReference<Context> contextRef;
    private List<ThirdSDKUserInfo> userInfos;

    AccountListAdapter(Context context, List<ThirdSDKUserInfo> userInfos) {
      contextRef = new WeakReference<>(context);
      this.userInfos = userInfos;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      // A null list counts as zero rows.
      return userInfos != null ? userInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      // Positions past the end of the list return null instead of throwing.
      if (userInfos != null && position < userInfos.size()) {
        return userInfos.get(position);
      }
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Reuses recycled rows through the view holder stored in the tag. Row 0 is marked selected and
     * is 48dp tall, other rows are 35dp. Both branches set selection and height every time, so a
     * recycled first row does not keep its size when shown at another position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      AccountViewHolder viewHolder;
      if (convertView == null) {
        convertView = inflater.inflate(ResourceUtils.getLayoutId("thirdsdk_item_login_account", contextRef.get()), parent, false);
        viewHolder = new AccountViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (AccountViewHolder) convertView.getTag();
      }
      viewHolder.nameView.setText(userInfos.get(position).getvName());
      if (position == 0) {
        viewHolder.nameView.setSelected(true);
        ViewGroup.LayoutParams params = viewHolder.nameView.getLayoutParams();
        params.height = DensityUtil.dip2px(contextRef.get(), 48);
        viewHolder.nameView.setLayoutParams(params);
      } else {
        viewHolder.nameView.setSelected(false);
        ViewGroup.LayoutParams params = viewHolder.nameView.getLayoutParams();
        params.height = DensityUtil.dip2px(contextRef.get(), 35);
        viewHolder.nameView.setLayoutParams(params);
      }

      // 删除按钮记录所在位置，点击时据此删除对应用户
      viewHolder.deleteLayout.setTag(position);
      // The adapter itself handles every delete button and forwards the clicked view, so the
      // dialog's callback can read the position from its tag.
      viewHolder.deleteLayout.setOnClickListener(this);

      return convertView;
    }

    @Override
    public void onClick(View v) {
      // Clicks are dropped until setOnDeleteClickListener has been called.
      if (listener != null) {
        listener.onDeleteClick(v);
      }
    }

    /**
     * Caches the row's child views so getView does not look them up again for recycled rows.
     */
    static class AccountViewHolder {
      TextView nameView;
      FrameLayout deleteLayout;
      RelativeLayout itemLayout;

      AccountViewHolder(View view) {
        nameView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_account", view.getContext()));
        deleteLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_delete", view.getContext()));
        itemLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_item", view.getContext()));
      }
    }

    /**
     * Set by the dialog before the adapter is attached to the list.
     */
    private OnDeleteClickListener listener;

    public void setOnDeleteClickListener(OnDeleteClickListener clickListener) {
      this.listener = clickListener;
    }

    public interface OnDeleteClickListener {
      void onDeleteClick(View v);
    }

  }
}
