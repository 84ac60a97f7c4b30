/*
 * Reports whether the device has a connected Wi-Fi or mobile network, checking Wi-Fi first and
 * then mobile through ConnectivityManager.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.TreeMap;

public class NetworkUtils {
    private static Map<Integer, String> connectionMap = new TreeMap<Integer, String>();

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wNetworkInfo = null, mNetworkInfo = null;

        // When no ConnectivityManager is returned, both infos stay null and the method returns
        // false.
        if (conMan != null) {
            wNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        if (conMan != null) {
            mNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }

        if (wNetworkInfo != null && wNetworkInfo.isConnected())
            return true;
        if (mNetworkInfo != null && mNetworkInfo.isConnected())
            return true;

        return false;

    }

}
