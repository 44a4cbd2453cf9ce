/*
 * Checks when ThirdSDKPayRoleInfo.isEmpty treats a pay request as empty; it is filled through its
 * chained setters, and both money and the game's order number must be present.
 */
package com.brivirix.thirdsdk.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;

import org.junit.Test;

public class ThirdSDKPayRoleInfoTest {

    @Test
    public void isEmptyWithoutMoneyOrOrderNumber() {
        assertTrue(new ThirdSDKPayRoleInfo().isEmpty());
        // A role id alone does not count: without an order number the info stays empty.
        assertTrue(new ThirdSDKPayRoleInfo().setMoney("6").setRoleId("9527").isEmpty());
        assertTrue(new ThirdSDKPayRoleInfo().setCpOrderNo("1").isEmpty());
        // An empty string counts as absent, the same as a value never set.
        assertTrue(new ThirdSDKPayRoleInfo().setMoney("").setCpOrderNo("1").isEmpty());
        assertTrue(new ThirdSDKPayRoleInfo().setMoney("6").setCpOrderNo("").isEmpty());
        assertFalse(new ThirdSDKPayRoleInfo().setMoney("6").setCpOrderNo("1").isEmpty());
        // A zero amount still counts as present, so isEmpty checks only that money is there, not
        // its value.
        assertFalse(new ThirdSDKPayRoleInfo().setMoney("0").setCpOrderNo("1").isEmpty());
    }
}
