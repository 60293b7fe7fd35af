package com.cylatro.ghcpatientadr;

/**
 * Holds the request methods HttpUtils sends.
 */
public class HttpRequest {

    /**
     * Only GET and POST exist; a POST body comes from RequestParams.
     */
    public enum HttpMethod {
        GET, POST
    }
}
