// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

/** Answers one request type. The returned text is the whole reply body (always sent with HTTP 200). */
public interface Handler {
    String handle(Request request);
}
