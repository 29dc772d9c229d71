/*
 * Stand-in for the outside HTTP client library's request (com.gau.utils.net.request): the URL, its listener and
 * the settings its callers make. Part of a small working replacement over HttpURLConnection; not the library itself.
 */
package com.gau.utils.net.request;

import com.gau.utils.net.HttpResponseListener;
import com.jb.ga0.commerce.util.info.DataOperator;

import java.util.HashMap;

public class DefaultHttpRequest {

    /** Request type: the parameters go in the query of a GET. */
    public static final int REQUEST_TYPE_GET = 0;
    /** Request type: the parameters go form-encoded in the body of a POST. */
    public static final int REQUEST_TYPE_POST = 1;

    private final String mUrl;
    private final HttpResponseListener mListener;
    private HashMap<String, String> mParamMap = new HashMap<String, String>();
    private int mRequestType = REQUEST_TYPE_GET;
    private int mTimeout = 15 * 1000;
    private int mPriority;
    private int mRetryTimes;
    private DataOperator mOperator;

    public DefaultHttpRequest(String url, HttpResponseListener listener) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new IllegalArgumentException("not an http url: " + url);
        }
        mUrl = url;
        mListener = listener;
    }

    public void setParamMap(HashMap<String, String> paramMap) {
        mParamMap = paramMap != null ? paramMap : new HashMap<String, String>();
    }

    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    public void setTimeoutValue(int timeoutMillis) {
        mTimeout = timeoutMillis;
    }

    /** A request of higher priority is sent before the waiting ones of lower priority. */
    public void setPriority(int priority) {
        mPriority = priority;
    }

    /** How many more times a failed request is sent. */
    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    public void setOperator(DataOperator operator) {
        mOperator = operator;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpResponseListener getListener() {
        return mListener;
    }

    public HashMap<String, String> getParamMap() {
        return mParamMap;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public int getTimeoutValue() {
        return mTimeout;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }
}
