/*
 * Holds one HTTP exchange, filled in by HttpRequest through HttpResponseBuilder and logged as it
 * is built. A 2xx status marks success. The check exists on the builder, so parseResponse can
 * choose which stream to read before the body exists. It also exists on the response, which
 * RequestTask uses to pick the callback.
 */
package com.tortetix.gamesdk.net.response;

import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkLog;

public class HttpResponse {
    private final int code;
    private final String message;
    private final String method;
    private final String contentType;
    private final int contentLength;
    private final String body;
    /**
     * Holds the X-Auth-Server response header, or null when the server did not send it.
     */
    private String server;

    public HttpResponse(HttpResponseBuilder builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.method = builder.method;
        this.contentType = builder.contentType;
        this.contentLength = builder.contentLength;
        this.body = builder.body;
        this.server = builder.server;
        // Logs from the builder after copying, so status, server and the full body are written to
        // the log for every response built.
        logResponse(builder);
    }

    private void logResponse(HttpResponseBuilder builder) {
        try {
            GameSdkLog.log("Https","========response'log=======");
            GameSdkLog.log("Https","code : " + builder.code);
            GameSdkLog.log("Https","server : " + builder.server);
            if (!TextUtils.isEmpty(builder.message)){
                GameSdkLog.log("Https","message : " + builder.message);
            }
            GameSdkLog.log("Https","body : " + builder.body);
            GameSdkLog.log("Https","========response'log=======end");
        } catch (Exception e) {
        }
    }

    public int getCode() {
        return code;
    }

    public String getServer() {
        return server;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // True only for the 2xx range: 204 succeeds, while 199, 304 and 404 fail.
        return this.code >= 200 && this.code < 300;
    }

    public String getBody() {
        return this.body;
    }


    public  static class HttpResponseBuilder{
        private int code;
        private String message;
        private String method;
        private String contentType;
        /**
         * HttpURLConnection reports -1 here when the length is unknown.
         */
        private int contentLength;
        private String body;
        private String server;

        public HttpResponseBuilder code(int code){
            this.code = code;
            return this;
        }
        public HttpResponseBuilder message(String message){
            this.message = message;
            return this;
        }
        public HttpResponseBuilder method(String method){
            this.method = method;
            return this;
        }
        public HttpResponseBuilder contentType(String contentType){
            this.contentType = contentType;
            return this;
        }
        public HttpResponseBuilder contentLength(int contentLength){
            this.contentLength = contentLength;
            return this;
        }
        public HttpResponseBuilder body(String body){
            this.body = body;
            return this;
        }
        public HttpResponseBuilder server(String server){
            this.server = server;
            return this;
        }

        public HttpResponse build(){
            return new HttpResponse(this);
        }
        /**
         * Same rule as HttpResponse.isSuccess, available before build so the reader can choose
         * between the input and error streams.
         */
        public boolean isSuccess() {
            return this.code >= 200 && this.code < 300;
        }
    }
}
