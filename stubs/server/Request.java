// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as handlers see it: method, path and params from the query and the body (form-urlencoded,
 * or multipart with file parts). A query value wins over a body value of the same name; a name sent
 * without '=' is a param with value null. Values are decoded leniently as UTF-8.
 */
public final class Request {
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");

    public final String method;
    public final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();

    /** target: as in the request line, absolute (via a proxy) or a path, raw bytes as ISO-8859-1 chars. */
    public Request(String method, String target, String contentType, byte[] body) {
        this.method = method;
        String rest = target.replaceFirst("^[a-zA-Z]+://[^/?]*", "");
        int query = rest.indexOf('?');
        this.path = decode(query < 0 ? rest : rest.substring(0, query), false);
        parseUrlEncoded(query < 0 ? "" : rest.substring(query + 1), false);
        String type = contentType == null ? "" : contentType;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(boundary.group(1).trim(), body);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), true);
        }
    }

    /** The value, or null when absent or sent without a value. */
    public String param(String name) {
        return params.get(name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The param as a long, or the fallback when absent or not a number. */
    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The bytes of an uploaded file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The file name the client gave a file part, or null. */
    public String fileName(String name) {
        return fileNames.get(name);
    }

    /** The last path segment, e.g. consumerApp.html. */
    public String page() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params.keySet() + " files " + files.keySet();
    }

    private void parseUrlEncoded(String text, boolean plusIsSpace) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace),
                        eq < 0 ? null : decode(pair.substring(eq + 1), plusIsSpace));
            }
        }
    }

    /** %XX becomes a byte, a '%' without two hex digits stays; bytes that are not UTF-8 become U+FFFD. */
    static String decode(String text, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()
                    && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x100) {
                bytes.write(c == '+' && plusIsSpace ? ' ' : c);
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private void parseMultipart(String boundary, byte[] body) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        for (int at = indexOf(data, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0 || data[start] == '-') {
                break; // the closing delimiter, or a cut body
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            if (name.find() && fileName.find()) {
                files.putIfAbsent(name.group(1), content);
                fileNames.putIfAbsent(name.group(1), fileName.group(1));
            } else if (name.reset().find()) {
                params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
