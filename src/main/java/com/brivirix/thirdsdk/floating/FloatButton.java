/*
 * Shows a draggable floating button in its own window, with a menu that pops out from the edge the
 * button is docked to and a drag-to-hide target at the bottom of the screen. Touch events drive
 * everything. A press shows the normal style and stops the hide timer. Moving more than 12 px
 * drags the window and may add the target. Release either clicks, opens HideFloatDialog when
 * dropped on the target, or snaps to the nearer side edge. One shared 2.5 s CountDownTimer
 * switches to the docked drawable once the menu is closed. Several fields are static, so the
 * static show and timer methods reach the most recently built button, and setParams must supply
 * the window params before any drag.
 */
package com.brivirix.thirdsdk.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.dialog.HideFloatDialog;
import com.brivirix.thirdsdk.framework.util.AppContext;
import com.brivirix.thirdsdk.framework.util.DensityUtil;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ScreenUtil;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

/**
 * 悬浮按钮
 */
public class FloatButton extends LinearLayout implements View.OnClickListener {

    private TextView leftAccountText;/* 左侧弹出的切换账号 */
    private TextView leftServiceText;/* 左侧弹出的客服中心 */
    private TextView leftHideText;   /* 左侧弹出的隐藏按钮 */

    private TextView rightHideText;   /* 右侧收缩的隐藏按钮 */
    private TextView rightServiceText; /* 右侧弹出的客服中心 */
    private TextView rightAccountText; /* 右侧弹出的切换账号 */

    /**
     * Read from the inflated layout params of the small window; FloatWindowManager uses them as
     * the window size right after constructing a FloatButton, so they are valid only once one has
     * been built.
     */
    public static int width, height;

    /**
     * 关闭悬浮按钮交互部分
     */
    private View floatView, closeView;
    /**
     * Created lazily and reused by the drop-on-target path and by both hide menu entries.
     */
    private HideFloatDialog hideFloatDialog;

    /**
     * App的上下文
     */
    private static Context appContext;

    /**
     * Static so the static showFloatButton and timer code can restyle it; each new FloatButton
     * overwrites it with its own view.
     */
    private static LinearLayout smallWindow;

    private static boolean dockedLeft = true;/* 贴边 true左侧, false右侧 */

    /**
     * Shared by every instance; startHideTimer cancels the previous timer before replacing it, so
     * at most one countdown runs.
     */
    private static CountDownTimer hideTimer;

    private static boolean menuShowing = false; /* Popup状态 true展开 false收缩 */
    /**
     * The button's own window params, supplied by setParams; moveTo and snapToEdge write x and y
     * into them, so they must be set before the first drag.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * Rebuilt on each opening of the menu and kept so dismissPopups can close whichever side is
     * open.
     */
    private PopupWindow leftPopup;
    private PopupWindow rightPopup;

    private LinearLayout closeHintLayout;
    private ImageView closeIcon;
    private TextView closeText;
    private WindowManager.LayoutParams closeParams;
    /**
     * Sizes of the close target in dp, converted with DensityUtil both when sizing the hint layout
     * and when hit-testing in isInCloseArea, so the two agree.
     */
    private final int CLOSE_VIEW_WIDTH = 130;
    private final int CLOSE_VIEW_HEIGHT = 90;
    private final int CLOSE_VIEW_BOTTOM_MARGIN = 30;

    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;


    /**
     * Raw screen coordinates of the latest move event; on release snapToEdge uses these rather
     * than the up event's position.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Raw coordinates at press time, the origin for the 12 px tap-versus-drag threshold.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Finger position inside the view at press time; subtracting it from raw coordinates keeps the
     * same point of the button under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * True while closeView is attached to the window manager; guards against adding it twice or
     * removing it when absent.
     */
    private boolean closeViewShown = false;

