/*
 * The two request verbs; HttpRequest uses a constant's name as the connection's method string.
 */
package com.tortetix.gamesdk.net;

public enum HttpMethod {
    GET,
    POST
}
