/*
 * Robolectric tests that drive the demo's floating button through the base class's driver after a
 * visitor login. They check which menu views and dialogs appear, the window's layout params, and
 * the button's background drawable. Each test calls startDemo before loginAsVisitor, and the
 * button is only used after that login. The side the menu opens on is read from view ids ending in
 * _left or _right. Drag positions are given as drop points, and GRIP is the offset between a drop
 * point and the window's position.
 */
package com.brivirix.thirdsdk.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.account.AccountTestBase;
import com.brivirix.thirdsdk.dialog.HideFloatDialog;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatButtonTest extends AccountTestBase {

    @Test
    public void menuOnTheDockedSideAndHideAsksFirst() {
        startDemo();
        loginAsVisitor();
        tapFloatButton();
        // Only the _left menu ids are expected here, so the button is taken to start docked on the
        // left edge.
        assertNotNull(driver.find("thirdsdk_tv_account_left"));
        assertNotNull(driver.find("thirdsdk_tv_customer_service_left"));

        driver.tap("thirdsdk_tv_hide_left");
        // Hide does not act at once; it first opens HideFloatDialog for confirmation.
        awaitDialog(HideFloatDialog.class);
        driver.tap("thirdsdk_tv_cancel");
        assertNull(DemoDriver.topDialog());
        // Cancelling removes the dialog and leaves the button's window in place.
        assertNotNull(driver.find("thirdsdk_ll_small_window"));

        driver.tap("thirdsdk_tv_hide_left");
        // Confirming in the dialog removes the button's window, which is why
        // thirdsdk_ll_small_window can no longer be found.
        driver.tap("thirdsdk_tv_hide");
        assertNull(driver.find("thirdsdk_ll_small_window"));
    }

    @Test
    public void dropDocksToTheNearerEdgeOrHidesInTheCloseArea() {
        startDemo();
        loginAsVisitor();
        // Screen size in pixels, used to place the drops around the half-width boundary and the
        // close area.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        // The window's left edge against half the width decides the side.
        dragFloatButtonTo(width / 2 + GRIP, 300);
        // A left edge exactly at half the width counts as the right side, and the window's x
        // becomes the full width rather than width minus the button.
        assertEquals(width, floatParams().x);
        tapFloatButton();
        assertNotNull(driver.find("thirdsdk_tv_account_right"));
        assertNull(driver.find("thirdsdk_tv_account_left"));
        // A second tap closes the menu so the next drag starts from a closed state.
        tapFloatButton();

        // The left edge lands one pixel short of half. For example, with a width of 720 it lands
        // at 359, which docks left with x 0.
        dragFloatButtonTo(width / 2 - 1 + GRIP, 200);
        assertEquals(0, floatParams().x);
        // Only x snaps to an edge; y keeps the drop point minus GRIP, so a drop at 200 gives 200 -
        // GRIP.
        assertEquals(200 - GRIP, floatParams().y);
        tapFloatButton();
        assertNotNull(driver.find("thirdsdk_tv_account_left"));
        assertNull(driver.find("thirdsdk_tv_account_right"));
        tapFloatButton();

        // The close area: 130 x 90 dp, centred, 30 dp above the bottom, borders excluded.
        int left = width / 2 - 65;
        int top = height - 90 - 30;
        // Each inside point is one pixel inside a corner: (left+1, top+1) and (left+129, top+89),
        // since the borders at left+130 and top+90 are excluded.
        float[][] inside = {{left + 1, top + 1}, {left + 129, top + 89}};
        // Each outside point sits exactly on one border, at the middle of the left, right, top and
        // bottom edge.
        float[][] outside = {{left, top + 45}, {left + 130, top + 45}, {width / 2, top}, {width / 2, top + 90}};
        for (float[] at : inside) {
            dragFloatButtonTo(at[0], at[1]);
            awaitDialog(HideFloatDialog.class);
            // Cancelling after each inside drop clears the dialog, so the outside checks start
            // with none showing.
            driver.tap("thirdsdk_tv_cancel");
        }
        for (float[] at : outside) {
            dragFloatButtonTo(at[0], at[1]);
            // The message names the failing point, for example "300.0,1000.0".
            assertNull(at[0] + "," + at[1], DemoDriver.topDialog());
        }
        // No close hint is left behind.
        assertNull(driver.find("thirdsdk_fw_drag_to_hide_ll"));
        // A drop at the centre of the close area, then confirming, hides the button just as the
        // menu's hide item does.
        dragFloatButtonTo(width / 2, top + 45);
        driver.tap("thirdsdk_tv_hide");
        assertNull(driver.find("thirdsdk_ll_small_window"));
    }

    @Test
    public void takesTheDockedStyleTwoAndAHalfSecondsAfterRelease() {
        startDemo();
        loginAsVisitor();
        // This drop docks on the left.
        dragFloatButtonTo(100, 300);
        View button = driver.require("thirdsdk_ll_small_window");
        driver.waitFor(2000);
        // After 2000 ms the button still shows the status selector.
        assertEquals("thirdsdk_selector_float_button_status", backgroundOf(button));
        driver.waitFor(500);
        // Docked on the left, the button takes the "right" drawable.
        assertEquals("thirdsdk_float_button_right", backgroundOf(button));

        dragFloatButtonTo(300, 300);
        // A new drag resets the button to the selector at once, and the 2500 ms count restarts
        // from this release.
        assertEquals("thirdsdk_selector_float_button_status", backgroundOf(button));
        driver.waitFor(2500);
        // This drop docks on the right, so the mirrored "left" drawable appears.
        assertEquals("thirdsdk_float_button_left", backgroundOf(button));
    }

    @Test
    public void dragWithTheMenuOpenClosesItAndTheNextTapOpensIt() {
        startDemo();
        loginAsVisitor();
        tapFloatButton();
        dragFloatButtonTo(100, 300);
        // Dragging while the menu is open closes the menu.
        assertNull(driver.find("thirdsdk_tv_account_left"));
        tapFloatButton();
        assertNotNull(driver.find("thirdsdk_tv_account_left"));
    }

    @Test
    public void theNextHostActivityGetsTheButtonOverItsOwnWindow() {
        startDemo();
        loginAsVisitor();
        // The first host activity is destroyed before another one resumes the SDK.
        controller.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdSDK.getInstance().onResume(next);
        // Equal window tokens show the button's window is now attached to the new activity rather
        // than the destroyed one.
        assertSame(next.getWindow().getAttributes().token, floatParams().token);
    }

    private static String backgroundOf(View view) {
        // Works only for a drawable created from a resource id, because the shadow's
        // getCreatedFromResId is turned back into the entry name.
        return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