    /**
     * The context goes into a static field and onTouchEvent casts it to Activity.
     */
    public FloatButton(Context context) {
        super(context);

        appContext = context;

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        //获取屏幕宽高
        AppContext.init(appContext);
        // screenWidth sizes the close window in initWindowParams and gives the midpoint used by
        // snapToEdge.
        screenWidth = ScreenUtil.getScreenWidth(appContext);
        screenHeight = ScreenUtil.getScreenHeight(appContext);

        initViews();
        initWindowParams();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // With this button as root the layout is attached as its child, and inflate returns the
        // root, so floatView is this button.
        floatView = LayoutInflater.from(appContext).inflate(ResourceUtils.getLayoutId("thirdsdk_fw_float_button", appContext), this);//参数一:layout id；参数二:父ViewGroup
        smallWindow = floatView.findViewById(ResourceUtils.getId("thirdsdk_ll_small_window", appContext));
        // These are the sizes declared in the layout params, not measured sizes.
        width = smallWindow.getLayoutParams().width;//获取小控件的宽
        height = smallWindow.getLayoutParams().height;//获取小控件的高

        // Inflated without a parent because it is added as a separate window through
        // windowManager.addView.
        closeView = LayoutInflater.from(appContext).inflate(ResourceUtils.getLayoutId("thirdsdk_fw_drag_to_hide", appContext), null);
        closeHintLayout = closeView.findViewById(ResourceUtils.getId("thirdsdk_fw_drag_to_hide_ll", appContext));
        closeIcon = closeView.findViewById(ResourceUtils.getId("thirdsdk_fw_close_img", appContext));
        closeText = closeView.findViewById(ResourceUtils.getId("thirdsdk_fw_close_tv", appContext));

        // 点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });
    }

