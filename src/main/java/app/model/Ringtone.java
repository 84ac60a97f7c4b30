/*
 * Gson maps one ringtone record onto these fields by the JSON keys in @SerializedName; @Expose
 * marks them for Gson's expose-only mode.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ringtone {
    @Expose
    @SerializedName("download")
    public int downloadCount;

    @Expose
    @SerializedName("ringtone")
    public String ringtoneUrl;

    @Expose
    @SerializedName("rid")
    public int ringtoneId;

    @Expose
    @SerializedName("rname")
    public String ringtoneName;
}
