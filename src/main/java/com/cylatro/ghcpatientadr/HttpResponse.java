package com.cylatro.ghcpatientadr;

/**
 * A successful answer: the body as text, or the downloaded file. Callers read it as result or body.
 */
public class HttpResponse<T> {

    public final T result;
    public final T body;

    public HttpResponse(T result) {
        this.result = result;
        this.body = result;
    }
}
