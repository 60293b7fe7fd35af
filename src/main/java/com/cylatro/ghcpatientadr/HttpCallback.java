package com.cylatro.ghcpatientadr;

/**
 * Answer of one request sent with HttpUtils; every method runs on the main thread.
 */
public abstract class HttpCallback<T> {

    /**
     * response.result holds the body text or the downloaded file, as chosen by T.
     */
    public abstract void onSuccess(HttpResponse<T> response);

    public abstract void onFailure(HttpException error, String msg);

    /**
     * Progress of a download; total is the length the server announced.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
