/*
 * A process-wide singleton that owns at most one LoadingDialog at a time. show creates a dialog
 * only when none is currently showing. Every dismiss path clears the reference, so the next show
 * builds a fresh dialog with that caller's context. The alias methods only forward to show or
 * dismiss.
 */
package com.brivirix.thirdsdk.framework.core;

import android.content.Context;

import com.brivirix.thirdsdk.framework.mvp.view.loading.LoadingDialog;

/**
 * 全局只有一个加载框。几个 show 方法名做同一件事，几个关闭方法名也一样。
 */
public class LoadingManager {

    /**
     * Declared volatile to pair with the double-checked lock in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile LoadingManager instance;

    /**
     * 正在显示的加载框，关闭后置空
     */
    private LoadingDialog loadingDialog;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示加载框；已在显示时不再弹出第二个（网页每次进度更新都会调用）
     */
    public void show(Context context) {
        // A dialog closed some other way fails isShowing, so a new one replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Built with the latest caller's context, not the one from the first call.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    public void showLoading(Context context) {
        show(context);
    }

    /**
     * 关闭加载框；没有在显示时什么也不做
     */
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference lets the next show create a new dialog.
            loadingDialog = null;
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }
}
