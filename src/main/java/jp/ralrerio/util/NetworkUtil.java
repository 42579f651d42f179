/*
 * Answers whether the device has internet-capable connectivity, and builds URLs with encoded query
 * strings. isOnline asks ConnectivityManager for the active network's capabilities and isOffline
 * negates it. The URL builder reparses a string and rebuilds it with Android's Uri.Builder.
 */
package jp.ralrerio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;

import jp.ralrerio.app.SharedApplication;

public class NetworkUtil
{
    private NetworkUtil() {}

    /**
     * Returns whether the network is online
     *
     * @return true if and only if the network is online, otherwise false
     */
    public static boolean isOnline()
    {
        boolean result = false;
        ConnectivityManager cms = (ConnectivityManager)SharedApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cms != null) {
            Network nw = cms.getActiveNetwork();
            NetworkCapabilities nwc = cms.getNetworkCapabilities(nw);
            // Null capabilities count as offline; only the INTERNET capability is checked, not
            // whether the connection is validated.
            if(nwc != null) {
                if(nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns whether the network is offline
     *
     * @return true if and only if the network is offline, otherwise false
     */
    public static boolean isOffline()
    {
        return !isOnline();
    }

    public static String getEncodedUrlWithGetQueryParameters(String url,
            Map<String, String> params)
    {

        String resultUrl = null;
        try {
            URI u = new URI(url);
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(u.getScheme());
            builder.authority(u.getAuthority());
            builder.path(u.getPath());

            Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
            while(i.hasNext()) {
                Map.Entry<String, String> entry = i.next();
                // appendQueryParameter encodes each key and value, and they appear in the map's
                // iteration order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            resultUrl = builder.toString();

        } catch (URISyntaxException e) {
            Log.stackTrace(e);
        }

        return resultUrl;
    }

}
