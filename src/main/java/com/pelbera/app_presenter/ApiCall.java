package com.pelbera.app_presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbera.BuildConfig;
import com.pelbera.R;
import com.pelbera.app_view.BaseView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The presenters' calls to the REST server: HttpURLConnection and Gson off the main thread, each
 * answer run on the main looper.
 */
final class ApiCall {
    static final Gson GSON = new Gson();
    static final String NO_SERVER = "Could not reach the server. Please try again.";
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-call");
        t.setDaemon(true);
        return t;
    });

    /** Work done off the main thread; it returns the answer to run on the main looper. */
    interface Work {
        Runnable get();
    }

    interface Ok<T> {
        void on(T result);
    }

    interface Answer<T> {
        /** error is null when the server answered 200; else result only holds a status and the error text. */
        void on(T result, String error);
    }

    private ApiCall() {
    }

    /** Without network the view shows msgNetworkError; else the answer goes to ok and an error to the view. */
    static <T> void call(BaseView view, boolean network, String method, String path, Object body, Class<T> type, Ok<T> ok) {
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        send(method, path, body, type, (result, error) -> {
            if (error == null) ok.on(result);
            else view.showErrorMessage(error);
        });
    }

    /** Sends method to a path under BASE_URL with body as JSON (none when null). */
    static <T> void send(String method, String path, Object body, Class<T> type, Answer<T> answer) {
        run(() -> {
            T result = null;
            String error;
            try {
                HttpURLConnection c = open(BuildConfig.BASE_URL + path);
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = c.getResponseCode();
                String text = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                error = code == 200 ? null : "The server answered " + code + ".";
                try {
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    if (error == null) result = GSON.fromJson(json, type);
                    else error = text(json, "message2", text(json, "message", error));
                } catch (RuntimeException e) {
                    if (error == null) error = "The server sent an unexpected answer.";
                }
                if (error != null) result = failure(type, code == 200 ? 0 : code, error);
            } catch (IOException e) {
                error = NO_SERVER;
                result = failure(type, 0, error);
            }
            final T r = result;
            final String err = error;
            return () -> answer.on(r, err);
        });
    }

    /**
     * Runs work off the main thread and its answer on the main looper. Called from a worker thread,
     * it works there and waits until the answer has run, so that thread sees answers in order.
     */
    static void run(Work work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            POOL.execute(() -> new Handler(Looper.getMainLooper()).post(work.get()));
            return;
        }
        Runnable answer = work.get();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        return c;
    }

    /** A result of type with the given status and the text as message and message2. */
    static <T> T failure(Class<T> type, int status, String text) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", text);
        json.addProperty("message2", text);
        return GSON.fromJson(json, type);
    }

    private static String text(JsonObject json, String key, String otherwise) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsString();
    }

    /** Copies in to out and closes in. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        if (in == null) return;
        try (InputStream i = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = i.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
