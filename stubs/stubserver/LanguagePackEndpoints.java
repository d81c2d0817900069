package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the language-pack server (the app-feature host com.oplus.lordenor.language.host =
 * {@link #host}): endpoints of the stand-in server, answered from the folder's language/ packs:
 * built-in.zip (the built-in pack), patch-N.zip (patch version N) and CODE.zip (a language, e.g.
 * fr_FR.zip), which the server hands out as files under /language/.
 * POST /language/update/v1 answers the built-in pack for aid "preset", else the newest patch above
 * the versionCode asked; POST /language/enum/v1/child lists the languages held.
 */
public final class LanguagePackEndpoints {
    private static final String PATH = "/language";

    static {
        StubServer.route(PATH + "/update/v1", LanguagePackEndpoints::update);
        StubServer.route(PATH + "/enum/v1/child", LanguagePackEndpoints::languages);
    }

    private LanguagePackEndpoints() {
    }

    /** The host value for the app feature; the packs go in the server's folder under language/. */
    public static String host(StubServer server) {
        return server.url() + PATH;
    }

    private static void update(HttpExchange exchange, StubServer server) throws IOException {
        String body = StubServer.readBody(exchange);
        String aid = StubServer.param(null, body, "aid");
        File folder = new File(server.folder, PATH);
        String list = "";
        if ("preset".equals(aid)) {
            File pack = new File(folder, "built-in.zip");
            if (pack.isFile()) {
                list = entry(pack, "preset", 1, null);
            }
        } else {
            File newest = null;
            int newestVersion = Integer.parseInt(StubServer.param(null, body, "versionCode"));
            for (File file : packs(folder)) {
                String name = file.getName();
                if (name.startsWith("patch-") && Integer.parseInt(name.substring(6, name.length() - 4)) > newestVersion) {
                    newest = file;
                    newestVersion = Integer.parseInt(name.substring(6, name.length() - 4));
                }
            }
            if (newest != null) {
                // the patch updates every language held, named in the server's form (fr-FR)
                StringBuilder codes = new StringBuilder();
                for (File file : languagePacks(folder)) {
                    codes.append(codes.length() == 0 ? "" : ",").append("\\\"").append(code(file).replace('_', '-')).append("\\\"");
                }
                list = entry(newest, aid, newestVersion, "[" + codes + "]");
            }
        }
        StubServer.send(exchange, 200, answer(server, list));
    }

    private static void languages(HttpExchange exchange, StubServer server) throws IOException {
        StubServer.readBody(exchange);
        StringBuilder children = new StringBuilder();
        for (File file : languagePacks(new File(server.folder, PATH))) {
            String child = entry(file, "single-language", 1, null);
            children.append(children.length() == 0 ? "" : ",")
                    .append(child, 0, child.length() - 1).append(",\"languageCode\":\"").append(code(file)).append("\"}");
        }
        String list = children.length() == 0 ? "" : "{\"aid\":\"single-language\",\"children\":[" + children + "]}";
        StubServer.send(exchange, 200, answer(server, list));
    }

    private static String entry(File file, String aid, int version, String codes) {
        return String.format("{\"increVersion\":\"%d\",\"publishTime\":\"%d\",\"downloadUrl\":\"/%s\",\"id\":\"%s\","
                        + "\"aid\":\"%s\",\"versionCode\":%d,\"patchSize\":\"%d\",\"updateLanguageCodes\":%s}",
                version, file.lastModified(), file.getName(), file.getName(), aid, version, file.length(),
                codes == null ? "null" : "\"" + codes + "\"");
    }

    /** The answer around the list's entries, with the polling values and the file host. */
    private static String answer(StubServer server, String list) {
        return String.format("{\"code\":200,\"msg\":\"success\",\"data\":{\"bizId\":\"language\",\"bizVersion\":1,"
                        + "\"decentralize\":{\"offset\":600,\"round\":21600,\"strategyVersion\":\"1\"},"
                        + "\"fileHost\":{\"auto\":\"%s\",\"manual\":\"%s\"},\"list\":[%s]}}",
                host(server), host(server), list);
    }

    private static File[] packs(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        return files == null ? new File[0] : files;
    }

    private static List<File> languagePacks(File folder) {
        List<File> result = new ArrayList<>();
        for (File file : packs(folder)) {
            if (!file.getName().equals("built-in.zip") && !file.getName().startsWith("patch-")) {
                result.add(file);
            }
        }
        result.sort(null);
        return result;
    }

    private static String code(File file) {
        return file.getName().substring(0, file.getName().length() - 4);
    }
}
