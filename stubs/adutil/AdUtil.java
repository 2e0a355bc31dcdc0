/*
 * Stand-in for the ad SDK's utilities, which are not rebuilt: a view description and a URL ping.
 */
package adutil;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdUtil {
    private static final ExecutorService PINGER = Executors.newSingleThreadExecutor();

    /** Describes the view: its class, size and visibility. */
    public static String inspectView(View view, int kind, Map<String, String> extras) {
        return view == null ? "" : view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + " " + view.getVisibility() + " " + kind;
    }

    /** Sends a GET to the URL off the main thread. */
    public static void pingUrl(Context context, String userAgent, String url) {
        PINGER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (!userAgent.isEmpty()) connection.setRequestProperty("User-Agent", userAgent);
                Log.d("AdUtil", "ping " + url + " " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.w("AdUtil", "ping failed " + url, e);
            }
        });
    }
}
