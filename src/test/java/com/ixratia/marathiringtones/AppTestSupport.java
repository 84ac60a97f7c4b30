/*
 * Tests extend this class so its static block runs before their first activity is built; a
 * ringtones.baseUrl that is already set, as AppHost sets it, keeps that server instead. Subclasses
 * inherit the @After hook, so a test that swaps in its own Retrofit client does not leak it into
 * the next test.
 */
package com.ixratia.marathiringtones;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import apiserver.RingtoneApiServer;
import app.network.ApiClient;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.junit.After;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the API stand-in once for the test JVM and points the app at it, and waits for the
 * app's network replies on the main looper.
 */
public class AppTestSupport {
    static {
        if (System.getProperty("ringtones.baseUrl") == null) {
            // The server's handle is not kept, so it runs until the JVM exits.
            int port = RingtoneApiServer.start(0).getAddress().getPort();
            System.setProperty("ringtones.baseUrl", "http://127.0.0.1:" + port + "/ringtoneapps");
        }
    }

    /** A client for the app's API on another base URL, each request passing the interceptors. */
    public static Retrofit retrofit(String baseUrl, Interceptor... interceptors) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        // Gson parses the JSON replies; Retrofit rejects a base URL that does not end in a slash,
        // so callers pass one that does.
        return new Retrofit.Builder().client(client.build()).addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl).build();
    }

    @After
    public void restoreApiClient() {
        // Clears the shared client that error-path tests replace, so the next test does not start
        // with it.
        ApiClient.retrofit = null;
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Up to 100 rounds of idling then sleeping 50 ms, about five seconds in all; idling runs
        // the main-thread callbacks that deliver replies, and the sleep gives background network
        // threads time to finish.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle and check after the loop, so a condition met on the last round still passes
        // and an unmet one fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
