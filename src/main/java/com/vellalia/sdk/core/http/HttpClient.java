/*
 * getInstance hands out one shared client. Each post call does the whole exchange on a fresh
 * thread: it opens the connection, writes the UTF-8 body, checks for 200 and reads the reply. It
 * then calls answer, which wraps the outcome in a Runnable for the main-looper Handler. Nothing
 * pools, queues or limits concurrent requests.
 */
package com.vellalia.sdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts JSON off the main thread, where Android forbids network, and answers on the main thread.
 */
public class HttpClient {

    private static HttpClient instance;

    /**
     * Bound to the main looper whatever thread creates the client, so callbacks run on the main
     * thread, not the caller's.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ResponseCallback<T> {
        void onFailure(String errMsg);

        void onSuccess(T t);
    }

    /**
     * synchronized so that two threads calling first at the same moment still end up sharing a
     * single client.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * An HTTP 200 hands the response body to onSuccess; any other status or an I/O error hands a
     * message to onFailure.
     */
    public void post(final String url, final String body, final Map<String, String> headers,
                     final ResponseCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Each limit is 15 s, one for connecting and one between reads. When either
                    // expires the result is an IOException, such as SocketTimeoutException, which
                    // reaches onFailure.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Caller headers are set after Content-Type, so a caller's own Content-Type
                    // replaces it. headers must not be null, since the loop reads it on the worker
                    // thread.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // Closing the stream completes the body before getResponseCode sends the
                    // request and waits for the status.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    final int code = conn.getResponseCode();
                    // Only 200 counts as success. A 204, for example, reaches onFailure as the
                    // text "HTTP 204 from" followed by the url.
                    if (code != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        answer(callback, false, "HTTP " + code + " from " + url);
                        return;
                    }
                    // read runs before answer, so an IOException while reading the body is caught
                    // below and reported once, as a failure.
                    answer(callback, true, read(conn.getInputStream()));
                } catch (IOException e) {
                    answer(callback, false, e.toString());
                }
            }
        }).start();
    }

    private void answer(final ResponseCallback<String> callback, final boolean ok, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(text);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // The stream is drained 4 KB at a time and decoded as UTF-8, whatever charset the response
        // declares. try-with-resources closes it even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
