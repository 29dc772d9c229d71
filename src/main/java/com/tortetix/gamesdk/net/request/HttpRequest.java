/*
 * Builds and sends a single HTTP request over HttpURLConnection. HttpRequestBuilder collects the
 * URL, path, query parameters, headers and body. At build() it appends the parameters to the URL
 * and, when signing is on, adds a signature header computed from the path, the query string and,
 * for POST, the body. execute opens the connection, applies headers, writes a POST body, reads
 * status and body into an HttpResponse, and disconnects whatever happens; enqueue runs the same
 * work through RequestTask.
 */
package com.tortetix.gamesdk.net.request;

import android.net.Uri;
import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.GameSdkLog;
import com.tortetix.gamesdk.common.crypto.SignUtil;
import com.tortetix.gamesdk.net.HttpMethod;
import com.tortetix.gamesdk.net.RequestTask;
import com.tortetix.gamesdk.net.ResponseCallback;
import com.tortetix.gamesdk.net.response.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

  private String url;
  private String contentType;
  private boolean signed;
  private Map<String, String> params;
  private Map<String, String> headers;
  private HttpMethod method;
  /**
   * Created anew by each prepare step and then used by the header, body and response readers, so
   * those run only after prepareGet or preparePost.
   */
  private HttpURLConnection connection;
  private String body;

  private HttpRequest(HttpRequestBuilder builder) {
    url = builder.url;
    contentType = builder.contentType;
    signed = builder.signed;
    params = builder.params;
    headers = builder.headers;
    method = builder.method;
    body = builder.body;
    // Called after every field is set, since the body logged for POST is read from the field;
    // logging exceptions are swallowed so construction cannot fail on them.
    logRequest(builder);
  }

  private void logRequest(HttpRequestBuilder builder) {
    try {
      Map<String, String> mHeaders = builder.headers;
      GameSdkLog.log("Https", "========request'log=======");
      GameSdkLog.log("Https", "method : " + builder.method);
      GameSdkLog.log("Https", "mUrl : " + builder.url);
      if (mHeaders != null && mHeaders.size() > 0) {
        GameSdkLog.log("Https", "mHeaders : " + mHeaders.toString());
      }
      if (builder.method == HttpMethod.POST) {
        GameSdkLog.log("Https", "content : " + body);
      }
      GameSdkLog.log("Https", "========request'log=======end");
    } catch (Exception e) {
    }
  }

  /**
   * 异步请求
   */
  public void enqueue(ResponseCallback callback) {
    // The connection is passed before this request's execute() opens it, so RequestTask only
    // receives an already-set connection.
    new RequestTask(this, connection, callback).execute();
  }


  public HttpResponse execute() throws IOException {
    try {
      if (method == HttpMethod.POST) {
        preparePost();
      } else {
        prepareGet();
      }
      // The response is read only after the prepare step; if any step throws, the finally block
      // still disconnects.
      return parseResponse(connection);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private void prepareGet() {
    try {
      URL url = new URL(this.url);
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod(method + "");
      // Ten seconds to connect and twenty to read; exceeding either surfaces as an IOException
      // from execute.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      // Request properties must be set before the connection is made, after which
      // HttpURLConnection rejects them.
      applyHeaders();
      connection.connect();
    } catch (Throwable fail) {
      // Rethrows checked exceptions unchanged without declaring them, so execute callers see the
      // original IOException.
      throw rethrow(fail);
    }
  }

  private void preparePost() {
    try {
      URL url = new URL(this.url);
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestMethod(method + "");
      connection.setUseCaches(false);


      applyHeaders();
      // Opening the output stream already connects, so the body is written first; the explicit
      // connect afterwards has no further effect.
      writeBody();
      connection.connect();


    } catch (Throwable fail) {
      throw rethrow(fail);
    }
  }

  private void writeBody() {
    writeBodyBytes();
  }

  private int writeBodyBytes() {
    try {
      int bytesWritten = 0;
      // A null or empty body writes nothing and returns 0. Otherwise the count is the UTF-8 byte
      // length, so "é" counts as 2.
      if (body != null && !body.isEmpty()) {
        byte[] bodyBytes = body.getBytes("UTF-8");
        connection.getOutputStream().write(bodyBytes);
        bytesWritten = bodyBytes.length;
      }
      return bytesWritten;
    } catch (Throwable fail) {
      throw rethrow(fail);
    }
  }

  private void applyHeaders() {
    if (contentType != null) {
      connection.setRequestProperty("Content-Type", contentType);
    }
    // Custom headers are applied after Content-Type, so an entry with that same name replaces it.
    if (headers != null && headers.size() > 0) {
      for (String key : headers.keySet()) {
        connection.setRequestProperty(key, headers.get(key));
      }
    }
  }


  private HttpResponse parseResponse(HttpURLConnection connection) {
    try {
      HttpResponse.HttpResponseBuilder builder = new HttpResponse.HttpResponseBuilder()
          .code(connection.getResponseCode())
          .message(connection.getResponseMessage())
          .method(connection.getRequestMethod())
          .contentType(connection.getContentType())
          .server(connection.getHeaderField("X-Auth-Server"))
          .contentLength(connection.getContentLength());
      // Non-2xx responses read the error stream, because for codes of 400 and above getInputStream
      // throws instead of returning the body.
      if (builder.isSuccess()) {
        builder.body(readStream(connection.getInputStream()));
      } else {
        builder.body(readStream(connection.getErrorStream()));
      }
      return builder.build();
    } catch (Throwable fail) {
      throw rethrow(fail);
    }
  }

  private String readStream(InputStream stream) throws IOException {
    StringBuilder builder = new StringBuilder();
    // the error stream is null when the server sent no body
    if (stream == null) {
      return builder.toString();
    }
    String nextLine;
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    try {
      // Each line, including the last, gets "\r\n", so a body "ok" comes back as "ok\r\n"; bytes
      // are decoded with the platform default charset.
      while ((nextLine = reader.readLine()) != null) {
        builder.append(nextLine).append("\r\n");
      }
    } finally {
      reader.close();
    }
    return builder.toString();
  }


  /**
   * The unchecked cast to the inferred type lets any Throwable, checked or not, pass without a
   * throws clause. The RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  public static class HttpRequestBuilder {
    private String url;
    private String path;
    private String contentType;
    private boolean signed;
    /**
     * Both maps start empty, so build never sees them null. Being HashMaps, their iteration order
     * sets the order of parameters in both the URL and the signed string, not the order of
     * insertion.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    /**
     * GET is used when method() is never called.
     */
    private HttpMethod method = HttpMethod.GET;
    private String body;

    public HttpRequestBuilder url(String url) {
      if (url == null || url.isEmpty()) {
        throw new IllegalArgumentException("url can not be null or empty");
      }
      this.url = url;
      return this;
    }

    public HttpRequestBuilder path(String path) {
      this.path = path;
      return this;
    }

    public HttpRequestBuilder contentType(String contentType) {
      this.contentType = contentType;
      return this;
    }

    public HttpRequestBuilder signed(boolean signed) {
      this.signed = signed;
      return this;
    }

    public HttpRequestBuilder method(HttpMethod method) {
      this.method = method;
      return this;
    }

    public HttpRequestBuilder addParam(String key, String value) {
      this.params.put(key, value);
      return this;
    }

    public HttpRequestBuilder addHeader(String key, String value) {
      this.headers.put(key, value);
      return this;
    }

    public HttpRequestBuilder body(String body) {
      this.body = body;
      return this;
    }

    public HttpRequest build() {
      if (method == HttpMethod.GET) {
        // The URL and any signature header must be computed before the HttpRequest is constructed,
        // since the request takes this builder's url and its headers map.
        url = buildGetUrl(url, path, params);
      } else {
        url = buildPostUrl(url, path, params);
      }
      return new HttpRequest(this);
    }

    private String buildGetUrl(String url, String path, Map<String, String> params) {
      if (url == null || params == null) {
        return url;
      }
      StringBuffer query = signed ? new StringBuffer() : null;
      String p = path;
      if (TextUtils.isEmpty(p)) {
        p = "";
      }
      Uri uri = Uri.parse(url + p);
      Uri.Builder builder = uri.buildUpon();
      for (String key : params.keySet()) {
        builder.appendQueryParameter(key, params.get(key));
        if (signed) {
          query.append("&" + key + "=" + params.get(key));
        }
      }
      if (signed) {
        // The signed string uses raw values: params a=1 and b=2 build "&a=1&b=2", and dropping the
        // first "&" leaves "a=1&b=2". The URL itself gets encoded values.
        String queryString = query.toString().replaceFirst("&", "");
        // GET signs with an empty body, while the POST variant passes the request body to
        // signWithKey.
        String signature = SignUtil.sign(path, GameSdkApi.sAppSecret, queryString, "");
        addHeader(GameSdkApi.USER_SIGN, signature);
      }
      return builder.build().toString();
    }

    private String buildPostUrl(String url, String path, Map<String, String> params) {
      if (url == null || params == null) {
        return url;
      }
      StringBuffer query = signed ? new StringBuffer() : null;
      String p = path;
      if (TextUtils.isEmpty(p)) {
        p = "";
      }
      Uri uri = Uri.parse(url + p);
      Uri.Builder builder = uri.buildUpon();
      for (String key : params.keySet()) {
        builder.appendQueryParameter(key, params.get(key));
        if (signed) {
          query.append("&" + key + "=" + params.get(key));
        }
      }
      if (signed) {
        String queryString = query.toString().replaceFirst("&", "");
        String signature = SignUtil
            .signWithKey(path, GameSdkApi.sAppSecret, queryString, body);
        // Stored under GameSdkApi.USER_SIGN, replacing any header the caller had added under that
        // key.
        addHeader(GameSdkApi.USER_SIGN, signature);
      }
      return builder.build().toString();
    }
  }
}
