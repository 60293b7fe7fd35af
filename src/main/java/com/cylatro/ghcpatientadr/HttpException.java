package com.cylatro.ghcpatientadr;

/**
 * A request that failed: a network error, or a status of 300 and above.
 */
public class HttpException extends Exception {

    private final int statusCode;

    /**
     * The status is fixed here and never changes; message and cause go to Exception.
     */
    public HttpException(int statusCode, String msg, Throwable cause) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
