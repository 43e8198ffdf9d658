/*
 * Wraps the Android calls the extension library needs in static methods that reach the platform
 * through ExtensionManager.activity. String settings live in one private preferences file, and
 * getPlayerId uses it to keep a generated id across launches. getDeviceParameters joins that id
 * with app and build details into a raw query string; encodeParameters escapes that string and
 * makeHttpRequest sends it. Work that touches views, toasts or activities goes through
 * runOnUiThread, which posts to the activity's UI thread when there is one and otherwise runs the
 * task on the caller's thread.
 */
package com.taltavik.riextensions.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.privacy.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Device, app, network and preference helpers of the extension library. Everything that needs the
 * Android context reads ExtensionManager.activity and falls back to a neutral value while it is not
 * set yet.
 */
public class Utility {
    /**
     * Name of the preferences file that every get, set and remove below uses, so a key written by
     * setPreference is read back by getPreference under the same name.
     */
    public static final String PREFERENCES_NAME = "riextensions";
    public static final Random random = new Random();

    public static Context getContext() {
        return (Context) ExtensionManager.activity;
    }

    public static SharedPreferences getSharedPreferences() {
        // Opened in MODE_PRIVATE; callers that skip the null-guarded helpers need the activity to
        // be set before reaching this.
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreference(String key, String defaultValue) {
        // Without an activity the default comes back unchanged, e.g. getPreference("deviceUID",
        // null) returns null before start-up.
        if (getContext() == null) return defaultValue;
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void setPreference(String key, String value) {
        if (getContext() == null) return;
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is ignored here.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static void removePreference(String key) {
        if (getContext() == null) return;
        getSharedPreferences().edit().remove(key).commit();
    }

    public static String getAppName() {
        Context context = getContext();
        // The label is the manifest's application label resolved through the package manager, so
        // it can be a localized resource string.
        if (context == null) return "";
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersion() {
        Context context = getContext();
        if (context == null) return "";
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; that case and a failed package
            // lookup both give "".
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An id made once per install and kept in the preferences.
     */
    public static String getPlayerId() {
        // The id is created only when a context exists, so without one this returns null and
        // stores nothing; once stored, later calls return the same UUID string.
        String id = getPreference("deviceUID", null);
        if (id == null && getContext() != null) {
            id = UUID.randomUUID().toString();
            setPreference("deviceUID", id);
        }
        return id;
    }

    /**
     * The device's parameters as "&key=value" pairs, values not yet URL-encoded.
     */
    public static String getDeviceParameters() {
        // Values are joined raw, e.g. a model "Pixel 7" gives "&deviceModel=Pixel 7"; the leading
        // "&" lets the result be appended to an existing query.
        return "&packageName=" + getPackageName()
                + "&appVersion=" + getAppVersion()
                + "&appName=" + getAppName()
                + "&deviceUID=" + getPlayerId()
                + "&deviceModel=" + Build.MODEL
                + "&osVersion=" + Build.VERSION.RELEASE
                + "&language=" + Locale.getDefault().getLanguage();
    }

    /**
     * URL-encodes the value of each "key=value" pair of an "&"-separated string; the separators
     * stay as they are.
     */
    public static String encodeParameters(String parameters) {
        if (parameters == null) return "";
        StringBuilder out = new StringBuilder();
        // The limit -1 keeps empty pieces, so "&a=1&" splits into "", "a=1", "" and the rebuilt
        // string keeps both outer separators.
        String[] pairs = parameters.split("&", -1);
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) out.append('&');
            int eq = pairs[i].indexOf('=');
            // A piece with no "=", including the empty ones, is copied as it is.
            if (eq < 0) {
                out.append(pairs[i]);
                continue;
            }
            try {
                // Only the text after the first "=" is encoded, so "msg=a b=c" becomes
                // "msg=a+b%3Dc"; keys are never changed.
                out.append(pairs[i], 0, eq + 1).append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // If encoding fails, the raw pair is kept rather than dropped.
                out.append(pairs[i]);
            }
        }
        return out.toString();
    }

    /**
     * Sends the request and returns the body, or null on any failure or a non-2xx answer. POST
     * sends the parameters as the body, any other method appends them to the URL.
     */
    public static String makeHttpRequest(String url, String parameters, String method) {
        HttpURLConnection connection = null;
        try {
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && parameters != null && !parameters.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + parameters;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read are limited to 15 seconds, so a stalled server ends in the
            // catch with null instead of blocking the caller indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any casing of "post" is sent as "POST"; other method strings pass through unchanged,
            // and one that HttpURLConnection rejects throws here and ends as null.
            connection.setRequestMethod(post ? "POST" : method);
            // A POST with null parameters sends no body and no Content-Type.
            if (post && parameters != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(parameters.getBytes("UTF-8"));
                os.close();
            }
            int code = connection.getResponseCode();
            // Error bodies are never read: any status outside 200–299 returns null, the same as a
            // network failure, so callers cannot tell the two apart.
            if (code < 200 || code >= 300) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            in.close();
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // response declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null return for a bad status.
            if (connection != null) connection.disconnect();
        }
    }

    public static boolean isNetworkConnected() {
        Context context = getContext();
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and the lack of an active network both count as
            // offline.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPrivacyAvailable() {
        return PermissionManager.isPrivacyOptionsRequired();
    }

    public static void openUrl(String url) {
        final Activity activity = (Activity) ExtensionManager.activity;
        // Does nothing before the activity is set or when the url is null.
        if (activity == null || url == null) return;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the viewing app start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure, such as no app able to handle the url, is only logged, and
                    // Debug.log prints nothing unless debug mode is on.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Debug.log("openUrl failed: " + url);
                }
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        Activity activity = (Activity) ExtensionManager.activity;
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            // Without an activity the runnable executes synchronously on the caller's thread,
            // which may not be the UI thread.
            runnable.run();
        }
    }

    public static void showToast(final String message, final int durationMs) {
        final Context context = getContext();
        if (context == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Android toasts have only two lengths, so durationMs just picks one: 2000 or less
                // gives LENGTH_SHORT, 2001 and up gives LENGTH_LONG.
                Toast.makeText(context, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Width of the device screen in pixels.
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) ExtensionManager.activity;
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        // With no activity the metrics keep their default zero fields, so getScreenWidth and
        // getScreenHeight report 0.
        return metrics;
    }

    public static int randomInt(int bound) {
        // Returns 0 to bound−1 from the shared Random; bound must be positive or nextInt throws
        // IllegalArgumentException.
        return random.nextInt(bound);
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so code further up can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
