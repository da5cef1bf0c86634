package mts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replacement for the radio API behind fr.synonia.nrj.rest.MTSAPI and for the stream, podcast,
 * mixtape and picture hosts. It binds 127.0.0.1, answers every MTSAPI call from its data file
 * (mts.json beside it; "{base}" there stands for this server's address) and keeps in memory what
 * is posted: accounts, likes and dislikes, password resets and changes, questionnaire answers,
 * audience pings (the CAM settings' url_mediametrie points here).
 * Now-playing titles follow each radio's playlist in the data on the wall clock. It also serves
 * MP3 audio (silent frames) with ICY titles for streams, podcast episodes, mixtape zips with
 * their info.json, plain one-colour PNG pictures and plain web pages.
 * Start: MtsServer.start() from a test, or {@code main} (optional port and data file).
 */
public final class MtsServer {

    public static final int PORT = 8089;
    private static final String DATA_FILE = "stubs/mts/mts.json";
    /** One silent MPEG-1 layer III frame: 128 kbit/s, 44.1 kHz, 417 bytes, 1152 samples. */
    private static final byte[] SILENT_FRAME = silentFrame();
    private static final double FRAMES_PER_SECOND = 44100 / 1152.0;
    private static final int ICY_METAINT = 16000;

    private static MtsServer running;

    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, int[]> ratings = new HashMap<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    private int audiencePings;

    private MtsServer(int port, File dataFile) throws IOException {
        String base = "http://127.0.0.1:" + port + "/";
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "mts-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:8089 with stubs/mts/mts.json, unless it already runs. */
    public static synchronized void start() throws IOException {
        if (running == null) {
            running = new MtsServer(PORT, new File(DATA_FILE));
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The questionnaire answers that the device has posted so far. */
    public static synchronized Map<String, String> answers(String device) {
        return running != null ? running.answers.getOrDefault(device, new HashMap<>()) : new HashMap<>();
    }

    /** How many audience pings the app has sent so far. */
    public static synchronized int audiencePings() {
        return running != null ? running.audiencePings : 0;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        running = new MtsServer(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("MTS replacement server on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                    ? parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : new HashMap<>();
            if (path.startsWith("/streams/")) {
                stream(exchange, path);
            } else if (path.startsWith("/podcasts/")) {
                podcastAudio(exchange, path);
            } else if (path.startsWith("/mixtapes/")) {
                mixtapeZip(exchange, path);
            } else if (path.startsWith("/pictures/")) {
                send(exchange, 200, "image/png", placeholderPng(path));
            } else if (path.startsWith("/pages/") || path.startsWith("/radios/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/account/")) {
                account(exchange, path.substring("/account/".length()), parseData(form.get("data")), form.get("user_info"));
            } else {
                api(exchange, path, query, form);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(e.toString()));
        } finally {
            exchange.close();
        }
    }

    /** The reads, likes, questionnaire answers and audience pings. */
    private void api(HttpExchange exchange, String path, Map<String, String> query, Map<String, String> form) throws IOException {
        switch (path) {
            case "/audience":
                synchronized (MtsServer.class) {
                    audiencePings++;
                }
                send(exchange, 200, null, new byte[0]);
                return;
            case "/questionnaire":
                if ("POST".equals(exchange.getRequestMethod())) {
                    answers.computeIfAbsent(query.get("device"), device -> new LinkedHashMap<>()).putAll(form);
                    send(exchange, 200, null, new byte[0]);
                    return;
                }
                // falls through: the questionnaire is read from the data like the calls below
            case "/setup":
            case "/appinfos":
            case "/mixtapes":
            case "/podcasts":
            case "/frequencies":
                sendJson(exchange, 200, data.get(path.substring(1)));
                return;
            case "/premium":
                sendJson(exchange, 200, nearestPremium(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))));
                return;
            case "/moods":
                sendJson(exchange, 200, currentMood());
                return;
            case "/metadata":
                sendJson(exchange, 200, currentMetadata(query.get("radios")));
                return;
            case "/playlist":
                sendJson(exchange, 200, playlist(Integer.parseInt(query.get("radio")),
                        query.containsKey("slot") ? Integer.parseInt(query.get("slot")) : 0));
                return;
            case "/like":
            case "/dislike":
                if (!data.getAsJsonObject("playlists").has(form.get("radio"))) {
                    sendJson(exchange, 404, error("no such radio: " + form.get("radio")));
                    return;
                }
                // Kept by sg, which names the radio too.
                synchronized (ratings) {
                    ratings.computeIfAbsent(form.get("sg"), key -> new int[2])[path.equals("/like") ? 0 : 1]++;
                }
                send(exchange, 200, null, new byte[0]);
                return;
            default:
                sendJson(exchange, 404, error("no such call: " + path));
        }
    }

    private JsonElement nearestPremium(double lat, double lon) {
        JsonElement nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("premium")) {
            JsonObject region = element.getAsJsonObject();
            double dLat = region.get("lat").getAsDouble() - lat;
            double dLon = region.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = region;
            }
        }
        return nearest;
    }

    /** The last mood whose from_hour is reached by the current hour. */
    private JsonElement currentMood() {
        int hour = (int) ((System.currentTimeMillis() / 3600000L) % 24);
        JsonElement mood = null;
        for (JsonElement element : data.getAsJsonArray("moods")) {
            if (mood == null || element.getAsJsonObject().get("from_hour").getAsInt() <= hour) {
                mood = element;
            }
        }
        return mood;
    }

    private JsonObject currentMetadata(String radioIds) {
        JsonArray items = new JsonArray();
        long updated = 0;
        for (String id : radioIds.split(",")) {
            if (data.getAsJsonObject("playlists").has(id.trim())) {
                JsonObject item = song(Integer.parseInt(id.trim()), 0, 0);
                updated = Math.max(updated, item.get("ts").getAsLong());
                items.add(item);
            }
        }
        return playlistJson(0, updated, items);
    }

    /** The slot's song playing now, then the ones played before it, newest first. */
    private JsonObject playlist(int radio, int slot) {
        JsonArray items = new JsonArray();
        int count = Math.min(10, slotSongs(radio, slot).size());
        for (int back = 0; back < count; back++) {
            items.add(song(radio, slot, back));
        }
        return playlistJson(radio, items.size() > 0 ? items.get(0).getAsJsonObject().get("ts").getAsLong() : 0, items);
    }

    private JsonObject playlistJson(int id, long updated, JsonArray items) {
        JsonObject playlist = new JsonObject();
        playlist.addProperty("id_playlst", id);
        playlist.addProperty("update_tm", updated);
        playlist.addProperty("media_mask", 0);
        playlist.add("itms", items);
        return playlist;
    }

    private JsonArray slotSongs(int radio, int slot) {
        JsonArray slots = data.getAsJsonObject("playlists").getAsJsonArray(String.valueOf(radio));
        return slots.get(Math.floorMod(slot, slots.size())).getAsJsonArray();
    }

    /**
     * The song that played {@code back} songs before the current one: the slot's songs loop
     * from the epoch, so the one playing now follows from the clock. Its likes and dislikes so far
     * come with it.
     */
    private JsonObject song(int radio, int slot, int back) {
        JsonArray songs = slotSongs(radio, slot);
        long total = 0;
        for (JsonElement song : songs) {
            total += song.getAsJsonObject().get("seconds").getAsLong();
        }
        long now = System.currentTimeMillis() / 1000;
        long start = now - now % total;
        int index = 0;
        long seconds = songs.get(0).getAsJsonObject().get("seconds").getAsLong();
        while (start + seconds <= now) {
            start += seconds;
            index++;
            seconds = songs.get(index).getAsJsonObject().get("seconds").getAsLong();
        }
        for (int i = 0; i < back; i++) {
            index = Math.floorMod(index - 1, songs.size());
            start -= songs.get(index).getAsJsonObject().get("seconds").getAsLong();
        }
        JsonObject source = songs.get(index).getAsJsonObject();
        String sg = radio + "-" + Math.floorMod(slot, data.getAsJsonObject("playlists").getAsJsonArray(String.valueOf(radio)).size()) + "-" + index;
        JsonObject item = new JsonObject();
        item.addProperty("id", index + 1);
        item.addProperty("sg", sg);
        item.addProperty("t_ofs", back == 0 ? now - start : 0);
        item.addProperty("t_dur", source.get("seconds").getAsLong());
        item.addProperty("id_plst", radio);
        item.addProperty("art", source.get("art").getAsString());
        item.addProperty("tit", source.get("tit").getAsString());
        item.addProperty("cov", sg + ".png");
        item.addProperty("ts", start * 1000);
        synchronized (ratings) {
            int[] counts = ratings.getOrDefault(sg, new int[2]);
            item.addProperty("likes", counts[0]);
            item.addProperty("dislikes", counts[1]);
        }
        return item;
    }

    /** Account calls; "data" is the posted {"account": {...}} text. */
    private synchronized void account(HttpExchange exchange, String call, JsonObject posted, String userInfo) throws IOException {
        JsonObject found = findAccount(posted);
        switch (call) {
            case "create":
                if (found != null) {
                    sendJson(exchange, 400, status(0));
                    return;
                }
                JsonObject created = new JsonObject();
                for (Map.Entry<String, JsonElement> field : posted.entrySet()) {
                    created.add(field.getKey(), field.getValue());
                }
                created.addProperty("uid", "u" + (accounts.size() + 1));
                created.addProperty("token", UUID.randomUUID().toString());
                created.add("user_info", userInfo != null ? new JsonParser().parse(userInfo) : new JsonObject());
                accounts.put(created.get("email").getAsString(), created);
                sendJson(exchange, 200, accountResponse(created));
                return;
            case "token":
                boolean passwordMatches = found != null && posted.has("password")
                        && posted.get("password").getAsString().equals(string(found, "password"));
                // A wrong password is a 401 with no account in the body.
                sendJson(exchange, passwordMatches ? 200 : 401, passwordMatches ? accountResponse(found) : new JsonObject());
                return;
            case "facebook_login":
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("uid", "u" + (accounts.size() + 1));
                    found.addProperty("fb_token", posted.get("token").getAsString());
                    found.addProperty("token", UUID.randomUUID().toString());
                    accounts.put("facebook:" + posted.get("token").getAsString(), found);
                }
                sendJson(exchange, 200, accountResponse(found));
                return;
            default:
                break;
        }
        if (found == null) {
            // The reset reads an unknown e-mail from a 401 with no account in the body.
            sendJson(exchange, 401, call.equals("reset_password") ? new JsonObject() : status(2));
            return;
        }
        switch (call) {
            case "login":
                sendJson(exchange, 200, accountResponse(found));
                return;
            case "marketing":
                sendJson(exchange, 200, found.has("user_info") ? found.get("user_info") : new JsonObject());
                return;
            case "reset_password":
                found.addProperty("password_reset_requested", true);
                send(exchange, 200, null, new byte[0]);
                return;
            case "change_password":
                if (!posted.get("old_password").getAsString().equals(string(found, "password"))) {
                    // A wrong old password is a 401 with no account in the body.
                    sendJson(exchange, 401, new JsonObject());
                    return;
                }
                found.addProperty("password", posted.get("new_password").getAsString());
                send(exchange, 200, null, new byte[0]);
                return;
            case "update":
                for (Map.Entry<String, JsonElement> field : posted.entrySet()) {
                    if (!field.getKey().equals("token") && !field.getKey().equals("email")) {
                        found.add(field.getKey(), field.getValue());
                    }
                }
                if (userInfo != null) {
                    found.add("user_info", new JsonParser().parse(userInfo));
                }
                sendJson(exchange, 200, accountResponse(found));
                return;
            case "remove":
                accounts.values().remove(found);
                send(exchange, 200, null, new byte[0]);
                return;
            default:
                sendJson(exchange, 404, error("no such call: " + call));
        }
    }

    /** The account named by the posted token, Facebook token or e-mail, in that order. */
    private JsonObject findAccount(JsonObject posted) {
        for (JsonObject account : accounts.values()) {
            if (matches(posted, "token", account, "token") || matches(posted, "token", account, "fb_token")
                    || matches(posted, "fb_token", account, "fb_token")) {
                return account;
            }
        }
        return posted.has("email") ? accounts.get(posted.get("email").getAsString()) : null;
    }

    private static boolean matches(JsonObject posted, String postedKey, JsonObject account, String accountKey) {
        String value = string(posted, postedKey);
        return value != null && !value.isEmpty() && value.equals(string(account, accountKey));
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static JsonObject accountResponse(JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("status", 1);
        user.addProperty("uid", string(account, "uid"));
        user.addProperty("nrj_newsletter", account.has("nrj_newsletter") && account.get("nrj_newsletter").getAsBoolean());
        user.addProperty("partners_newsletter", account.has("partners_newsletter") && account.get("partners_newsletter").getAsBoolean());
        JsonObject response = new JsonObject();
        response.addProperty("token", string(account, "token"));
        response.add("account", user);
        return response;
    }

    private static JsonObject status(int status) {
        JsonObject user = new JsonObject();
        user.addProperty("status", status);
        JsonObject response = new JsonObject();
        response.add("account", user);
        return response;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static JsonObject parseData(String text) {
        if (text == null) {
            return new JsonObject();
        }
        JsonObject parsed = new JsonParser().parse(text).getAsJsonObject();
        return parsed.has("account") ? parsed.getAsJsonObject("account") : parsed;
    }

    /**
     * A live stream: silent MP3 frames paced at 128 kbit/s until the listener hangs up; with
     * "Icy-MetaData: 1" the current title follows every icy-metaint bytes.
     */
    private void stream(HttpExchange exchange, String path) throws IOException {
        int radio = Integer.parseInt(path.split("/")[2]);
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-name", radioName(radio));
        if (icy) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(ICY_METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        long started = System.currentTimeMillis();
        long sent = 0;
        int untilMeta = ICY_METAINT;
        try {
            while (true) {
                for (byte b : SILENT_FRAME) {
                    out.write(b);
                    sent++;
                    if (icy && --untilMeta == 0) {
                        JsonObject song = song(radio, 0, 0);
                        out.write(icyBlock("StreamTitle='" + song.get("art").getAsString() + " - " + song.get("tit").getAsString() + "';"));
                        untilMeta = ICY_METAINT;
                    }
                }
                long ahead = sent * 1000 / 16000 - (System.currentTimeMillis() - started);
                if (ahead > 0) {
                    out.flush();
                    Thread.sleep(ahead);
                }
            }
        } catch (IOException | InterruptedException hungUp) {
            // The listener is gone.
        }
    }

    private static byte[] icyBlock(String metadata) {
        byte[] text = metadata.getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private String radioName(int radio) {
        for (JsonElement element : data.getAsJsonObject("setup").getAsJsonArray("webradios")) {
            if (element.getAsJsonObject().get("id").getAsInt() == radio) {
                return element.getAsJsonObject().get("name").getAsString();
            }
        }
        return String.valueOf(radio);
    }

    private void podcastAudio(HttpExchange exchange, String path) throws IOException {
        for (JsonElement podcast : data.getAsJsonObject("podcasts").getAsJsonArray("podcasts")) {
            for (JsonElement episode : podcast.getAsJsonObject().getAsJsonArray("episodes")) {
                if (episode.getAsJsonObject().get("audioFile").getAsString().endsWith(path)) {
                    send(exchange, 200, "audio/mpeg", silence(episode.getAsJsonObject().get("seconds").getAsInt()));
                    return;
                }
            }
        }
        sendJson(exchange, 404, error("no such episode"));
    }

    /** The mixtape's zip: info.json (audio file name, songs with cover paths and offsets in seconds), audio and covers. */
    private void mixtapeZip(HttpExchange exchange, String path) throws IOException {
        for (JsonElement element : data.getAsJsonObject("mixtapes").getAsJsonArray("mixtapes")) {
            JsonObject mixtape = element.getAsJsonObject();
            if (!mixtape.get("playlist_package").getAsString().endsWith(path)) {
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                JsonArray playlist = new JsonArray();
                int offsetSeconds = 0;
                int index = 0;
                for (JsonElement songElement : mixtape.getAsJsonArray("songs")) {
                    JsonObject song = songElement.getAsJsonObject();
                    JsonObject entry = new JsonObject();
                    entry.addProperty("title", song.get("title").getAsString());
                    entry.addProperty("artist", song.get("artist").getAsString());
                    entry.addProperty("cover", "covers/" + (++index) + ".png");
                    entry.addProperty("offset", offsetSeconds);
                    playlist.add(entry);
                    zip.putNextEntry(new ZipEntry("covers/" + index + ".png"));
                    zip.write(placeholderPng(path + index));
                    offsetSeconds += song.get("seconds").getAsInt();
                }
                JsonObject info = new JsonObject();
                info.addProperty("audio", "mixtape.mp3");
                info.add("playlist", playlist);
                zip.putNextEntry(new ZipEntry("info.json"));
                zip.write(new Gson().toJson(info).getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("mixtape.mp3"));
                zip.write(silence(offsetSeconds));
            }
            send(exchange, 200, "application/zip", bytes.toByteArray());
            return;
        }
        sendJson(exchange, 404, error("no such mixtape"));
    }

    private static byte[] silence(int seconds) {
        int frames = (int) Math.ceil(seconds * FRAMES_PER_SECOND);
        byte[] audio = new byte[frames * SILENT_FRAME.length];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(SILENT_FRAME, 0, audio, i * SILENT_FRAME.length, SILENT_FRAME.length);
        }
        return audio;
    }

    private static byte[] silentFrame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x00;
        return frame;
    }

    /** A 64x64 PNG of one colour taken from the name, so that different pictures look different. */
    static byte[] placeholderPng(String name) throws IOException {
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        pngChunk(png, "IDAT", compressed.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, content.length);
        png.write(typeBytes);
        png.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                values.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
