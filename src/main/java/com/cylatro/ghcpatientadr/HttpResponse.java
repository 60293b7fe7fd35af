package com.cylatro.ghcpatientadr;

/**
 * A successful answer: the body as text, or the downloaded file.
 */
public class HttpResponse<T> {

    public final T result;

    /**
     * Set once and never changed; no null check is made.
     */
    public HttpResponse(T result) {
        this.result = result;
    }
}
