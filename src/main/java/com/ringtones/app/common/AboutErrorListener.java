/*
 * Handles a failed about-screen request by hiding the shimmer placeholder and showing a short
 * offline toast; the details panel is left as it was.
 */
package com.ringtones.app.common;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixratia.marathiringtones.Act.AboutActivity;
import com.ixratia.marathiringtones.R;

/*
 * Hides the shimmer and says so when the app details can't be loaded.
 */
public class AboutErrorListener implements Response.ErrorListener {
    public final AboutActivity activity;

    public AboutErrorListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.findViewById(R.id.shimmer).setVisibility(View.GONE);
        // The VolleyError is not inspected, so timeouts, refused connections and server errors all
        // show this same text.
        Toast.makeText(activity, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
    }
}
