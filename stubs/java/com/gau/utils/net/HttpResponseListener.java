/*
 * Stand-in for the outside HTTP client library's response listener (com.gau.utils.net): the three callbacks its
 * callers implement. Part of a small working replacement over HttpURLConnection; not the library itself.
 */
package com.gau.utils.net;

import com.gau.utils.net.request.DefaultHttpRequest;
import com.gau.utils.net.response.HttpResponse;

public interface HttpResponseListener {

    /** Called on the worker thread when the request is taken up. */
    void onStart(DefaultHttpRequest request);

    /** Called on the worker thread with the server's answer (a 2xx status). */
    void onFinish(DefaultHttpRequest request, HttpResponse response);

    /** Called on the worker thread when every try failed: the last HTTP status, or -1 when no answer came. */
    void onException(DefaultHttpRequest request, int reason);
}
