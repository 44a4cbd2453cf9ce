package com.brivirix.thirdsdk.demo;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.RecordingToast;
import com.brivirix.thirdsdk.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The demo's start (not a test: surefire's default patterns leave it out). It starts the stand-in
 * server, points the SDK at it, opens MainActivity and runs the steps of -Dsteps, separated by
 * spaces: tap:ID, type:ID=TEXT (TEXT @sms types the SMS code the server last sent), back, wait:MS.
 * It prints each toast and dialog, and writes the screen to -Dshot (default target/demo.png).
 * -DrealName=required or -DrealName=forced has the server ask for real-name verification at login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingToast.class, qualifiers = "w360dp-h640dp")
public class DemoLauncher {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        server.start("YOUR_APP_KEY");
        // -DrealName=required (closable) or forced: the server asks for real-name verification at login
        String realName = System.getProperty("realName");
        if (realName != null) {
            server.requireRealName(true, "forced".equals(realName));
        }
        System.setProperty("thirdsdk.server", server.getBaseUrl());
        try {
            DemoDriver driver = new DemoDriver(server, true);
            driver.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            driver.waitFor(4000);
            String steps = System.getProperty("steps", "").trim();
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
                System.out.println("step: " + step);
                if (step.startsWith("tap:")) {
                    driver.tap(step.substring(4));
                } else if (step.startsWith("type:")) {
                    String[] parts = step.substring(5).split("=", 2);
                    driver.type(parts[0], parts.length > 1 ? parts[1] : "");
                } else if (step.equals("back")) {
                    driver.back();
                } else if (step.startsWith("wait:")) {
                    driver.waitFor(Long.parseLong(step.substring(5)));
                } else {
                    throw new IllegalArgumentException("unknown step " + step);
                }
            }
            driver.waitFor(500);
            String shot = System.getProperty("shot", "target/demo.png");
            driver.screenshot(shot);
            System.out.println("screen: " + shot);
        } finally {
            server.stop();
        }
    }
}
