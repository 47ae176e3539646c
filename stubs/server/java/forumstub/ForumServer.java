// A stand-in for the game forum's back end (HTTP and HTTPS on 127.0.0.1, any Host), for tests and the start command.
package forumstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the forum API on http://127.0.0.1:80 and https://127.0.0.1:443. It parses the query and
 * the url-encoded or multipart body into a {@link Request} and hands it to {@link ForumApi}; a
 * token or a password sent over plain http is refused.
 */
public final class ForumServer {

    /** A request as the API sees it: path, parameters (query and body) and uploaded files. */
    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, List<Upload>> files = new HashMap<String, List<Upload>>();

        /** The parameter's value, or "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** One file part of a multipart body. */
    public static final class Upload {
        public String fileName;
        public String contentType;
        public byte[] data;
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static ForumApi api;

    private ForumServer() {
    }

    /**
     * Starts both servers once. The servers' threads are made from a daemon thread, so they do
     * not keep the JVM alive.
     */
    public static synchronized void start(File dataDir, File keyStore, String password) throws Exception {
        if (api != null) {
            return;
        }
        final ForumApi created = new ForumApi(dataDir);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        final Exception[] failure = new Exception[1];
        api = created;
        Thread starter = new Thread(() -> {
            try {
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "forum-stand-in");
                    t.setDaemon(true);
                    return t;
                });
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                http.createContext("/", ForumServer::handle);
                http.setExecutor(pool);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", ForumServer::handle);
                https.setExecutor(pool);
                http.start();
                https.start();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "forum-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) {
            api = null;
            throw failure[0];
        }
    }

    /** Runs the stand-in alone: {@code ForumServer <data dir> <PKCS12 key store> <password>}. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]), args[2]);
        System.out.println("forum stand-in listening on 127.0.0.1:80 and :443");
        Thread.sleep(Long.MAX_VALUE);
    }

    private static void handle(HttpExchange ex) {
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), req);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req);
            }
            Response res;
            if (!(ex instanceof HttpsExchange) && !(req.p("token") + req.p("password")).isEmpty()) {
                // a session token or a password is taken over https only
                res = ForumApi.json(ForumApi.err("1", "请使用安全连接(https)"));
            } else {
                synchronized (api) {
                    res = api.handle(req);
                }
            }
            ex.getResponseHeaders().set("Content-Type", res.type);
            if (req.method.equals("HEAD")) {
                ex.sendResponseHeaders(res.status, -1);
            } else {
                ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
                OutputStream out = ex.getResponseBody();
                out.write(res.body);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is closed below
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Request req) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String type, Request req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    Upload up = new Upload();
                    up.fileName = fileName;
                    up.data = data;
                    up.contentType = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            up.contentType = line.substring(13).trim();
                        }
                    }
                    List<Upload> list = req.files.get(name);
                    if (list == null) {
                        list = new ArrayList<Upload>();
                        req.files.put(name, list);
                    }
                    list.add(up);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
