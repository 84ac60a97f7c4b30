/*
 * Offers a static helper that disables a view and re-enables it after 1000 ms, to swallow double
 * taps.
 */
package com.ixratia.marathiringtones.Act;

import android.os.Handler;
import android.view.View;

/*
 * Keeps a tapped button from being pressed again for a second.
 */
public class SplashActivity {
    public static void disablefor1sec(final View view) {
        view.setEnabled(false);
        // The no-argument Handler binds to the calling thread's looper, so this must be called
        // from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }
}
