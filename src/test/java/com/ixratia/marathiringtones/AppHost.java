/*
 * Runs as a JUnit test only to drive the app end to end. It starts the local API server on a free
 * port, points the ringtones.baseUrl property at it and builds the home activity. It then polls
 * the main looper until both the ringtone list and the slider have data, prints the slider names
 * and the named ringtones, and stops the server.
 */
package com.ixratia.marathiringtones;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.MediaItem;
import app.model.Ringtone;
import app.ringtones.ui.RingtonesFragment;

import com.ixratia.marathiringtones.Act.HomeMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.RingtoneApiServer;

/**
 * The start, not a test: serves the API stand-in on loopback, opens the launcher activity under
 * Robolectric (the host) and prints what the home screen shows once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address.
        HttpServer server = RingtoneApiServer.start(0);
        // Must be set before the activity is built so the app's requests go to this server.
        System.setProperty("ringtones.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/ringtoneapps");
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        RingtonesFragment fragment = (RingtonesFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Polls up to 100 times at 100 ms, about ten seconds; each idle runs the queued
        // main-thread callbacks that deliver replies, and the run continues even if data never
        // arrives.
        for (int i = 0; i < 100 && (fragment.adapter.items.isEmpty() || RingtonesFragment.sliderItems.isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances the looper clock three seconds so delayed main-thread posts run before anything
        // is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Slider:");
        for (MediaItem item : RingtonesFragment.sliderItems) {
            System.out.println("  " + item.name);
        }
        System.out.println("Ringtones:");
        for (Ringtone ringtone : fragment.adapter.items) {
            // Rows without a name are left out of the printout.
            if (ringtone.ringtoneName != null) {
                System.out.println("  " + ringtone.ringtoneName);
            }
        }
        server.stop(0);
    }
}
