package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Requests URLs in the background and stores remote configuration values.
 */
public class TrackingHelper {

    public static String configUrl = "https://appnext.hs.llnwd.net/tools/sdk/config/test/poc/poc_config_3.json";

    /**
     * Opens a connection to the specified URL on a background thread. When the URL is the
     * configuration URL, its JSON values are saved to shared preferences.
     *
     * @param url     The URL to request.
     * @param context The context used to reach the default shared preferences.
     */
    public static void fetchConfig(final String url, final Context context) {
        // Each call starts its own thread. The caller is not told when the request finishes or
        // whether it fails.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                URL finalUrl;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    finalUrl = new URL(url);
                    urlConnection = (HttpURLConnection) finalUrl.openConnection();

                    // Only the configuration URL has its body read. Any other URL is just
                    // requested.
                    if (url.equals(configUrl)) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder requestResult = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            requestResult.append(line);
                        }
                        bufferedReader.close();

                        // A missing key or malformed JSON throws before commit, so then none of
                        // the three values is stored.
                        JSONObject config = new JSONObject(requestResult.toString());

                        editor.putString("verification_box_title", config.getString("verification_box_title"));
                        editor.putString("BANNER_POC_1_A", config.getString("BANNER_POC_1_A"));
                        editor.putString("BANNER_POC_1_B", config.getString("BANNER_POC_1_B"));

                        // commit() writes synchronously, which is acceptable on this background
                        // thread.
                        editor.commit();
                    }

                    // openConnection does not send the request. This call makes sure non-config
                    // URLs are actually requested.
                    urlConnection.getResponseCode();
                } catch (Throwable error) {
                    error.printStackTrace();
                } finally {
                    // The connection is released on every path once it has been opened.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });

        thread.start();
    }
}
