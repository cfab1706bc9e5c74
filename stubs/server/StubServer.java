package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (api.loanhub.example, api.service.example, m/bbs.loanhub.example,
 * statistic.datacenter.example, appad01.vendor.example), reached via -Djdk.net.hosts.file=stubs/hosts, over
 * HTTPS with the key and certificate stubs/server/tls.sh makes (target/stub-tls/server.p12).
 * Run: java stubs/server/StubServer.java [port=443] [dataDir=stubs/server/data]; in a JVM: start/stop.
 * Every request is recorded (hits(), GET /__stub/hits). Replies are built from the data dir:
 * POST /MxdService/versionUpdate from version.properties; POST /PegasusService/checkPegasusConfig lists
 * pegasus/PAGE/VERSION.zip (newest per page); multipart POSTs are stored under uploads/; any other POST
 * echoes its body as a BaseResponse's data; GET /wm.js (statistics) answers 200; other GETs serve files;
 * /__stub/status/NNN answers status NNN.
 */
public class StubServer {

    /** One recorded request (headers looked up case-insensitively; body empty for multipart). */
    public static final class Hit {
        public final String method, host, path, query, body;
        public final Map<String, List<String>> headers;

        Hit(String method, String host, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The query's parameters, decoded. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return params;
        }
    }

    private static final List<Hit> HITS = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static File dataDir;
    private static final File KEYSTORE = new File("target/stub-tls/server.p12");
    private static final char[] KEYSTORE_PASSWORD = "stubserver".toCharArray();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("StubServer on " + server.getAddress() + ", data " + dataDir);
    }

    public static synchronized void start(int port, File dir) throws IOException {
        stop();
        HITS.clear();
        dataDir = dir.getCanonicalFile();
        // Listens where the hosts file (-Djdk.net.hosts.file=stubs/hosts) points the app's servers.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.loanhub.example"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server = https;
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    /** TLS with the stub server's key and certificate for the app's host names. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static List<Hit> hits() {
        return new ArrayList<>(HITS);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host"), type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            boolean multipart = type != null && type.startsWith("multipart/form-data");
            String text = new String(body, StandardCharsets.UTF_8);
            if (path.equals("/__stub/hits")) {
                reply(ex, 200, hitsJson());
                return;
            }
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(ex.getRequestHeaders());
            HITS.add(new Hit(method, host, path, ex.getRequestURI().getRawQuery(), multipart ? "" : text, headers));
            if (path.startsWith("/__stub/status/")) {
                int status = Integer.parseInt(path.substring("/__stub/status/".length()));
                reply(ex, status, response(status, "HTTP " + status, null));
            } else if (method.equals("GET")) {
                if (path.equals("/wm.js")) {
                    reply(ex, 200, "");
                } else {
                    serveFile(ex, path);
                }
            } else if (path.equals("/MxdService/versionUpdate")) {
                versionUpdate(ex, host);
            } else if (path.equals("/PegasusService/checkPegasusConfig")) {
                pegasusConfig(ex, host, text);
            } else if (multipart) {
                upload(ex, type, body);
            } else {
                String trimmed = text.trim();
                boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
                reply(ex, 200, response(0, null, json ? trimmed : quote(text)));
            }
        } catch (Exception e) {
            reply(ex, 500, response(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static void versionUpdate(HttpExchange ex, String host) throws IOException {
        File file = new File(dataDir, "version.properties");
        if (!file.isFile()) {
            reply(ex, 404, response(404, "no version.properties", null));
            return;
        }
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        String apk = p.getProperty("apk", "");
        String data = "{\"message\":" + quote(p.getProperty("message")) + ",\"update_desc\":" + quote(p.getProperty("update_desc"))
                + ",\"download_url\":" + quote(apk.isEmpty() ? null : "https://" + host + "/" + apk) + "}";
        reply(ex, 200, response(Long.parseLong(p.getProperty("code", "0").trim()), null, data));
    }

    private static void pegasusConfig(HttpExchange ex, String host, String text) throws IOException {
        Matcher m = Pattern.compile("\"pageName\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
        String page = m.find() ? m.group(1) : null;
        File[] pages = new File(dataDir, "pegasus").listFiles(File::isDirectory);
        StringBuilder items = new StringBuilder();
        for (File dir : pages == null ? new File[0] : pages) {
            File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
            if ((page != null && !page.equals(dir.getName())) || zips == null || zips.length == 0) {
                continue;
            }
            Arrays.sort(zips, (a, b) -> compareVersions(version(a), version(b)));
            File zip = zips[zips.length - 1];
            items.append(items.length() == 0 ? "" : ",").append("{\"pageName\":").append(quote(dir.getName()))
                    .append(",\"version\":").append(quote(version(zip))).append(",\"state\":1,\"sourceUrl\":")
                    .append(quote("https://" + host + "/pegasus/" + dir.getName() + "/" + zip.getName())).append("}");
        }
        reply(ex, 200, response(0, null, "[" + items + "]"));
    }

    private static void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        File dir = new File(dataDir, "uploads");
        dir.mkdirs();
        StringBuilder files = new StringBuilder(), fields = new StringBuilder();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--")) {
                break;
            } else if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (filename != null) {
                Files.write(new File(dir, new File(filename).getName()).toPath(), content);
                files.append(files.length() == 0 ? "" : ",").append("{\"field\":").append(quote(name)).append(",\"name\":")
                        .append(quote(filename)).append(",\"size\":").append(content.length).append("}");
            } else {
                fields.append(fields.length() == 0 ? "" : ",").append(quote(name)).append(":")
                        .append(quote(new String(content, StandardCharsets.UTF_8)));
            }
        }
        reply(ex, 200, response(0, null, "{\"files\":[" + files + "],\"fields\":{" + fields + "}}"));
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
            reply(ex, 404, response(404, "not found: " + path, null));
            return;
        }
        String name = file.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".json") ? "application/json" : name.endsWith(".js") ? "application/javascript"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        send(ex, 200, Files.readAllBytes(file.toPath()));
    }

    private static String response(long code, String toast, String data) {
        return "{\"code\":" + code + (toast == null ? "" : ",\"message\":{\"toast\":" + quote(toast) + "}")
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    private static String hitsJson() {
        StringBuilder sb = new StringBuilder("[");
        for (Hit hit : HITS) {
            sb.append(sb.length() == 1 ? "" : ",").append("{\"method\":").append(quote(hit.method)).append(",\"host\":")
                    .append(quote(hit.host)).append(",\"path\":").append(quote(hit.path)).append(",\"query\":")
                    .append(quote(hit.query)).append(",\"body\":").append(quote(hit.body)).append("}");
        }
        return sb.append("]").toString();
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static String version(File zip) {
        return zip.getName().substring(0, zip.getName().length() - 4);
    }

    /** Dotted versions, numeric parts compared as numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c = x[i].matches("\\d+") && y[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i])) : x[i].compareTo(y[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(x.length, y.length);
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
