// Stand-in for Fast Android Networking's request: a real HTTP POST on its own thread, answered on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ANRequest {
    private final Builder builder;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only the JSON object answer exists here, and each call runs on a new thread of its own
     * rather than the library's shared executor, so nothing queues or can be cancelled.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    byte[] body = body(connection);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    if (code / 100 != 2) {
                        error = new ANError(code, text, "responseFromServerError", null);
                    } else {
                        try {
                            response = new JSONObject(text);
                        } catch (JSONException e) {
                            error = new ANError(0, null, "parseError", e);
                        }
                    }
                } catch (IOException e) {
                    error = new ANError(0, null, "connectionError", e);
                }
                final JSONObject finalResponse = response;
                final ANError finalError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) listener.onError(finalError);
                        else listener.onResponse(finalResponse);
                    }
                });
            }
        }, "AndroidNetworking").start();
    }

    /** Sets the content type and returns the body: multipart, else the JSON object, else a form. */
    private byte[] body(HttpURLConnection connection) throws IOException {
        if (builder.multipart) {
            String boundary = UUID.randomUUID().toString();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> part : builder.parameters.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"\r\n\r\n"
                        + part.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> part : builder.files.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(part.getValue().getName());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                        + part.getValue().getName() + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
                        + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(part.getValue().toPath()));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        }
        if (builder.json != null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            return builder.json.toString().getBytes(StandardCharsets.UTF_8);
        }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : builder.parameters.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Builds a POST (from AndroidNetworking.post) or a multipart upload (from AndroidNetworking.upload). */
    public static class Builder {
        private final String url;
        private final boolean multipart;
        private JSONObject json;
        // Null values and files are left out of the request.
        private final Map<String, String> parameters = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();

        /**
         * One builder serves both post and upload here, told apart by the multipart flag, where
         * the library returns separate post and multipart builder types.
         */
        public Builder(String url, boolean multipart) {
            this.url = url;
            this.multipart = multipart;
        }

        public Builder addJSONObjectBody(JSONObject json) {
            this.json = json;
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            if (value != null) parameters.put(key, value);
            return this;
        }

        public Builder addMultipartParameter(String key, String value) {
            if (value != null) parameters.put(key, value);
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            if (file != null) files.put(key, file);
            return this;
        }

        // Tags and priorities only order and cancel queued requests; every request here starts at once.
        public Builder setTag(Object tag) {
            return this;
        }

        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
