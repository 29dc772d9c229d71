/*
 * Stand-in for the outside HTTP client library's response (com.gau.utils.net.response): the status and the body
 * the server sent. Part of a small working replacement over HttpURLConnection; not the library itself.
 */
package com.gau.utils.net.response;

public class HttpResponse {

    private final int mStatus;
    private final byte[] mBody;

    public HttpResponse(int status, byte[] body) {
        mStatus = status;
        mBody = body;
    }

    public int getStatus() {
        return mStatus;
    }

    /** The body as the server sent it. */
    public byte[] getResponse() {
        return mBody;
    }
}
