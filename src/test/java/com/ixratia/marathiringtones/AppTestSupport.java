package com.ixratia.marathiringtones;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import apiserver.RingtoneApiServer;

/**
 * Starts the API stand-in once for the test JVM and points the app at it, and waits for the
 * app's network replies on the main looper.
 */
public class AppTestSupport {
    static {
        if (System.getProperty("ringtones.baseUrl") == null) {
            int port = RingtoneApiServer.start(0).getAddress().getPort();
            System.setProperty("ringtones.baseUrl", "http://127.0.0.1:" + port + "/ringtoneapps");
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
