package com.brivirix.thirdsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brivirix.thirdsdk.stub.StubServer;
import com.dorvoto.open.main.OpenHttpUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the demo as a person would: finds views by id name in every window (the activity, the
 * SDK's dialogs and the float button), taps, types, presses back and lets time pass while the
 * stand-in server answers. Used by the launcher and by the tests.
 */
public class DemoDriver {

    public final StubServer server;
    /** The demo's activity, which gets the back key when no dialog is in front. */
    public Activity activity;
    private int toastsSeen;
    private int dialogsSeen;
    private final boolean print;

    public DemoDriver(StubServer server, boolean print) {
        this.server = server;
        this.print = print;
        RecordingToast.TEXTS.clear();
    }

    /** Every window's root view, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
            field.setAccessible(true);
            return new ArrayList<>((List<View>) field.get(WindowManagerGlobal.getInstance()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view with this id name in the newest window that holds one. */
    public View find(String idName) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public View require(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen");
        }
        return view;
    }

    /** Clicks the view, or, as a finger on it would, the nearest enclosing view that takes clicks. */
    public DemoDriver tap(String idName) {
        View view = require(idName);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    public DemoDriver type(String idName, String text) {
        ((TextView) require(idName)).setText("@sms".equals(text) ? server.lastSmsCode() : text);
        return settle();
    }

    public String text(String idName) {
        return String.valueOf(((TextView) require(idName)).getText());
    }

    /** The back key on the window in front. */
    public DemoDriver back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            activity.onBackPressed();
        }
        return settle();
    }

    /** Lets this much clock time pass, with the server's replies coming in on the way. */
    public DemoDriver waitFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            pump(100);
        }
        return report();
    }

    /** Lets the server answer and the main thread run what follows, without moving time far. */
    public DemoDriver settle() {
        for (int i = 0; i < 15; i++) {
            pump(10);
        }
        return report();
    }

    /** Also lets a little real time pass: the SDK's too-fast guards read the wall clock. */
    private void pump(long millis) {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        awaitHttp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (in real time, 10 s at most) until no request of the SDK's HTTP library is running. */
    private static void awaitHttp() {
        try {
            Field field = OpenHttpUtils.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(OpenHttpUtils.getInstance());
            long end = System.currentTimeMillis() + 10000;
            while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private DemoDriver report() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            log("dialog: " + dialogs.get(dialogsSeen).getClass().getSimpleName());
        }
        for (; toastsSeen < RecordingToast.TEXTS.size(); toastsSeen++) {
            log("toast: " + RecordingToast.TEXTS.get(toastsSeen).replace("\n", " / "));
        }
        return this;
    }

    private void log(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    public List<String> toasts() {
        return RecordingToast.TEXTS;
    }

    public String lastToast() {
        List<String> texts = RecordingToast.TEXTS;
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** The newest dialog that is still showing. */
    public static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Draws every window over the first one, each where its layout params put it, into a PNG. */
    public void screenshot(String path) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            int x = at[0];
            int y = at[1];
            if (root != base && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                if (x == 0 && y == 0 && lp.width != WindowManager.LayoutParams.MATCH_PARENT) {
                    x = (bitmap.getWidth() - root.getWidth()) / 2;
                    y = (bitmap.getHeight() - root.getHeight()) / 2;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
