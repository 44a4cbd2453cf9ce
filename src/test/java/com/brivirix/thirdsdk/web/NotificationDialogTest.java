/*
 * Drives a NotificationDialog on the test activity through a driver that finds, taps and settles
 * views by their resource names. Each test opens the notice through open(), which shows it, waits
 * for the UI to settle and checks that it is up. The tests then cover three things: the page load
 * together with the float button being hidden and brought back, the left button's hand-off to
 * account binding, and the back key stepping through the WebView's history before it closes the
 * dialog.
 */
package com.brivirix.thirdsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.account.bind.BindRegisteredAccountDialog;
import com.brivirix.thirdsdk.dialog.NotificationDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The notice a game opens with new NotificationDialog(activity).setUrl(url).show(). */
public class NotificationDialogTest extends SdkTestBase {

    private static final String URL = "https://notice.example/today.html";

    @Test
    public void noticeLoadsItsPageAndCloseBringsTheFloatButtonBack() {
        startDemo();
        loginAsVisitor();
        // After a visitor login the float button is on screen, which is the state that closing the
        // notice must restore.
        assertNotNull(driver.find("thirdsdk_ll_small_window"));

        NotificationDialog dialog = open();
        WebView web = (WebView) driver.require("thirdsdk_wv_notification_outside");
        ShadowWebView page = shadowOf(web);
        // The dialog loads the URL given to setUrl into its thirdsdk_wv_notification_outside
        // WebView.
        assertEquals(URL, page.getLastLoadedUrl());
        // The page finishing (reported as the WebView would) hides the float button while the
        // notice is up.
        page.getWebViewClient().onPageFinished(web, URL);
        driver.settle();
        assertNull(driver.find("thirdsdk_ll_small_window"));

        // thirdsdk_rl_right is the close control: dismissing the notice must bring the float
        // button back.
        driver.tap("thirdsdk_rl_right");
        assertFalse(dialog.isShowing());
        assertNotNull(driver.find("thirdsdk_ll_small_window"));
    }

    @Test
    public void leftButtonOpensTheAccountBind() {
        startDemo();
        loginAsVisitor();
        NotificationDialog dialog = open();
        // The left button both dismisses the notice and leaves a BindRegisteredAccountDialog as
        // the top dialog.
        driver.tap("thirdsdk_ll_left");
        assertFalse(dialog.isShowing());
        assertTrue(DemoDriver.topDialog() instanceof BindRegisteredAccountDialog);
    }

    @Test
    public void backStepsThroughThePagesThenCloses() {
        startDemo();
        NotificationDialog dialog = open();
        WebView web = (WebView) driver.require("thirdsdk_wv_notification_outside");
        // Robolectric keeps no history of its own: record the notice and the page the reader
        // then opened from a link in it, as a WebView would.
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory("https://notice.example/more.html");

        // With two history entries the first back stays inside the WebView (one goBack, the dialog
        // still showing), and the second closes the notice and leaves no dialog on top.
        driver.back();
        assertTrue(dialog.isShowing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        driver.back();
        assertFalse(dialog.isShowing());
        assertSame(null, DemoDriver.topDialog());
    }

    /**
     * Opens the notice on the test activity with the shared URL and settles the UI, so each test
     * starts from a dialog that is already showing.
     */
    private NotificationDialog open() {
        NotificationDialog dialog = new NotificationDialog(activity).setUrl(URL);
        dialog.show();
        driver.settle();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
