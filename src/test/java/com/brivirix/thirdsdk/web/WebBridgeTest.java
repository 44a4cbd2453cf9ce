/*
 * Checks CommonWebBridge from both sides. Its getters return the SDK's stored version, ids, access
 * token and reported role, and its page actions are forwarded to the ThirdSDKCommonListener given
 * at construction. The getter test needs a visitor login so that a token exists, and a role report
 * before the role getters are filled.
 */
package com.brivirix.thirdsdk.web;

import static org.junit.Assert.assertEquals;

import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCommonListener;
import com.brivirix.thirdsdk.framework.web.CommonWebBridge;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A page in the game's WebView reading the SDK's values and asking its host to act. */
public class WebBridgeTest extends SdkTestBase {

    @Test
    public void gettersGiveWhatTheSdkStored() {
        startDemo();
        loginAsVisitor();
        String toast = driver.lastToast();
        // The login toast ends with the access token after "token：" (a full-width colon), so
        // everything after that marker is the token the bridge should return.
        String token = toast.substring(toast.indexOf("token：") + "token：".length());

        CommonWebBridge page = new CommonWebBridge(activity, null);
        assertEquals("1.0.0", page.getSDKVersion());
        assertEquals(ThirdSDK.getInstance().getSdkDeviceId(activity), page.getSDKDeviceID());
        assertEquals("10001", page.getSDKAppID());
        assertEquals("1", page.getSDKCCHID());
        assertEquals("1", page.getSDKMDID());
        assertEquals(token, page.getSDKAccessToken());
        assertEquals("android", page.getOSType());
        // No role reported yet.
        assertEquals("", page.getRoleID());

        // The demo's create-role button reports role 9527, and the 300 ms wait gives that report
        // time to be stored before the getters read it.
        driver.tap("creatRoleBtn").waitFor(300);
        assertEquals("9527", page.getRoleID());
        assertEquals("凭本事单身", page.getRoleName());
        assertEquals("150", page.getRoleLevel());
        assertEquals("001", page.getServerID());
        assertEquals("赤焰一服", page.getServerName());
    }

    @Test
    public void pageActionsGoToTheGamesListener() {
        startDemo();
        final List<String> calls = new ArrayList<>();
        // Only the four callbacks this test uses are overridden; each one records its call so the
        // order can be checked.
        CommonWebBridge page = new CommonWebBridge(activity, new ThirdSDKCommonListener() {
            @Override
            public void enClose() {
                calls.add("close");
            }

            @Override
            public void showTitleBar(String title) {
                calls.add("title " + title);
            }

            @Override
            public void backward() {
                calls.add("back");
            }

            @Override
            public void forward() {
                calls.add("forward");
            }
        });
        page.showTitleBar("活动");
        page.goBack();
        page.goForward();
        page.enClose();
        // The list shows that each bridge call reached the listener synchronously and in call
        // order, with the title passed through unchanged.
        assertEquals("[title 活动, back, forward, close]", calls.toString());
    }
}
