package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
        JsonObject request = new Gson().fromJson(StubServer.readBody(exchange), JsonObject.class);
        JsonObject aid = request.getAsJsonArray("aids").get(0).getAsJsonObject();
        JsonArray list = new JsonArray();
        File folder = new File(server.folder, PATH);
        if ("preset".equals(aid.get("aid").getAsString())) {
            File pack = new File(folder, "built-in.zip");
            if (pack.isFile()) {
                list.add(entry(pack, "preset", 1, null));
            }
        } else {
            File newest = null;
            int newestVersion = aid.get("versionCode").getAsInt();
            for (File file : packs(folder)) {
                String name = file.getName();
                if (name.startsWith("patch-") && Integer.parseInt(name.substring(6, name.length() - 4)) > newestVersion) {
                    newest = file;
                    newestVersion = Integer.parseInt(name.substring(6, name.length() - 4));
                }
            }
            if (newest != null) {
                // the patch updates every language held, named in the server's form (fr-FR)
                JsonArray codes = new JsonArray();
                for (File file : languagePacks(folder)) {
                    codes.add(code(file).replace('_', '-'));
                }
                list.add(entry(newest, aid.get("aid").getAsString(), newestVersion, codes.toString()));
            }
        }
        StubServer.send(exchange, 200, answer(server, list));
    }

    private static void languages(HttpExchange exchange, StubServer server) throws IOException {
        StubServer.readBody(exchange);
        JsonArray children = new JsonArray();
        for (File file : languagePacks(new File(server.folder, PATH))) {
            JsonObject child = entry(file, "single-language", 1, null);
            child.addProperty("languageCode", code(file));
            children.add(child);
        }
        JsonArray list = new JsonArray();
        if (children.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("aid", "single-language");
            group.add("children", children);
            list.add(group);
        }
        StubServer.send(exchange, 200, answer(server, list));
    }

    private static JsonObject entry(File file, String aid, int version, String codes) {
        JsonObject entry = new JsonObject();
        entry.addProperty("increVersion", String.valueOf(version));
        entry.addProperty("publishTime", String.valueOf(file.lastModified()));
        entry.addProperty("downloadUrl", "/" + file.getName());
        entry.addProperty("id", file.getName());
        entry.addProperty("aid", aid);
        entry.addProperty("versionCode", version);
        entry.addProperty("patchSize", String.valueOf(file.length()));
        entry.addProperty("updateLanguageCodes", codes);
        return entry;
    }

    private static String answer(StubServer server, JsonArray list) {
        JsonObject decentralize = new JsonObject();
        decentralize.addProperty("offset", 600);
        decentralize.addProperty("round", 21600);
        decentralize.addProperty("strategyVersion", "1");
        JsonObject fileHost = new JsonObject();
        fileHost.addProperty("auto", host(server));
        fileHost.addProperty("manual", host(server));
        JsonObject data = new JsonObject();
        data.addProperty("bizId", "language");
        data.addProperty("bizVersion", 1);
        data.add("decentralize", decentralize);
        data.add("fileHost", fileHost);
        data.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return answer.toString();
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
