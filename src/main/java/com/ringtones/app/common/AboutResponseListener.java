/*
 * Parses the reply body as a JSON object, fills the about screen's name and version views from it,
 * then swaps the shimmer for the details panel.
 */
package com.ringtones.app.common;

import android.view.View;

import com.android.volley.Response;
import com.ixratia.marathiringtones.Act.AboutActivity;
import com.ixratia.marathiringtones.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Shows the app details from the get_app_details reply in place of the shimmer.
 */
public class AboutResponseListener implements Response.Listener<String> {
    public final AboutActivity activity;

    public AboutResponseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject details = new JSONObject(response);
            activity.appNameTv.setText(details.getString("app_name"));
            activity.versionCodeTv.setText(details.getString("version_code"));
            // Visibility changes only after both keys were read; a missing key or bad JSON throws
            // before this, leaving the shimmer up with only a printed stack trace.
            activity.findViewById(R.id.shimmer).setVisibility(View.GONE);
            activity.findViewById(R.id.infos).setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
