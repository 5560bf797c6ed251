// Stands in for the app's REST server (api.tourvideos.example), which can't be had here: a small
// HTTPS server on 127.0.0.1 that answers the app's calls from seed.json and keeps what they change,
// reached through a proxy of its own that tunnels the app's "CONNECT api.tourvideos.example:443".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    /** The host the app's urls name; file urls this server hands out start with it. */
    public static final String BASE = "https://api.tourvideos.example/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpsServer mServer;
    private final ServerSocket mProxy;
    private final ExecutorService mThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject mData;
    /** Served files by raw url path: byte[] content, or "image" for a generated picture. */
    private final Map<String, Object> mFiles = new HashMap<>();
    private int mNextId;

    /** Starts a server on a free port of 127.0.0.1, seeded from System property "stubserver.seed". */
    public static ApiServer start() throws IOException {
        return new ApiServer(System.getProperty("stubserver.seed", "stubs/stubserver/seed.json"));
    }

    private ApiServer(String seed) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        mNextId = mData.get("next_id").getAsInt();
        for (Map.Entry<String, JsonElement> f : mData.getAsJsonObject("files").entrySet())
            mFiles.put(f.getKey(), f.getValue().getAsString().equals("image") ? "image" : f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        for (JsonElement o : mData.getAsJsonArray("orders"))
            for (JsonElement p : o.getAsJsonObject().getAsJsonArray("photos")) {
                JsonObject photo = p.getAsJsonObject();
                String path = "files/photos/" + o.getAsJsonObject().get("id").getAsInt() + "/" + photo.get("file_title").getAsString();
                photo.add("image_versions", obj("file_path", BASE + path));
                mFiles.put("/" + path, "image");
            }
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mThreads);
        mServer.start();
        mProxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        mThreads.execute(this::acceptTunnels);
    }

    /**
     * The key and certificate in the PKCS12 file that the callers trust too: System properties
     * javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword (the build makes the file).
     */
    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The proxy's port: callers send their https requests through it (https.proxyHost/https.proxyPort). */
    public int getPort() {
        return mProxy.getLocalPort();
    }

    public void stop() {
        mServer.stop(0);
        try {
            mProxy.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptTunnels() {
        while (!mProxy.isClosed()) {
            try {
                Socket client = mProxy.accept();
                mThreads.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the client's "CONNECT host:443" with 200, then passes the TLS bytes both ways to this server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", mServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n"); head.append((char) b))
                if ((b = in.read()) < 0) return;
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            mThreads.execute(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            server.getInputStream().transferTo(out);
        } catch (IOException ignored) {
        }
    }

    /** The live data of an order (its photos, documents, app_users, ...), or null. */
    public synchronized JsonObject order(int id) {
        for (JsonElement o : mData.getAsJsonArray("orders"))
            if (o.getAsJsonObject().get("id").getAsInt() == id) return o.getAsJsonObject();
        return null;
    }

    /** The file titles of an order's photos, newest first. */
    public synchronized List<String> photoTitles(int orderId) {
        List<String> titles = new ArrayList<>();
        for (JsonElement p : sortedPhotos(order(orderId))) titles.add(p.getAsJsonObject().get("file_title").getAsString());
        return titles;
    }

    /** The titles of an order's documents and folders; a folder's files as "folder/file". */
    public synchronized List<String> documentTitles(int orderId) {
        List<String> titles = new ArrayList<>();
        for (JsonElement d : order(orderId).getAsJsonArray("documents")) {
            JsonObject doc = d.getAsJsonObject();
            titles.add(doc.get("file_title").getAsString());
            if (doc.has("files"))
                for (JsonElement f : doc.getAsJsonArray("files"))
                    titles.add(doc.get("file_title").getAsString() + "/" + f.getAsJsonObject().get("file_title").getAsString());
        }
        return titles;
    }

    /** The S3 stand-in's folder (see AmazonS3Client). */
    private static String s3Root() {
        return System.getProperty("s3.stub.root", new File(System.getProperty("java.io.tmpdir"), "s3-stub").getPath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer;
            synchronized (this) {
                answer = path.startsWith("/mobile/v1/")
                        ? route(ex.getRequestMethod(), path.substring(11).split("/"), query(ex.getRequestURI().getRawQuery()), new String(body, StandardCharsets.UTF_8))
                        : file(path);
            }
            if (answer instanceof JsonObject) {
                JsonObject json = (JsonObject) answer;
                send(ex, json.get("status").getAsInt(), "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, path.endsWith(".html") || path.contains("/faqs/") ? "text/html" : "application/octet-stream", (byte[]) answer);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", result(500, "Server error: " + e, null).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String[] p, Map<String, String> q, String body) {
        boolean post = method.equals("POST");
        if (p[0].equals("branding") && p.length == 2) return branding(p[1]);
        if (p[0].equals("faqs") && p.length == 2)
            return ("<html><body><h1>FAQs</h1><p>Questions and answers for " + p[1] + " travellers.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        if (p[0].equals("login") && post) return login(JsonParser.parseString(body).getAsJsonObject());
        if (p[0].equals("images") && p.length == 2 && p[1].equals("delete") && post) return deleteImages(JsonParser.parseString(body).getAsJsonArray());
        if (p[0].equals("documents") && p.length == 2 && p[1].equals("delete") && post) return deleteDocument(JsonParser.parseString(body).getAsJsonObject());
        if (!p[0].equals("orders") || p.length < 2) return null;
        JsonObject order = order(Integer.parseInt(p[1]));
        if (order == null) return result(404, "Order not found.", "Order not found.");
        String what = p.length > 2 ? p[2] : "";
        if (what.isEmpty()) return orderInfo(order);
        if (what.equals("images") && p.length == 3) return gallery(order, q);
        if (what.equals("images") && p.length == 4 && p[3].equals("save") && post) return saveImage(order, JsonParser.parseString(body).getAsJsonObject());
        if (what.equals("more")) return more(order);
        if (what.equals("documents") && !post) return documents(order);
        if (what.equals("documents")) return uploadDocument(order, JsonParser.parseString(body).getAsJsonObject());
        if (what.equals("folders") && post) return createFolder(order, JsonParser.parseString(body).getAsJsonObject());
        return null;
    }

    private JsonObject branding(String brand) {
        JsonObject b = mData.getAsJsonObject("brands").getAsJsonObject(brand);
        if (b == null) return result(404, "Unknown brand.", null);
        JsonObject r = b.deepCopy();
        r.addProperty("status", 200);
        return r;
    }

    private JsonObject login(JsonObject in) {
        String user = str(in, "username"), password = str(in, "password");
        if (!mData.getAsJsonObject("brands").has(str(in, "brand"))) return result(400, "This app's brand is not known.", null);
        for (JsonElement e : mData.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            boolean admin = user.equals(str(order, "photo_admin_username")) && password.equals(str(order, "photo_admin_password"));
            if (!admin && !(user.equals(str(order, "username")) && password.equals(str(order, "password")))) continue;
            JsonObject appUser = obj("id", mNextId++);
            appUser.addProperty("order_id", order.get("id").getAsInt());
            for (String k : new String[]{"first_name", "last_name", "user_type", "device_id", "device_type", "device_token"})
                appUser.addProperty(k, str(in, k));
            appUser.addProperty("is_admin", admin ? 1 : 0);
            order.getAsJsonArray("app_users").add(appUser);
            JsonObject r = result(200, "Login successful.", null);
            r.add("order", orderView(order));
            r.add("orderAppUser", appUser.deepCopy());
            for (JsonElement a : mData.getAsJsonArray("agencies"))
                if (a.getAsJsonObject().get("id").equals(order.get("agency_id"))) r.add("agency", a.deepCopy());
            r.add("show_screen", order.get("show_screen"));
            r.add("brand", order.get("brand"));
            return r;
        }
        return result(401, "Invalid username or password.", null);
    }

    /** The order without its lists, with its figures computed from its photos. */
    private JsonObject orderView(JsonObject order) {
        JsonObject v = order.deepCopy();
        for (String k : new String[]{"photos", "documents", "more_buttons", "videos", "app_users"}) v.remove(k);
        JsonArray photos = order.getAsJsonArray("photos");
        int today = 0, yesterday = 0;
        for (JsonElement p : photos) {
            LocalDate day = LocalDateTime.parse(str(p.getAsJsonObject(), "created_at"), TIME).toLocalDate();
            if (day.equals(LocalDate.now())) today++;
            if (day.equals(LocalDate.now().minusDays(1))) yesterday++;
        }
        v.addProperty("images_count", photos.size());
        v.addProperty("space_left", Math.max(0, order.get("max_allowed_photos").getAsInt() - photos.size()));
        v.addProperty("image_uploaded_by_today", today);
        v.addProperty("image_uploaded_by_yesterday", yesterday);
        return v;
    }

    private JsonObject orderInfo(JsonObject order) {
        JsonObject r = orderView(order);
        r.addProperty("status", 200);
        return r;
    }

    private static List<JsonElement> sortedPhotos(JsonObject order) {
        List<JsonElement> photos = new ArrayList<>();
        order.getAsJsonArray("photos").forEach(photos::add);
        photos.sort((a, b) -> b.getAsJsonObject().get("id").getAsInt() - a.getAsJsonObject().get("id").getAsInt());
        return photos;
    }

    private JsonObject gallery(JsonObject order, Map<String, String> q) {
        List<JsonElement> photos = sortedPhotos(order);
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("page_size", "20")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(photos.size(), page * size); i++) data.add(photos.get(i).deepCopy());
        JsonObject images = obj("total", (photos.size() + size - 1) / size);
        images.add("data", data);
        JsonObject r = result(200, "OK", null);
        r.add("images", images);
        r.add("videos", order.get("videos"));
        r.add("departure_date", order.get("departure_date"));
        r.add("destination", order.get("destination"));
        return r;
    }

    private JsonObject deleteImages(JsonArray ids) {
        int deleted = 0;
        for (JsonElement id : ids)
            for (JsonElement o : mData.getAsJsonArray("orders")) {
                JsonArray photos = o.getAsJsonObject().getAsJsonArray("photos");
                for (int i = photos.size() - 1; i >= 0; i--)
                    if (photos.get(i).getAsJsonObject().get("id").getAsString().equals(str(id.getAsJsonObject(), "imageID"))) {
                        mFiles.remove(rawPath(photos.get(i).getAsJsonObject().getAsJsonObject("image_versions").get("file_path").getAsString()));
                        photos.remove(i);
                        deleted++;
                    }
            }
        return deleted == 0 ? result(404, "No such photos.", null) : result(200, deleted + " photo(s) deleted successfully.", null);
    }

    /** Records a photo the app put into the S3 stand-in's folder, <s3.stub.root>/<bucket>/<key>. */
    private JsonObject saveImage(JsonObject order, JsonObject in) {
        String title = str(in, "file_title");
        String key = str(order, "order_images_path") + title;
        if (title.isEmpty() || !new File(new File(s3Root(), str(order, "aws_bucket")), key).isFile())
            return result(404, "The photo was not found in storage.", null);
        JsonArray photos = order.getAsJsonArray("photos");
        if (photos.size() >= order.get("max_allowed_photos").getAsInt()) return result(403, "No space left for this order.", null);
        JsonObject photo = in.deepCopy();
        photo.addProperty("id", mNextId++);
        photo.addProperty("created_at", LocalDateTime.now().format(TIME));
        photo.add("image_versions", obj("file_path", BASE + "s3/" + str(order, "aws_bucket") + "/" + key));
        photos.add(photo);
        return result(200, "Photo saved successfully.", null);
    }

    private JsonObject more(JsonObject order) {
        JsonObject data = new JsonObject();
        data.add("more_buttons", order.get("more_buttons"));
        JsonObject r = result(200, "OK", null);
        r.add("data", data);
        return r;
    }

    private JsonObject documents(JsonObject order) {
        JsonObject r = result(200, "OK", null);
        r.add("data", order.get("documents"));
        return r;
    }

    /** In: file_name, folder_id (0 = top level) and content (base64). */
    private JsonObject uploadDocument(JsonObject order, JsonObject in) {
        String name = str(in, "file_name");
        int folderId = in.has("folder_id") ? in.get("folder_id").getAsInt() : 0;
        JsonArray list = order.getAsJsonArray("documents");
        if (folderId != 0) {
            JsonObject folder = find(list, "folder_id", folderId);
            if (folder == null) return result(404, null, "Folder not found.");
            list = folder.getAsJsonArray("files");
        }
        if (name.isEmpty() || !in.has("content")) return result(400, null, "A file name and content are required.");
        for (JsonElement d : list)
            if (!d.getAsJsonObject().has("folder_id") && name.equalsIgnoreCase(str(d.getAsJsonObject(), "file_title")))
                return result(409, null, "File name already exists.");
        int id = mNextId++;
        String path = "files/docs/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        mFiles.put("/" + path, Base64.getDecoder().decode(str(in, "content")));
        JsonObject doc = obj("id", id);
        doc.addProperty("file_title", name);
        doc.addProperty("file_path", path);
        list.add(doc);
        return result(200, "Document uploaded successfully.", null);
    }

    private JsonObject createFolder(JsonObject order, JsonObject in) {
        String name = str(in, "name").trim();
        if (name.isEmpty()) return result(400, null, "FolderFile name is required.");
        for (JsonElement d : order.getAsJsonArray("documents"))
            if (d.getAsJsonObject().has("folder_id") && name.equalsIgnoreCase(str(d.getAsJsonObject(), "file_title")))
                return result(409, null, "FolderFile name already exists.");
        JsonObject folder = obj("folder_id", mNextId++);
        folder.addProperty("file_title", name);
        folder.add("files", new JsonArray());
        order.getAsJsonArray("documents").add(folder);
        return result(200, "Folder created successfully.", null);
    }

    /** In: id and type ("document" or "folder"). */
    private JsonObject deleteDocument(JsonObject in) {
        boolean folder = str(in, "type").equals("folder");
        int id = in.get("id").getAsInt();
        for (JsonElement o : mData.getAsJsonArray("orders")) {
            JsonArray docs = o.getAsJsonObject().getAsJsonArray("documents");
            List<JsonArray> lists = new ArrayList<>();
            lists.add(docs);
            for (JsonElement d : docs) if (d.getAsJsonObject().has("files")) lists.add(d.getAsJsonObject().getAsJsonArray("files"));
            for (JsonArray list : folder ? lists.subList(0, 1) : lists) {
                JsonObject doc = find(list, folder ? "folder_id" : "id", id);
                if (doc == null || doc.has("folder_id") != folder) continue;
                list.remove(doc);
                return result(200, folder ? "Folder deleted successfully." : "Document deleted successfully.", null);
            }
        }
        return result(404, null, folder ? "FolderFile not found." : "Document not found.");
    }

    private Object file(String path) {
        if (path.startsWith("/s3/")) {
            File f = new File(s3Root(), URLDecoder.decode(path.substring(4), StandardCharsets.UTF_8));
            try {
                return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            } catch (IOException e) {
                return null;
            }
        }
        Object f = mFiles.get(path);
        return "image".equals(f) ? image(path) : f;
    }

    /** A small picture in a colour taken from the path, so different files look different. */
    private static byte[] image(String path) {
        BufferedImage img = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 36; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject find(JsonArray list, String key, int id) {
        for (JsonElement d : list)
            if (d.getAsJsonObject().has(key) && d.getAsJsonObject().get(key).getAsInt() == id) return d.getAsJsonObject();
        return null;
    }

    private static String rawPath(String url) {
        return url.startsWith(BASE) ? url.substring(BASE.length() - 1) : url;
    }

    private static JsonObject result(int status, String message, String message2) {
        JsonObject r = obj("status", status);
        r.addProperty("message", message);
        r.addProperty("message2", message2);
        return r;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }
}
