package com.cylatro.ghcpatientadr;

/**
 * The same HttpMethod, under the name most senders use.
 */
public final class HttpConstants extends HttpRequest {

    private HttpConstants() {
    }
}
