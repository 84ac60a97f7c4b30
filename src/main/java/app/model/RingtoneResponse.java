/*
 * Gson target for a ringtone list response: a total count plus the ringtone records of the
 * returned page.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RingtoneResponse {
    @Expose
    @SerializedName("totalringtone")
    public int totalRingtones;

    @Expose
    @SerializedName("video-status-image")
    public List<Ringtone> ringtones = new ArrayList<>();
}
