// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONObject;
import server.BackendServer.Reply;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The files the data points at (any host, paths under /files/): uploads as stored, other .png/.jpg
 * names as one placeholder image, any .apk as the update file, banner topic pages as HTML.
 */
final class FileServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,9})-(\\d{0,9})");

    private final Backend state;
    private final byte[] placeholder;
    private final byte[] apk;

    FileServer(Backend state) throws IOException {
        this.state = state;
        this.placeholder = Backend.resource("placeholder.png");
        this.apk = Backend.resource("update.apk");
    }

    /** The reply for a file, honouring a Range header "bytes=N-" or "bytes=N-M". */
    Reply serve(String path, String range) {
        String name = path.toLowerCase();
        byte[] upload = state.upload(path);
        String page = name.endsWith(".html") ? topicPage(path) : null;
        if (upload != null) {
            String type = name.endsWith(".png") ? "image/png"
                    : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            return ranged(type, upload, range);
        } else if (name.matches(".*\\.(png|jpe?g)")) {
            return ranged("image/png", placeholder, range);
        } else if (name.endsWith(".apk")) {
            return ranged("application/vnd.android.package-archive", apk, range);
        } else if (page != null) {
            return ranged("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8), range);
        }
        return new Reply(404, "text/plain", "", new byte[0]);
    }

    private static Reply ranged(String type, byte[] data, String range) {
        Matcher bytes = RANGE.matcher(String.valueOf(range).trim());
        if (!bytes.matches()) {
            return new Reply(200, type, "Accept-Ranges: bytes\r\n", data);
        }
        int from = Integer.parseInt(bytes.group(1));
        int to = bytes.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(bytes.group(2)));
        if (from > to) {
            return new Reply(416, type, "Content-Range: bytes */" + data.length + "\r\n", new byte[0]);
        }
        String header = "Content-Range: bytes " + from + "-" + to + "/" + data.length + "\r\n";
        return new Reply(206, type, header, Arrays.copyOfRange(data, from, to + 1));
    }

    /** The page of the banner whose topicUrl has this path, or null. */
    private String topicPage(String path) {
        synchronized (state) {
            for (JSONObject banner : Backend.objects(state.banners)) {
                if (path.equals(URI.create(banner.getString("topicUrl")).getPath())) {
                    String title = escape(banner.getString("title"));
                    return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                            + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>\n"
                            + "<body><h1>" + title + "</h1>\n<img src=\"" + escape(banner.getString("imageUrl"))
                            + "\" style=\"width:100%\">\n<p>" + escape(banner.getString("text")) + "</p></body></html>\n";
                }
            }
            return null;
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