    /**
     * 悬浮窗 按钮点击 触发事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        ((Activity) appContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        switch (event.getAction()) {
            // showFloatButton restores the normal selector background; FloatWindowManager.show
            // adds nothing here because a button already exists.
            case MotionEvent.ACTION_DOWN:
                smallWindow.setPressed(true);
                showFloatButton(appContext);


                //记录手指按下时在view中的坐标
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();

                //记录手指按下时的坐标
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // showFloatButton has just started a new timer; cancelling it keeps the docked
                // style from returning while the finger is down.
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //悬浮球所需成像的 按钮的中心点(手指滑动时指尖坐标)会随着手指滑动变化；

                showFloatButton(appContext);
                // Tracked on every move, even below the threshold, so release snaps from the last
                // position seen.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // 移动距离超过12时，悬浮按钮才跟随手指移动
                if (Math.abs(event.getRawX() - downRawX) > 12f || Math.abs(event.getRawY() - downRawY) > 12f) {
                    // Example: pressed 20 px into the view and now at raw x 400, so the window x
                    // becomes 380 and the same point stays under the finger.
                    moveTo(lastRawX - touchOffsetX, lastRawY - touchOffsetY);
                }

                // A drag closes the menu, so the flag is cleared and the next tap opens it again.
                dismissPopups(false);
                // The timer that the show and the dismiss restart is stopped again, as on down, so
                // the button keeps its normal style while held.
                hideTimer.cancel();

                // The target is added at most once per drag; after that only its icon and text
                // color follow the finger.
                showCloseViewIfNeeded(downRawX, lastRawX, downRawY, lastRawY);
                updateCloseViewState(lastRawX, lastRawY);
                break;
            case MotionEvent.ACTION_UP:
                // Drop handling runs before the tap check, so a release on the target within 12 px
                // of the press opens the dialog and still counts as a click.
                smallWindow.setPressed(false);

                //手指离开时松手，则判断是否需要移除关闭图标
                onDropped(event.getRawX(), event.getRawY());
                // 松手时与按下时的位置相差不超过12，则视为触发了单击事件
                if (Math.abs(event.getRawX() - downRawX) <= 12f && Math.abs(event.getRawY() - downRawY) <= 12f) {
                    // Reaches the listener set in initViews, which toggles the menu.
                    performClick();
                } else {
                    //拖动后贴边
                    snapToEdge(lastRawX - touchOffsetX, lastRawY - touchOffsetY);
                }
                // Restarted after both tap and drag so the docked style returns 2.5 s after
                // release unless the menu is open.
                startHideTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势被系统取消时，移除关闭图标并恢复计时
                smallWindow.setPressed(false);
                // The gesture was cancelled by the system, so no click or snap happens and the
                // button stays where the last move left it.
                removeCloseView();
                startHideTimer();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 计时器
     */
    public static void startHideTimer() {
        // Cancelling first means repeated calls just restart the 2.5 s countdown.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // Runs 2500 ms with 1000 ms ticks; the ticks do nothing and only onFinish acts.
        hideTimer = new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // 只有当菜单收起的时候，悬浮窗才切换为贴边样式
                if (!menuShowing) {
                    // dockedLeft is read when the timer ends, so a snap during the countdown picks
                    // the new side's drawable.
                    if (dockedLeft) {
                        smallWindow.setBackgroundResource(ResourceUtils.getDrawableId("thirdsdk_float_button_right", appContext));
                    } else {
                        smallWindow.setBackgroundResource(ResourceUtils.getDrawableId("thirdsdk_float_button_left", appContext));
                    }
                }
            }
        }.start();
    }

    /**
     * 设置LayoutParams参数
     *
     * @param layoutParams
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        // FloatWindowManager passes the same params object it uses for addView, so updates written
        // into it move the real window.
        this.windowParams = layoutParams;
    }

    /**
     * 初始化关闭按钮的窗口参数
     */
    private void initWindowParams() {
        // Same focus and touch flags as the button's window, so the target never takes focus and
        // touches outside it reach the windows below.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // 宿主Activity全屏时，关闭图标窗口也全屏
        if (appContext instanceof Activity) {
            // Only the FLAG_FULLSCREEN bit is copied from the host; its other flags are not
            // inherited.
            flags |= ((Activity) appContext).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        closeParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                flags,
                PixelFormat.RGBA_8888
        );

        // Bottom gravity with the full screen width puts the target in a strip along the bottom
        // edge.
        closeParams.gravity = Gravity.BOTTOM;
        closeParams.width = screenWidth;
        closeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 显示关闭图标，与小窗口的触摸事件联动。
     * 当满足被拖动条件时，才显示关闭图标
     */
    private void showCloseViewIfNeeded(float downRawX, float lastRawX, float downRawY, float lastRawY) {

        // Returns early while the target is shown, so it is added only once until removeCloseView
        // runs.
        if (closeViewShown || closeParams == null || appContext == null) {
            return;
        }

        // Re-reading the width picks up rotation since construction; snapToEdge also uses this
        // refreshed value.
        screenWidth = ScreenUtil.getScreenWidth(appContext);
        closeParams.width = screenWidth;

        int currentWidth = ScreenUtil.getScreenWidth(appContext);
        int currentHeight = ScreenUtil.getScreenHeight(appContext);

        boolean notDragged = true;

        // Same 12 px threshold as onTouchEvent, so the target only appears once the button is
        // really being dragged.
        if (Math.abs(downRawX - lastRawX) > 12 || Math.abs(downRawY - lastRawY) > 12) { //移动距离超过12f，才显示关闭图标
            notDragged = false;
        }
        if (notDragged) { //不拖动时，受移动距离控制，不显示关闭图标
            return;
        }

        //沿着边缘拖动时不显示关闭图标
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // Hidden only while vertical travel is at most 10 dp and the finger is within 35 dp of
            // the left or right edge. Example at density 3: 10 dp is 30 px and 35 dp is 105 px, so
            // a drag at x 60 that moved 20 px vertically shows nothing.
            if (Math.abs(downRawY - lastRawY) > DensityUtil.dip2px(appContext, 10) || (lastRawX >= DensityUtil.dip2px(appContext, 35) && lastRawX <= currentWidth - DensityUtil.dip2px(appContext, 35))) {//距离左右边缘超过35的边距
                // The cast needs the hint layout's parent to be a FrameLayout; its size and margin
                // come from the same dp constants isInCloseArea tests.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeHintLayout.getLayoutParams();
                params.width = DensityUtil.dip2px(appContext, CLOSE_VIEW_WIDTH); //根据实际情况设定长度
                params.height = DensityUtil.dip2px(appContext, CLOSE_VIEW_HEIGHT);
                params.setMargins(0, 0, 0, DensityUtil.dip2px(appContext, CLOSE_VIEW_BOTTOM_MARGIN));
                windowManager.addView(closeView, closeParams);
                closeViewShown = true;
            }
        } else {//竖屏
            // Portrait swaps the axes: hidden only while horizontal travel is at most 10 dp and
            // the finger is within 35 dp of the top or bottom.
            if (Math.abs(downRawX - lastRawX) > DensityUtil.dip2px(appContext, 10) || (lastRawY >= DensityUtil.dip2px(appContext, 35) && lastRawY <= currentHeight - DensityUtil.dip2px(appContext, 35))) {//距离上下边缘超过35的边距
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeHintLayout.getLayoutParams();
                params.width = DensityUtil.dip2px(appContext, CLOSE_VIEW_WIDTH); //根据实际情况设定长度
                params.height = DensityUtil.dip2px(appContext, CLOSE_VIEW_HEIGHT);
                params.setMargins(0, 0, 0, DensityUtil.dip2px(appContext, CLOSE_VIEW_BOTTOM_MARGIN));
                windowManager.addView(closeView, closeParams);
                closeViewShown = true;
            }
        }
    }

    /**
     * 当手指拖动时，根据手指位置更新关闭图标状态
     *
     * @param touchX 手指拖动的位置
     * @param touchY 手指拖动的位置
     */
    private void updateCloseViewState(float touchX, float touchY) {

        // Does nothing until showCloseViewIfNeeded has added the target.
        if (!closeViewShown || closeParams == null || appContext == null) {
            return;
        }
        //划入关闭区域的判断：

        if (isInCloseArea(touchX, touchY)) {
            closeIcon.setImageResource(ResourceUtils.getDrawableId("thirdsdk_fw_hide_closing", appContext));
            closeText.setTextColor(Color.parseColor("#EC6B62"));
        } else {
            closeIcon.setImageResource(ResourceUtils.getDrawableId("thirdsdk_fw_hide_close", appContext));
            closeText.setTextColor(Color.WHITE);
        }

        windowManager.updateViewLayout(closeView, closeParams);

    }

    /**
     * 隐藏关闭图标
     */
    private void removeCloseView() {

        if (closeParams == null || !closeViewShown) {
            return;
        }

        // Clearing the flag after removal lets a later drag add the view again.
        windowManager.removeView(closeView);
        closeViewShown = false;
    }

    /**
     * 松手时，隐藏关闭图标，并且 判断悬浮按钮是否放入垃圾桶
     *
     * @param x 松手时的x位置
     * @param y 松手时的y位置
     */
    private void onDropped(float x, float y) {

        // The hit test uses screen geometry, not whether the target is visible, so a drop inside
        // that rectangle opens the dialog even when the target was never shown.
        if (isInCloseArea(x, y)) {
            removeCloseView();

            // 显示隐藏悬浮按钮的提示框
            if (hideFloatDialog == null) {
                hideFloatDialog = new HideFloatDialog(appContext);
            }
            // A dialog still showing is dismissed and shown again rather than stacked.
            if (hideFloatDialog.isShowing()) {
                hideFloatDialog.dismiss();
            }
            hideFloatDialog.show();

        } else {
            removeCloseView();
        }
    }

    /**
     * 判断手指位置是否落入关闭图标的区域
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInCloseArea(float x, float y) {
        int closeViewWidth = DensityUtil.dip2px(appContext, CLOSE_VIEW_WIDTH);
        int closeViewHeight = DensityUtil.dip2px(appContext, CLOSE_VIEW_HEIGHT);
        int closeViewBottomMargin = DensityUtil.dip2px(appContext, CLOSE_VIEW_BOTTOM_MARGIN);

        // The target is centered horizontally, with its bottom edge CLOSE_VIEW_BOTTOM_MARGIN above
        // the screen bottom. Example at density 3 on 1080 x 2340: x from 345 to 735 and y from
        // 1980 to 2250.
        int closeLeft = (ScreenUtil.getScreenWidth(appContext)) / 2 - closeViewWidth / 2;
        int closeRight = ScreenUtil.getScreenWidth(appContext) / 2 + closeViewWidth / 2;
        int closeTop = ScreenUtil.getScreenHeight(appContext) - closeViewHeight - closeViewBottomMargin;

        // Strict comparisons, so a point exactly on an edge counts as outside.
        return x > closeLeft
                && x < closeRight
                && y > closeTop
                && y < closeTop + closeViewHeight;

    }

    private void moveTo(float x, float y) {
        // The int cast truncates fractions toward zero.
        windowParams.x = (int) x;
        windowParams.y = (int) y;
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * 贴边 小窗左右二选一贴边
     *
     * @param x
     * @param y
     */
    private void snapToEdge(float x, float y) {
        windowParams.x = (int) x;
        windowParams.y = (int) y;
        // The button's left edge, not its center, is compared with half the screen width. Example:
        // width 1080 and x 600 is not below 540, so x becomes 1080 and dockedLeft false.
        if (windowParams.x < screenWidth / 2) {
            windowParams.x = 0;
            dockedLeft = true;
        } else {
            windowParams.x = screenWidth;
            dockedLeft = false;
        }
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * 弹出按钮动作
     */
    public void togglePopup() {
        // menuShowing is static, so the toggle state is shared by every instance.
        if (menuShowing) {
            dismissPopups(false);
        } else {
            // Opens on the side last snapped to, which starts as left.
            if (dockedLeft) {
                showLeftPopup();
                menuShowing = true;
            } else {
                showRightPopup();
                menuShowing = true;
            }
        }
    }

    /**
     * Dismissing a showing popup also fires its listener, which clears menuShowing and restarts
     * the hide timer.
     */
    private void dismissPopups(boolean menuShow) {
        if (leftPopup != null) {
            leftPopup.dismiss();
        }
        if (rightPopup != null) {
            rightPopup.dismiss();
        }
        menuShowing = menuShow;
    }

    /**
     * 显示悬浮按钮
     *
     * @param context
     */
    public static void showFloatButton(Context context) {
        // Adds a window only when FloatWindowManager has no button yet; either way the latest
        // smallWindow gets the normal background and the countdown starts over.
        FloatWindowManager.show(context);
        smallWindow.setBackgroundResource(ResourceUtils.getDrawableId("thirdsdk_selector_float_button_status", context));
        startHideTimer();
    }

    /**
     * 隐藏悬浮按钮
     *
     * @param context
     */
    public static void hideFloatButton(Context context) {
        FloatWindowManager.hide(context);
    }

    private void showLeftPopup() {
        // Inflated fresh on each opening with the fields rebound, so onClick compares against the
        // views of the menu now shown.
        View leftPopupContent = LayoutInflater.from(appContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_popwindow_left", appContext), null);
        leftAccountText = leftPopupContent.findViewById(ResourceUtils.getId("thirdsdk_tv_account_left", appContext));
        leftServiceText = leftPopupContent.findViewById(ResourceUtils.getId("thirdsdk_tv_customer_service_left", appContext));
        leftHideText = leftPopupContent.findViewById(ResourceUtils.getId("thirdsdk_tv_hide_left", appContext));

        leftAccountText.setOnClickListener(this);
        leftServiceText.setOnClickListener(this);
        leftHideText.setOnClickListener(this);

        leftPopup = new PopupWindow(leftPopupContent, //内容view
                LayoutParams.WRAP_CONTENT, //宽
                LayoutParams.WRAP_CONTENT);//高
        // Any dismissal, by dismissPopups or otherwise, clears the flag and restarts the countdown
        // to the docked style.
        leftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                menuShowing = false;
                startHideTimer();
            }
        });
        leftPopup.setBackgroundDrawable(getResources().getDrawable(ResourceUtils.getDrawableId("thirdsdk_bg_ll_transparent", appContext)));
        // START gravity with a 40 dp x offset places the menu that far in from the start edge.
        leftPopup.showAtLocation(smallWindow, Gravity.START, DensityUtil.dip2px(appContext, 40), 0);
    }

    /**
     * 显示右边的悬浮窗
     */
    private void showRightPopup() {
        View rightPopupContent = LayoutInflater.from(appContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_popwindow_right", appContext), null);
        rightHideText = rightPopupContent.findViewById(ResourceUtils.getId("thirdsdk_tv_hide_right", appContext));
        rightServiceText = rightPopupContent.findViewById(ResourceUtils.getId("thirdsdk_tv_customer_service_right", appContext));
        rightAccountText = rightPopupContent.findViewById(ResourceUtils.getId("thirdsdk_tv_account_right", appContext));

        rightHideText.setOnClickListener(this);
        rightServiceText.setOnClickListener(this);
        rightAccountText.setOnClickListener(this);
        rightPopup = new PopupWindow(rightPopupContent,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                menuShowing = false;
                startHideTimer();
            }
        });
        rightPopup.setBackgroundDrawable(getResources().getDrawable(ResourceUtils.getDrawableId("thirdsdk_bg_ll_transparent", appContext)));
        // END gravity makes the 40 dp offset count in from the opposite edge.
        rightPopup.showAtLocation(smallWindow, Gravity.END, DensityUtil.dip2px(appContext, 40), 0);
    }

    @Override
    public void onClick(View v) {
        // Each left entry does the same as its right counterpart; only the menu they sit in
        // differs.
        if (v == leftHideText) {
            if (hideFloatDialog == null) {
                hideFloatDialog = new HideFloatDialog(appContext);
            }
            if (hideFloatDialog.isShowing()) {
                hideFloatDialog.dismiss();
            }
            hideFloatDialog.show();
        } else if (v == rightHideText) {
            if (hideFloatDialog == null) {
                hideFloatDialog = new HideFloatDialog(appContext);
            }
            if (hideFloatDialog.isShowing()) {
                hideFloatDialog.dismiss();
            }
            hideFloatDialog.show();
        } else if (v == rightServiceText) {
            ThirdSDK.getInstance().openCustomerService();
        } else if (v == leftServiceText) {
            ThirdSDK.getInstance().openCustomerService();
        } else if (v == leftAccountText) {
            // A new AccountDialog is built on every tap.
            new AccountDialog(appContext).show();
        } else if (v == rightAccountText) {
            new AccountDialog(appContext).show();
        }
    }
}
