package com.lornerex.play;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {

    // The store's address, a setting.
    public static String BASE = "http://127.0.0.1:8080/api/";

    // One thread, so replies come back in the order of the requests.
    static final ExecutorService ex = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onSuccess(String json);
        void onError(String msg);
    }

    /**
     * A null search is sent as empty; both values are encoded so spaces, & and accents such as
     * "Educación" stay inside their parameter.
     */
    public static void getApps(int page, String category, String search, Callback cb) {
        get("apps?page=" + page + "&category=" + Uri.encode(category) + "&search=" + Uri.encode(search == null ? "" : search), cb);
    }

    public static void getBranding(Callback cb) { get("branding", cb); }

    // GET in the background; the callback runs on the main thread, since it touches views.
    private static void get(String path, Callback cb) {
        Handler h = new Handler(Looper.getMainLooper());
        ex.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
                // Any status but 200 goes to onError as "HTTP" and the code.
                if (c.getResponseCode() != 200) throw new Exception("HTTP " + c.getResponseCode());
                try (InputStream in = c.getInputStream()) {
                    // The \\A delimiter makes the whole body one token; an empty body throws here
                    // and reaches onError.
                    String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    h.post(() -> cb.onSuccess(s));
                }
            } catch (Exception e) { h.post(() -> cb.onError(e.toString())); }
        });
    }
}
