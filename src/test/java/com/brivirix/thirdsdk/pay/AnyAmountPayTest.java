/*
 * Checks the any-amount pay button userPay2. It opens ChargeDialog, which refuses an empty,
 * non-numeric, zero or over-100000 amount with a toast and sends no order. An accepted amount is
 * ordered and reaches the pay page. Cancelling ChargeDialog reports the pay cancel and logs one
 * failed purchase event with amount 0 to the analytics tag.
 */
package com.brivirix.thirdsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.framework.mvp.view.pay.ChargeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** 不定额充值 (money "0"): the amount is asked for in ChargeDialog. */
public class AnyAmountPayTest extends PayTestBase {

    @Test
    public void checksTheAmountThenOrdersIt() throws Exception {
        startDemo();
        loginAsVisitor();
        driver.tap("userPay2");
        assertTrue(DemoDriver.topDialog() instanceof ChargeDialog);

        driver.tap("thirdsdk_tv_confirm");
        assertEquals("请输入充值金额！", driver.lastToast());
        // Each pair is an input and the toast it gives: 6.5元 is not a plain number, 0 is zero, and
        // 100001 is over the limit. 100000 is accepted below, so the upper bound is inclusive.
        String[][] refused = {{"6.5元", "请输入正常金额！"}, {"0", "当前金额为0！"}, {"100001", "当前金额大于十万！"}};
        for (String[] input : refused) {
            driver.type("thirdsdk_et_charge_money", input[0]).tap("thirdsdk_tv_confirm");
            assertEquals(input[1], driver.lastToast());
        }
        assertTrue(orders().isEmpty());

        // The 500 ms wait lets the order reply arrive before the request and the pay page are
        // checked.
        driver.type("thirdsdk_et_charge_money", "100000").tap("thirdsdk_tv_confirm").waitFor(500);
        assertOrderRequest("100000");
        payDialog();
    }

    @Test
    public void cancellingReportsCancelAndThePurchaseEvent() {
        startDemo();
        loginAsVisitor();
        driver.tap("userPay2").tap("thirdsdk_tv_cancel");
        assertEquals("SDK支付取消", driver.lastToast());
        assertNull(DemoDriver.topDialog());
        assertEquals(1, purchases().size());
        // contentId must be 13 digits, the same shape assertOrderRequest requires of cp_order_no.
        assertTrue(purchases().get(0), purchases().get(0).matches(
                ".*contentName=不定额充值, contentId=\\d{13}, contentNumber=1, .*, success=false, amount=0\\)"));
        assertTrue(orders().isEmpty());
    }

    /** The purchase events the analytics stand-in was given. */
    private static List<String> purchases() {
        return ShadowLog.getLogsForTag("TTStub").stream().map(item -> item.msg)
                .filter(msg -> msg.contains("purchase")).collect(Collectors.toList());
    }
}
