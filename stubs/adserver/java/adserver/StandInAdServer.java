/*
 * Stand-in ad server (not the real service) for the ad SDK's tests and example, on okhttp's
 * MockWebServer at 127.0.0.1. It answers what the SDK asks of its servers: the offers request
 * (OfferSdkApi.aspx) for the asked placement id, from the data file stubs/adserver/offers.json
 * (the config object and the apps listed under that placement; none for another id), the web-app
 * zip named in the config's update_info (packed from a folder, its MD5 written into update_info),
 * the gender list at the config's dlurl, and it accepts the analytics, bns and crash (ex) posts.
 * Every request it gets is kept in `received`. The SDK reaches it through the JVM property
 * appnext.server set to the origin that start() returns.
 */
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInAdServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /** The data file: "config", "placements" (id to apps) and "genders". */
    public final JsonObject data;
    public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
    private final byte[] zip;

    public StandInAdServer(String dataFile, String webAppDir) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        zip = pack(Path.of(webAppDir));
        updateInfo().addProperty("md5", md5(zip));
        server.setDispatcher(this);
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one); returns the origin for appnext.server. */
    public String start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public JsonObject config() {
        return data.getAsJsonObject("config");
    }

    public JsonObject updateInfo() {
        return config().getAsJsonObject("update_info");
    }

    /** The requests received whose path ends with the given one (any case). */
    public List<RecordedRequest> received(String pathEnd) {
        return received.stream()
                .filter(r -> r.getRequestUrl().encodedPath().toLowerCase().endsWith(pathEnd.toLowerCase()))
                .toList();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        received.add(request);
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.equalsIgnoreCase("/OfferSdkApi.aspx")) {
            JsonElement apps = data.getAsJsonObject("placements").get(url.queryParameter("id"));
            JsonObject offers = new JsonObject();
            offers.add("config", config());
            offers.add("apps", apps == null ? new JsonArray() : apps);
            return new MockResponse().setBody(offers.toString());
        }
        if (path.equals(pathOf(updateInfo().get("zip_url")))) {
            return new MockResponse().setBody(new Buffer().write(zip));
        }
        if (path.equals(pathOf(config().get("dlurl")))) {
            return new MockResponse().setBody(data.get("genders").toString());
        }
        if (path.toLowerCase().matches("/adminservice\\.asmx/(analytics|bns|ex)")) {
            return new MockResponse();
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String pathOf(JsonElement url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url.getAsString());
        return parsed == null ? null : parsed.encodedPath();
    }

    private static byte[] pack(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(file));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
