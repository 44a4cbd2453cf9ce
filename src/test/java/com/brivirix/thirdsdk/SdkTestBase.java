package com.brivirix.thirdsdk;

import android.app.Dialog;
import android.widget.Checkable;

import com.brivirix.thirdsdk.demo.MainActivity;
import com.brivirix.thirdsdk.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a new stand-in server, with the SDK's static state as a fresh process
 * has it (Robolectric keeps static fields from one test to the next).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingToast.class, qualifiers = "w360dp-h640dp")
public abstract class SdkTestBase {

    /** Each static, non-final field of the project's classes, with the value it had at first. */
    private static Map<Field, Object> pristine;

    protected StubServer server;
    protected DemoDriver driver;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** Toasts before this index were already matched by awaitToast. */
    private int toastsMatched;

    @Before
    public void startServer() throws Exception {
        restoreStatics();
        server = new StubServer();
        server.start("YOUR_APP_KEY");
        System.setProperty("thirdsdk.server", server.getBaseUrl());
        driver = new DemoDriver(server, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the demo as its launcher does and waits out the splash and the init reply. */
    protected MainActivity startDemo() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        driver.activity = activity;
        driver.waitFor(3000);
        awaitToast("SDK初始化成功！");
        return activity;
    }

    /** 登录 → 游客登录, with the agreement ticked, until the float button shows the login. */
    protected void loginAsVisitor() {
        driver.tap("userLogin");
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        driver.waitFor(500);
        until("float button", this::floatButtonShown);
    }

    /** 登录 → 账号登录 with this account and password, until the float button shows the login. */
    protected void loginWithAccount(String account, String password) {
        driver.tap("userLogin");
        driver.tap("thirdsdk_tv_login_account");
        typeLogin(account, password);
        driver.waitFor(500);
        until("float button", this::floatButtonShown);
    }

    /** On LoginAccountDialog: types the account and password, ticks the agreement, logs in. */
    protected void typeLogin(String account, String password) {
        driver.type("thirdsdk_et_account", account);
        driver.type("thirdsdk_et_password", password);
        if (!((Checkable) driver.require("thirdsdk_ctv_login_agree")).isChecked()) {
            driver.tap("thirdsdk_ctv_login_agree");
        }
        driver.tap("thirdsdk_tv_login_right_now");
    }

    /**
     * Lets the server answer and the main thread run until this holds, for at most 20 s of real
     * time (the stand-in answers in real time, the main looper on a clock of its own).
     */
    protected void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + "; toasts: " + driver.toasts() + "; top: " + top());
            }
            driver.settle();
        }
    }

    /** Waits for the next toast that starts with this text and returns it whole. */
    protected String awaitToast(String prefix) {
        final String[] found = new String[1];
        until("toast " + prefix, () -> {
            List<String> toasts = driver.toasts();
            for (int i = toastsMatched; i < toasts.size(); i++) {
                if (toasts.get(i).startsWith(prefix)) {
                    toastsMatched = i + 1;
                    found[0] = toasts.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the dialog in front is of this type and returns it. */
    protected <T extends Dialog> T awaitDialog(Class<T> type) {
        until(type.getSimpleName(), () -> type.isInstance(top()));
        return type.cast(top());
    }

    protected boolean floatButtonShown() {
        return driver.find("thirdsdk_ll_small_window") != null;
    }

    /** The newest dialog that is still showing. */
    protected static Dialog top() {
        return DemoDriver.topDialog();
    }

    private static synchronized void restoreStatics() throws Exception {
        if (pristine == null) {
            pristine = new HashMap<>();
            for (Field field : staticFields()) {
                pristine.put(field, field.get(null));
            }
            return;
        }
        for (Map.Entry<Field, Object> entry : pristine.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    private static List<Field> staticFields() throws Exception {
        List<Field> fields = new ArrayList<>();
        ClassLoader loader = SdkTestBase.class.getClassLoader();
        for (String name : classNames(new File("target/classes"), "")) {
            if (!name.startsWith("com.brivirix.") && !name.startsWith("com.dorvoto.")) {
                continue;
            }
            Class<?> type = Class.forName(name, true, loader);
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static List<String> classNames(File dir, String pkg) {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                names.addAll(classNames(file, pkg + file.getName() + "."));
            } else if (file.getName().endsWith(".class")) {
                names.add(pkg + file.getName().substring(0, file.getName().length() - 6));
            }
        }
        return names;
    }
}
