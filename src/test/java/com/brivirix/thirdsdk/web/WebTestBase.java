package com.brivirix.thirdsdk.web;

import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.SdkTestBase;

/** Waits that these tests share: the init reply, a toast, a dialog. */
public abstract class WebTestBase extends SdkTestBase {

    /** Opens the demo and waits for the init reply, which a cold first run can be slow to get. */
    protected void startDemoAndInit() {
        startDemo();
        waitForToast("SDK初始化成功！");
    }

    /** Waits until the last toast starts with this text. */
    protected void waitForToast(String prefix) {
        for (int i = 0; i < 30 && !String.valueOf(driver.lastToast()).startsWith(prefix); i++) {
            driver.waitFor(100);
        }
        String last = driver.lastToast();
        assertTrue(last, String.valueOf(last).startsWith(prefix));
    }

    /** Waits until the dialog in front is of this type. */
    protected void waitForDialog(Class<?> type) {
        for (int i = 0; i < 30 && !type.isInstance(DemoDriver.topDialog()); i++) {
            driver.waitFor(100);
        }
        assertTrue(String.valueOf(DemoDriver.topDialog()), type.isInstance(DemoDriver.topDialog()));
    }
}
