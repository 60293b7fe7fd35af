/*
 * Callback for HttpHelper.getUrlConnection; success only reads the result text into a local, and
 * failure does nothing.
 */
package com.cylatro.ghcpatientadr;

final class UrlResponseCallback extends HttpCallback<String> {
  @Override
  public void onSuccess(HttpResponse<String> httpResponse) {
    String result = httpResponse.result;

  }

  @Override
  public void onFailure(HttpException e, String msg) {

  }
}
