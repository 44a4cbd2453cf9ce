package com.brivirix.thirdsdk.demo;

import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.DemoDriver;

import java.util.concurrent.Callable;

/**
 * Replies come from the stand-in server on other threads, so on a busy machine they may need more
 * of DemoDriver's time than a fixed wait gives: this lets time pass until the awaited thing holds.
 */
final class Await {

    private Await() {
    }

    /** Up to 10 s of DemoDriver's time, in steps of 100 ms. */
    static void until(DemoDriver driver, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 100 && !condition.call(); i++) {
                driver.waitFor(100);
            }
            assertTrue("waited in vain; toasts: " + driver.toasts(), condition.call());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Until a toast beyond the first {@code seen} ones; returns the newest. */
    static String toast(final DemoDriver driver, final int seen) {
        until(driver, () -> driver.toasts().size() > seen);
        return driver.lastToast();
    }

    /** Until the last toast starts with this text. */
    static void toast(final DemoDriver driver, final String start) {
        until(driver, () -> driver.lastToast() != null && driver.lastToast().startsWith(start));
    }
}
