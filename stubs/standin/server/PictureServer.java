// Stand-in for the game's picture server, which can't be had: a plain HTTP server (com.sun.net.httpserver)
// that serves, from a folder, the picture list (pictures.json), the picture packs and thumbnails
// (<name>/v<version>/data.7z, thumbnail.png) and the current server time in the form the app parses.
// Point the app at it with the system property pbn.server (see app.data.remote.RetrofitFactory).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class PictureServer implements Closeable {

    /** Path under which the app asks for the picture list and the picture packs. */
    public static final String RELEASE = "/since_v1.23/release/";

    /** Path under which the app asks for the server time. */
    public static final String TIME = "/android_pbn/time/";

    private final HttpServer server;
    private final File folder;
    private final Clock clock;

    /** Serves folder on 127.0.0.1:port (0 picks a free port), telling the time of clock. */
    public PictureServer(File folder, Clock clock, int port) throws IOException {
        this.folder = folder;
        this.clock = clock;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the pbn.server setting, e.g. http://127.0.0.1:8080/ */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // the app's paths carry doubled slashes and an encoded one ("release//%2Fname%2Fv1%2Fdata.7z"):
        // the path is decoded and its slashes merged, as a plain web server does
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals(TIME) || path.equals(TIME.substring(0, TIME.length() - 1))) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(clock.getZone()));
            body = format.format(Date.from(clock.instant())).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else if (path.startsWith(RELEASE) && !path.contains("..")) {
            File file = new File(folder, path.substring(RELEASE.length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) type = "application/json";
                if (file.getName().endsWith(".png")) type = "image/png";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Runs it by hand: PictureServer FOLDER [PORT] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        PictureServer server = new PictureServer(new File(args[0]), Clock.systemDefaultZone(), port);
        System.out.println("-Dpbn.server=" + server.address());
    }
}
