/*
 * Sends form-encoded POST requests to paths under serverUrl and passes the reply to a listener.
 * The public methods only choose the path and the name/value pairs. post builds the body on a new
 * thread, reads the whole body of a 200 reply, then posts the outcome to the main looper, where
 * any progress dialog is dismissed before the listener runs.
 */
package com.quanobex.collect.modelmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanobex.collect.object.PostRouteObj;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Requests to the route server. Each runs off the main thread and answers on the main thread:
 * onSuccess with the body of an HTTP 200 reply, onError for anything else.
 */
public class ModelManager {
    /** Address of the route server; by default the one on this machine. */
    public static String serverUrl = "http://localhost:8080/";

    /**
     * The pairs are passed flat, as name, value, name, value, so every call gives an even count of
     * strings.
     */
    public static void showPostRouteHistory(Context context, String userId, boolean showProgress, ModelManagerListener listener) {
        post(context, "list", showProgress, listener, "userId", userId);
    }

    public static void searchPostRouteHistory(Context context, String userId, String keyword, boolean showProgress, ModelManagerListener listener) {
        post(context, "search", showProgress, listener, "userId", userId, "keyword", keyword);
    }

    public static void deletePostRoute(Context context, String id, boolean showProgress, ModelManagerListener listener) {
        post(context, "delete", showProgress, listener, "id", id);
    }

    public static void addPostRoute(Context context, PostRouteObj route, boolean showProgress, ModelManagerListener listener) {
        post(context, "add", showProgress, listener, "userId", route.getUserId(), "startLocation", route.getStartLocation(),
                "endLocation", route.getEndLocation(), "startDate", route.getStartDate(), "phone", route.getPhone());
    }

    public static void updatePostRoute(Context context, PostRouteObj route, boolean showProgress, ModelManagerListener listener) {
        // Update names the route by id and, unlike add, sends no userId.
        post(context, "update", showProgress, listener, "id", route.getId(), "startLocation", route.getStartLocation(),
                "endLocation", route.getEndLocation(), "startDate", route.getStartDate(), "phone", route.getPhone());
    }

    private static void post(Context context, final String path, boolean showProgress, final ModelManagerListener listener, final String... fields) {
        // The dialog is shown on the calling thread before the worker starts, and it is dismissed
        // only in the main-thread callback, so it stays up for the whole request.
        final ProgressDialog progressDialog = showProgress ? ProgressDialog.show(context, null, "Loading...") : null;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Example: "userId","7","keyword","bath city" gives
                    // userId=7&keyword=bath+city; only the values are encoded, and the names are
                    // appended as they are.
                    for (int i = 0; i < fields.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                                .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // Any status other than 200 leaves body null, so even a 201, or an error page
                    // carrying a JSON message, ends in onError.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                            // The \A delimiter matches only at the start of the input, so next
                            // returns the whole stream as one token; an empty body gives "", which
                            // still counts as success.
                            body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The value is copied into a final local because the inner Runnable can capture
                // only effectively final values, and body is reassigned above.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            listener.onSuccess(response);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }
}
