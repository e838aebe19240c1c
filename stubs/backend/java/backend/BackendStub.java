// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that answers
// POST /drupal/api_new/ (three body forms, dispatched on "operation"), image uploads, the stored files,
// and the two Google web calls (geocode, directions) the app's map classes make.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    private static BackendStub instance;
    private final Store store;
    private final int port;

    private BackendStub(int port, String seedPath) throws IOException {
        this.port = port;
        store = new Store(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), baseUrlFor(port));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread th = new Thread(r, "backend-stub");
            th.setDaemon(true);
            return th;
        }));
        server.start();
    }

    /** Starts the stand-in once per JVM (port from the wixstar.api URL, seed from wixstar.seed) and returns it. */
    public static synchronized BackendStub startOnce() {
        if (instance == null) {
            int port = 8765;
            try {
                int p = new URI(System.getProperty("wixstar.api", "http://127.0.0.1:8765/drupal/api_new/")).getPort();
                if (p > 0) port = p;
            } catch (Exception ignored) { }
            try {
                instance = new BackendStub(port, System.getProperty("wixstar.seed", "stubs/backend/seed.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        System.out.println("Backend stand-in at " + startOnce().baseUrl() + "/drupal/api_new/");
    }

    /** The newest SMS code "sent" (registration, resend, password reset), or "" before any. */
    public static String lastSmsCode() {
        return startOnce().store.lastSms;
    }

    /** The pending password-reset code of the user with this email, or "". */
    public static String resetCodeFor(String email) {
        return read(email, "_reset_code");
    }

    /** The pending SMS verification code of the user with this email, or "". */
    public static String smsCodeFor(String email) {
        return read(email, "_sms_code");
    }

    /** The user id (Nid) for this email, or "". */
    public static String userIdFor(String email) {
        return read(email, "Nid");
    }

    /** Copies of a table's rows: users, orders, notifications, favourites, holds, tips, cards, stylists, category, ... */
    public static List<JsonObject> rows(String table) {
        Store s = startOnce().store;
        synchronized (s) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject r : s.rows(table)) copy.add(r.deepCopy());
            return copy;
        }
    }

    private static String read(String email, String key) {
        Store s = startOnce().store;
        synchronized (s) {
            return Store.s(s.userByEmail(email), key);
        }
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return baseUrlFor(port);
    }

    private static String baseUrlFor(int port) {
        return "http://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/maps/api/geocode/json")) {
                JsonObject r;
                // Only the address parameter is read here, so a missing or wrong API key is never
                // refused; Google's Geocoding API requires a key and answers REQUEST_DENIED
                // without one.
                synchronized (store) { r = store.geocode(query.getOrDefault("address", "")); }
                send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/maps/api/directions/json")) {
                // Only origin and destination are read, and only in "lat,lng" form, so any travel
                // mode or other option is ignored; Google's Directions API also accepts addresses
                // and place IDs, honours those options and requires an API key.
                JsonObject r = Store.directions(query.getOrDefault("origin", ""), query.getOrDefault("destination", ""));
                send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/drupal/api_new") && ex.getRequestMethod().equals("POST")) {
                json(ex, type.toLowerCase().startsWith("multipart/") ? upload(type, body)
                        : path.endsWith("/upload") ? Store.o("status", "failed", "message", "Send the image as multipart/form-data")
                        : store.handle(request(type, body)));
            } else {
                send(ex, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            json(ex, Store.o("status", "failed", "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Raw JSON, a form with a data=<json> field, or plain form fields, all as one JSON object. */
    static JsonObject request(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") || contentType.contains("json")) return JsonParser.parseString(text).getAsJsonObject();
        Map<String, String> fields = form(text);
        if (fields.containsKey("data")) return JsonParser.parseString(fields.get("data")).getAsJsonObject();
        JsonObject o = new JsonObject();
        fields.forEach(o::addProperty);
        return o;
    }

    static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null) return m;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return m;
    }

    /** Keeps the part named "image" (or else the first file part) and answers its absolute URL. */
    private JsonObject upload(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return Store.o("status", "failed", "message", "No multipart boundary");
        String all = new String(body, StandardCharsets.ISO_8859_1), fileName = null;
        byte[] content = null;
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            boolean image = head.contains("name=\"image\"");
            if (!image && (!f.find() || content != null)) continue;
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            fileName = f.find(0) ? f.group(1) : "image";
            content = data.getBytes(StandardCharsets.ISO_8859_1);
            if (image) break;
        }
        if (content == null || content.length == 0) return Store.o("status", "failed", "message", "No image part in the upload");
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fileName);
        synchronized (store) {
            String name = "upload" + store.id() + (ext.find() ? "." + ext.group(1).toLowerCase() : ".jpg");
            store.files.put(name, content);
            return Store.o("status", "success", "image", baseUrl() + "/files/" + name);
        }
    }

    /** Uploaded files as stored; any other image name gets a generated placeholder PNG, a video name a tiny MP4 header. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (store) { data = store.files.get(name); }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg" : lower.endsWith(".mp4") ? "video/mp4"
                : lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        if (data == null && type.startsWith("image/")) {
            data = placeholder(name);
            type = "image/png";
        } else if (data == null && type.equals("video/mp4")) {
            data = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        }
        if (data == null) send(ex, 404, "text/plain", ("No such file: " + name).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, data);
    }

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = (name.hashCode() | 0x404040) & 0xFFFFFF;
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonElement reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }
}
