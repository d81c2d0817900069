package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the language-pack server (the app-feature host com.oplus.lordenor.language.host).
 * It answers from a folder of packs: built-in.zip (the built-in pack), patch-N.zip (patch version
 * N) and CODE.zip (a language, e.g. fr_FR.zip), served as files under /files/.
 * POST /update/v1 answers the built-in pack for aid "preset", else the newest patch above the
 * versionCode asked; POST /enum/v1/child lists the languages held.
 */
public final class LanguagePackEndpoints {
    private static final String FILES = "/files/";
    private final File folder;
    private final String host;

    /** host: the server's base URL, e.g. http://127.0.0.1:8080 (files are served below it). */
    public LanguagePackEndpoints(File folder, String host) {
        this.folder = folder;
        this.host = host;
    }

    /** The answer to a request, or null for 404. */
    public byte[] answer(String method, String path, byte[] body) throws IOException {
        if ("POST".equals(method) && path.endsWith("/update/v1")) {
            return json(update(new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class)));
        }
        if ("POST".equals(method) && path.endsWith("/enum/v1/child")) {
            return json(languages());
        }
        if ("GET".equals(method) && path.startsWith(FILES)) {
            File file = new File(folder, path.substring(FILES.length()));
            return file.isFile() && file.getParentFile().equals(folder) ? Files.readAllBytes(file.toPath()) : null;
        }
        return null;
    }

    private JsonArray update(JsonObject request) {
        JsonObject aid = request.getAsJsonArray("aids").get(0).getAsJsonObject();
        JsonArray list = new JsonArray();
        if ("preset".equals(aid.get("aid").getAsString())) {
            File pack = new File(folder, "built-in.zip");
            if (pack.isFile()) {
                list.add(entry(pack, "preset", 1, null));
            }
            return list;
        }
        int asked = aid.get("versionCode").getAsInt();
        File newest = null;
        int newestVersion = asked;
        for (File file : packs()) {
            String name = file.getName();
            if (name.startsWith("patch-")) {
                int version = Integer.parseInt(name.substring(6, name.length() - 4));
                if (version > newestVersion) {
                    newest = file;
                    newestVersion = version;
                }
            }
        }
        if (newest != null) {
            // the patch updates every language held, in the server's form (fr-FR)
            JsonArray codes = new JsonArray();
            for (File file : languagePacks()) {
                codes.add(code(file).replace('_', '-'));
            }
            list.add(entry(newest, aid.get("aid").getAsString(), newestVersion, codes.toString()));
        }
        return list;
    }

    private JsonArray languages() {
        JsonArray children = new JsonArray();
        for (File file : languagePacks()) {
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
        return list;
    }

    private JsonObject entry(File file, String aid, int version, String codes) {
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

    private byte[] json(JsonArray list) {
        JsonObject decentralize = new JsonObject();
        decentralize.addProperty("offset", 600);
        decentralize.addProperty("round", 21600);
        decentralize.addProperty("strategyVersion", "1");
        JsonObject fileHost = new JsonObject();
        fileHost.addProperty("auto", host + FILES.substring(0, FILES.length() - 1));
        fileHost.addProperty("manual", host + FILES.substring(0, FILES.length() - 1));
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
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private File[] packs() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        return files == null ? new File[0] : files;
    }

    private java.util.List<File> languagePacks() {
        java.util.List<File> result = new java.util.ArrayList<>();
        for (File file : packs()) {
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
