/*
 * Checks that each of the three links on the login dialog opens WebDialog with its expected title
 * and the matching UrlConfig address. The dialog's back control must close it and leave
 * LoginDialog on top, which lets the next link be tapped from the same login dialog.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginDialog;
import com.brivirix.thirdsdk.framework.mvp.view.web.WebDialog;

import org.junit.Test;

public class WebLinksTest extends LoginTestBase {

    @Test
    public void linksOpenTheirPagesWithTheirTitles() {
        startDemo();
        tapApi("userLogin");
        opens("thirdsdk_tv_privacy_protection", "隐私保护", UrlConfig.URL_PRIVACY);
        opens("thirdsdk_tv_help", "帮助", UrlConfig.URL_HELP);
        opens("thirdsdk_tv_login_protocol", "用户协议", UrlConfig.URL_AGREEMENT);
    }

    private void opens(String link, String title, String url) {
        driver.tap(link);
        WebDialog web = awaitDialog(WebDialog.class);
        assertEquals(title, driver.text("thirdsdk_tv_title"));
        // The address comes from Robolectric's shadow of the dialog's WebView, which records the
        // last URL loaded.
        assertEquals(url, shadowOf((WebView) driver.require("thirdsdk_wv_web")).getLastLoadedUrl());
        driver.tap("thirdsdk_fl_back");
        assertFalse(web.isShowing());
        assertTrue(top() instanceof LoginDialog);
    }
}
