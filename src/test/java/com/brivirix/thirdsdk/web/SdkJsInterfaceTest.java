/*
 * Calls SdkJsInterface's page-facing methods directly from the test and checks their effects
 * through toasts, dialogs, the pay dialog's WebView and the log. Role reports are observed through
 * the TTStub log tag, and reportedTypes pulls the event type out of each e.a.a line. The pay test
 * finishes a payment by calling the ThirdSdkPay JavaScript interface that the pay page registers.
 * Log output for game-own calls is read from the BridgeLogger tag.
 */
package com.brivirix.thirdsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.mvp.view.pay.PayDialog;
import com.brivirix.thirdsdk.framework.web.CommonWebBridge;
import com.brivirix.thirdsdk.framework.web.js.PayJsInterface;
import com.dorvoto.sdk.wrapper.runtime.SdkJsInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A game page's calls to SdkJsInterface, made as the page makes them (on a bridge thread). */
public class SdkJsInterfaceTest extends SdkTestBase {

    /**
     * Role JSON shared by the report test. The change-name report swaps in another role name, so a
     * later read through the bridge shows which report was kept.
     */
    private static final String ROLE = "{\"roleId\":\"r7\",\"roleName\":\"七号\",\"roleLevel\":\"12\","
            + "\"serverId\":\"s2\",\"serverName\":\"二服\",\"vip\":\"3\",\"balance\":\"100\","
            + "\"partyName\":\"帮\",\"timeCreate\":\"1700000000\",\"extra\":\"x\"}";

    @Test
    public void showLoginLogsInAndAfterLogoutSwitchesAccount() {
        startDemo();
        SdkJsInterface page = new SdkJsInterface(activity);
        page.RaStarShowLogin();
        driver.settle();
        driver.tap("thirdsdk_ctv_login_agree").tap("thirdsdk_tv_login_visitor");
        awaitToast("SDK登录成功");

        // Logging out and then showing login again turns the next login into an account switch, so
        // a different success toast is expected.
        page.RaStarLogout();
        page.RaStarShowLogin();
        driver.settle();
        // The logout toast is checked only after settling, once the login page is back.
        assertEquals("SDK登出成功！", driver.lastToast());
        driver.tap("thirdsdk_ctv_login_agree").tap("thirdsdk_tv_login_visitor");
        awaitToast("SDK切换帐号成功");
    }

    @Test
    public void payOpensThePayPageWithTheRoleInfoFromTheJson() {
        startDemo();
        loginAsVisitor();
        SdkJsInterface page = new SdkJsInterface(activity);
        page.RaStarPay("{\"money\":\"6\",\"cpOrderNo\":\"cp-1\",\"orderName\":\"宝石\",\"roleId\":\"r7\","
                + "\"roleName\":\"七号\",\"roleLevel\":\"12\",\"serverId\":\"s2\",\"serverName\":\"二服\"}");
        awaitDialog(PayDialog.class);
        // The pay dialog hosts its page as the first child of thirdsdk_fl_container, and the order
        // request must have produced a /pay?order_no= address on the test server.
        WebView payPage = (WebView) ((android.view.ViewGroup) driver.require("thirdsdk_fl_container")).getChildAt(0);
        assertTrue(shadowOf(payPage).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/pay?order_no="));
        ((PayJsInterface) shadowOf(payPage).getJavascriptInterface("ThirdSdkPay")).paySuccess();
        driver.settle();
        // The success toast echoes the role id, the role name and the cp order number taken from
        // the JSON that was passed to RaStarPay.
        assertEquals("SDK支付成功，请在游戏内发货！\nroleId:r7\nroleName:七号\norderNocp-1", driver.lastToast());

        // JSON the parser cannot read gives empty pay info: the pay fails at once. (Pays closer
        // than 500 ms of clock time are refused; this wait lets more than that pass.)
        driver.waitFor(4000);
        page.RaStarPay("not json");
        driver.settle();
        assertEquals("SDK支付失败！", driver.lastToast());
    }

    @Test
    public void roleReportsGoOutWithTheirTypeAndTheBridgeReadsTheRoleBack() {
        startDemo();
        loginAsVisitor();
        SdkJsInterface page = new SdkJsInterface(activity);
        // Clearing the log first means reportedTypes counts only this test's reports.
        ShadowLog.clear();
        page.RaStarUploadCreate(ROLE);
        page.RaStarUploadEnter(ROLE);
        page.RaStarUploadLevelUp(ROLE);
        page.RaStarUploadChangeName(ROLE.replace("七号", "八号"));
        // Reports are not done when the calls return, so the test polls until four event lines
        // appear instead of asserting at once.
        until("four role reports", () -> reportedTypes().size() >= 4);
        // Each report reached the server (the 头条 event follows its success) with its own type.
        List<String> types = reportedTypes();
        // Exactly four lines means no report was logged twice; containsAll then checks that each
        // type appears once.
        assertEquals(4, types.size());
        assertTrue(types.containsAll(java.util.Arrays.asList("role_create", "enter_game", "role_levelup", "role_update")));
        assertEquals("上报游戏角色信息成功！", driver.lastToast());

        // A fresh bridge with no listener reads back the role the SDK kept; the name 八号 shows the
        // change-name report was the one stored.
        CommonWebBridge bridge = new CommonWebBridge(activity, null);
        assertEquals("r7", bridge.getRoleID());
        assertEquals("八号", bridge.getRoleName());
        assertEquals("12", bridge.getRoleLevel());
        assertEquals("s2", bridge.getServerID());
        assertEquals("二服", bridge.getServerName());
    }

    @Test
    public void versionBindAndGameOwnCallsOnlyLog() {
        startDemo();
        SdkJsInterface page = new SdkJsInterface(activity);
        assertEquals("1.0.0", page.getSDKVersion());
        // The toast count is taken before the calls, because the bind and game-own calls must add
        // no toast and open no dialog.
        int toasts = driver.toasts().size();
        page.RaStarBindAccount("{\"account\":\"a1\",\"password\":\"p1\"}");
        // Empty bind JSON is accepted as well, with no toast or dialog.
        page.RaStarBindAccount("{}");
        page.RaStarEnterGameCom("{\"id\":1}");
        page.RaStarFinishTask("{\"task\":2}");
        page.RaStarGetHonor("{\"honor\":3}");
        driver.settle();
        assertEquals(toasts, driver.toasts().size());
        assertNull(DemoDriver.topDialog());
        List<String> logged = new ArrayList<>();
        // Each game-own call logs its method name and raw data under BridgeLogger, and these
        // messages are checked word for word.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BridgeLogger")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("SDKInterface --> call RaStarEnterGameCom. data -> {\"id\":1}"));
        assertTrue(logged.contains("SDKInterface --> call RaStarFinishTask. data -> {\"task\":2}"));
        assertTrue(logged.contains("SDKInterface --> call RaStarGetHonor. data -> {\"honor\":3}"));
    }

    /**
     * Collects event types from TTStub log lines of the form e.a.a(event=TYPE, params=...),
     * keeping them in log order.
     */
    private List<String> reportedTypes() {
        List<String> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTStub")) {
            if (item.msg.startsWith("e.a.a(event=")) {
                // The type starts at index 12, just past the 12 characters of "e.a.a(event=", and
                // ends at the first comma: "e.a.a(event=role_create, params={...})" gives
                // role_create.
                types.add(item.msg.substring(12, item.msg.indexOf(',')));
            }
        }
        return types;
    }
}
