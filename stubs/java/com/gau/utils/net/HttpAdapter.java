/*
 * Stand-in for the outside HTTP client library's request queue (com.gau.utils.net): a small working replacement
 * over HttpURLConnection, not the library itself. Requests wait by priority (then in order) for one worker
 * thread, which sends each with its parameters form-encoded (POST) or in the query (GET), within its timeout,
 * tries again as often as it allows, and tells its listener.
 */
package com.gau.utils.net;

import android.content.Context;

import com.gau.utils.net.request.DefaultHttpRequest;
import com.gau.utils.net.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class HttpAdapter {

    private final PriorityBlockingQueue<Task> mQueue = new PriorityBlockingQueue<Task>();
    private final AtomicLong mSequence = new AtomicLong();

    public HttpAdapter(Context context) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        send(mQueue.take().request);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "HttpAdapter");
        worker.setDaemon(true);
        worker.start();
    }

    public void addTask(DefaultHttpRequest request) {
        mQueue.put(new Task(request, mSequence.getAndIncrement()));
    }

    private static void send(DefaultHttpRequest request) {
        HttpResponseListener listener = request.getListener();
        if (listener != null) {
            listener.onStart(request);
        }
        int reason = -1;
        for (int attempt = 0; attempt <= request.getRetryTimes(); attempt++) {
            try {
                HttpResponse response = execute(request);
                if (response.getStatus() / 100 == 2) {
                    if (listener != null) {
                        listener.onFinish(request, response);
                    }
                    return;
                }
                reason = response.getStatus();
            } catch (IOException e) {
                reason = -1;
            }
        }
        if (listener != null) {
            listener.onException(request, reason);
        }
    }

    private static HttpResponse execute(DefaultHttpRequest request) throws IOException {
        String form = encode(request.getParamMap());
        boolean post = request.getRequestType() == DefaultHttpRequest.REQUEST_TYPE_POST;
        String url = request.getUrl();
        if (!post && form.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(request.getTimeoutValue());
            connection.setReadTimeout(request.getTimeoutValue());
            if (post) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(status, readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private static final class Task implements Comparable<Task> {
        final DefaultHttpRequest request;
        final long sequence;

        Task(DefaultHttpRequest request, long sequence) {
            this.request = request;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(Task other) {
            if (request.getPriority() != other.request.getPriority()) {
                return request.getPriority() > other.request.getPriority() ? -1 : 1;
            }
            return Long.compare(sequence, other.sequence);
        }
    }
}
