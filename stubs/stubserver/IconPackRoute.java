package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the icon pack server: POST /client/queryPackage with
 * {"appInfoVoList":[{"pkgName","version"}],"resolution"} answers, for every asked package whose
 * held pack "icons/PKG-VERSION.zip" is newer than the version asked,
 * {"code":200,"message":"ok","data":{"checkPolicy":{"round","offset"},"iconPackages":[{"pkgName",
 * "version","url","md5","fileSize"}],"peroidTime":"60"}}. The packs are downloaded as plain files
 * (GET /icons/...). The check policy asks for the next check at the next multiple of 6 hours.
 */
public final class IconPackRoute {
    public static final String PATH = "/client/queryPackage";
    private static final Pattern APP = Pattern.compile(
            "\\{\"pkgName\":\"([^\"]+)\",\"version\":(\\d+)\\}");

    static {
        StubServer.route(PATH, IconPackRoute::queryPackage);
    }

    private IconPackRoute() {
    }

    private static void queryPackage(com.sun.net.httpserver.HttpExchange exchange, StubServer server)
            throws IOException {
        StringBuilder packs = new StringBuilder();
        Matcher m = APP.matcher(StubServer.readBody(exchange));
        while (m.find()) {
            String pkg = m.group(1);
            int asked = Integer.parseInt(m.group(2));
            File[] held = new File(server.folder, "icons").listFiles(
                    (dir, name) -> name.startsWith(pkg + "-") && name.endsWith(".zip"));
            for (File f : held == null ? new File[0] : held) {
                String version = f.getName().substring(pkg.length() + 1, f.getName().length() - 4);
                if (version.matches("\\d+") && Integer.parseInt(version) > asked) {
                    packs.append(packs.length() == 0 ? "" : ",").append(String.format(
                            "{\"pkgName\":\"%s\",\"version\":\"%s\",\"url\":\"%s/icons/%s\",\"md5\":\"%s\","
                                    + "\"fileSize\":\"%d\"}",
                            pkg, version, server.url(), f.getName(), StubServer.md5(f), f.length()));
                }
            }
        }
        StubServer.send(exchange, 200, "{\"code\":200,\"message\":\"ok\",\"data\":{\"checkPolicy\":"
                + "{\"round\":6,\"offset\":0},\"iconPackages\":[" + packs + "],\"peroidTime\":\"60\"}}");
    }
}
