// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;

/**
 * The app's backend on one port of 127.0.0.1, used as the JVM's http and https proxy (start(),
 * useAsProxy(), state(), stop()). A plain request arrives with the absolute URL in its request line;
 * https arrives as CONNECT, TLS is ended here with the backend key and the requests inside are
 * served the same way. All hosts share one state. consumerApp.html routes on the param type, other
 * pages (sendImg.html, advice.html, updateHeadPortrait.html) on their name; /files/... are files.
 * It is a small HTTP/1.1 server of its own (Content-Length bodies, keep-alive) because
 * com.sun.net.httpserver refuses request lines with the raw '%' the app may send.
 */
public final class BackendServer {
    /** Each area registers its request types (by type, or by page name for the other pages): one line per area. */
    private static final List<BiConsumer<Map<String, Handler>, Backend>> AREAS = List.of(
            SplashRequests::register,
            ChatRequests::register,
            DoctorRequests::register,
            AccountRequests::register,
            AppointmentRequests::register,
            MainRequests::register);

    static final String KEY_PASSWORD = "changeit";

    /** A reply: status, content type, extra header lines (each ending in CRLF), body. */
    record Reply(int status, String type, String headers, byte[] body) {
    }

    private final Backend state = Backend.load();
    private final Map<String, Handler> routes = new HashMap<>();
    private final FileServer files = new FileServer(state);
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final String keystore = new File(System.getProperty("backend.keystore", "target/backend.p12")).getAbsolutePath();
    private final SSLContext tls = tls(keystore);
    private final ServerSocket listener;

    private BackendServer() throws IOException {
        for (BiConsumer<Map<String, Handler>, Backend> area : AREAS) {
            Map<String, Handler> added = new HashMap<>();
            area.accept(added, state);
            added.forEach((type, handler) -> {
                if (routes.put(type, handler) != null) {
                    throw new IllegalStateException("request type registered twice: " + type);
                }
            });
        }
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::accept);
    }

    /** Loads the data afresh and starts listening on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public void stop() {
        close(listener);
        connections.forEach(BackendServer::close);
    }

    /** Points this JVM's http and https proxies at the server and makes it trust the server's key. */
    public void useAsProxy() {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(httpPort()));
        }
        if (tls != null) {
            System.setProperty("javax.net.ssl.trustStore", keystore);
            System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    /** The port for http (as proxy, or directly: http://127.0.0.1:PORT/files/x.png). */
    public int httpPort() {
        return listener.getLocalPort();
    }

    /** The port for https (CONNECT): the same one. */
    public int tunnelPort() {
        return listener.getLocalPort();
    }

    /** The state; synchronize on it when changing it from outside a handler. */
    public Backend state() {
        return state;
    }

    /** For tests: an assistant's text reply to the consumer with this phone, which receivemessage hands out once. */
    public void addAssistantReply(String consumerPhone, String assistantId, String text) {
        synchronized (state) {
            ChatRequests.addReply(state, state.consumer(consumerPhone), assistantId, text);
        }
    }

    /** The reply body for a non-file request. */
    public String answer(Request request) {
        String key = request.page().equals("consumerApp.html") ? request.param("type") : request.page();
        Handler handler = key == null ? null : routes.get(key);
        if (Boolean.getBoolean("backend.log") || handler == null) {
            System.err.println("[backend] " + (handler == null ? "no handler: " : "") + request);
        }
        try {
            synchronized (state) {
                return handler == null ? "{\"error\":\"unsupported request\"}" : handler.handle(request);
            }
        } catch (RuntimeException e) {
            System.err.println("[backend] " + key + " failed:");
            e.printStackTrace();
            return "{\"error\":\"server error\"}";
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        connections.add(socket);
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            if (head != null && head.startsWith("CONNECT ")) {
                if (tls == null) {
                    out.write(ascii("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"));
                    return;
                }
                out.write(ascii("HTTP/1.1 200 Connection established\r\n\r\n"));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, "127.0.0.1", socket.getPort(), true);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                head = readHead(in);
            }
            in = new BufferedInputStream(in);
            while (head != null && exchange(head, in, out)) {
                head = readHead(in);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent nonsense
        } finally {
            connections.remove(socket);
        }
    }

    /** Answers one request; false when the connection is to be closed. */
    private boolean exchange(String head, InputStream in, OutputStream out) throws IOException {
        String[] lines = head.split("\r\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        int first = lines[0].indexOf(' ');
        int last = lines[0].lastIndexOf(' ');
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write(ascii("HTTP/1.1 100 Continue\r\n\r\n"));
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String method = lines[0].substring(0, first);
        Request request = new Request(method, lines[0].substring(first + 1, last), headers.get("content-type"), body);
        Reply reply = request.path.startsWith("/files/") ? files.serve(request.path, headers.get("range"))
                : new Reply(200, "application/json; charset=UTF-8", "", answer(request).getBytes(StandardCharsets.UTF_8));
        boolean close = "close".equalsIgnoreCase(headers.get("connection")) || lines[0].endsWith("HTTP/1.0");
        String reason = reply.status() == 206 ? "Partial Content" : reply.status() == 404 ? "Not Found"
                : reply.status() == 416 ? "Range Not Satisfiable" : "OK";
        out.write(ascii("HTTP/1.1 " + reply.status() + " " + reason + "\r\nContent-Type: " + reply.type()
                + "\r\nContent-Length: " + reply.body().length + "\r\n" + reply.headers()
                + (close ? "Connection: close\r\n" : "") + "\r\n"));
        if (!method.equals("HEAD")) {
            out.write(reply.body());
        }
        out.flush();
        return !close;
    }

    /** The head of the next request (up to the blank line), or null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int tail = 0;
        for (int b; (b = in.read()) != -1 && head.size() < 65536; ) {
            if (head.size() > 0 || (b != '\r' && b != '\n')) { // skip stray line ends between requests
                head.write(b);
                tail = (tail << 8) | b;
                if (tail == 0x0d0a0d0a) {
                    return head.toString(StandardCharsets.ISO_8859_1);
                }
            }
        }
        return null;
    }

    /** The TLS key for the https hosts, or null (https off) when the keystore file is missing. */
    private static SSLContext tls(String keystore) throws IOException {
        if (!new File(keystore).isFile()) {
            System.err.println("[backend] no keystore at " + keystore + ": starting without https");
            return null;
        }
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use keystore " + keystore, e);
        }
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "backend-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BackendServer server = start();
        server.useAsProxy();
        System.out.println("backend stand-in: http proxy 127.0.0.1:" + server.httpPort()
                + ", https tunnel 127.0.0.1:" + server.tunnelPort() + (server.tls != null ? "" : " (https off)"));
        new CountDownLatch(1).await();
    }
}
