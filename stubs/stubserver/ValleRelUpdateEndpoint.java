package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the colour resource server's update endpoint, POST {host}/update/v1 (body
 * {"aids":[{"aid","versionCode"}],"mode","devId"}): the newest held "vallerel/ValleRelXml-N.zip"
 * newer than the versionCode asked, as the list of a success answer (an empty list when none is
 * newer); files are served from the same host.
 */
public final class ValleRelUpdateEndpoint {
    private static final Pattern VERSION_CODE = Pattern.compile("\"versionCode\"\\s*:\\s*(-?\\d+)");
    private static final Pattern HELD = Pattern.compile("ValleRelXml-(\\d+)\\.zip");

    static {
        StubServer.route("/update/v1", ValleRelUpdateEndpoint::update);
    }

    private ValleRelUpdateEndpoint() {
    }

    /** Registers the endpoint (loading the class does it). */
    public static void register() {
    }

    private static void update(HttpExchange exchange, StubServer server) throws IOException {
        Matcher asked = VERSION_CODE.matcher(StubServer.readBody(exchange));
        int newest = asked.find() ? Integer.parseInt(asked.group(1)) : -1;
        File found = null;
        File[] held = new File(server.folder, "vallerel").listFiles();
        for (File file : held == null ? new File[0] : held) {
            Matcher m = HELD.matcher(file.getName());
            if (m.matches() && Integer.parseInt(m.group(1)) > newest) {
                newest = Integer.parseInt(m.group(1));
                found = file;
            }
        }
        String list = found == null ? "" : String.format(
                "{\"name\":\"ValleRelXml\",\"fileInfo\":{\"fileName\":\"%1$s\",\"fileSize\":%2$d,\"filePath\":\"/vallerel/%1$s\",\"md5\":\"%3$s\"},"
                        + "\"id\":\"%4$d\",\"versionName\":\"%4$d\",\"rid\":\"%4$d\",\"aid\":\"vallerel\",\"versionCode\":%4$d,\"status\":\"1\"}",
                found.getName(), found.length(), StubServer.md5(found), newest);
        StubServer.send(exchange, 200, String.format(
                "{\"code\":0,\"traceId\":\"stub\",\"success\":true,\"data\":{\"bizVersion\":%d,\"bizId\":\"vallerel\","
                        + "\"fileHost\":{\"auto\":\"%2$s\",\"manual\":\"%2$s\"},\"list\":[%3$s],"
                        + "\"decentralize\":{\"strategyVersion\":\"1\",\"round\":86400,\"offset\":60}}}",
                newest, server.url(), list));
    }
}
