package com.oplus.multiapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the system's cloned-app ("multi app") manager: keeps the alias set for each cloned
 * package and answers it back; no package is cloned here, so the clone list is empty.
 */
public final class OplusMultiAppManager {
    private static final OplusMultiAppManager INSTANCE = new OplusMultiAppManager();
    private final Map<String, String> aliases = new ConcurrentHashMap<>();

    private OplusMultiAppManager() {
    }

    public static OplusMultiAppManager getInstance() {
        return INSTANCE;
    }

    public String getMultiAppAlias(String packageName) {
        return aliases.get(packageName);
    }

    public void setMultiAppAlias(String packageName, String alias) {
        if (alias == null) {
            aliases.remove(packageName);
        } else {
            aliases.put(packageName, alias);
        }
    }

    public List<String> getMultiAppList(int type) {
        return new ArrayList<>();
    }
}
