// Stand-in for OneEnoughItem's ItemReplacementCache (the mod is not available here): the live source item ->
// target item map. Each data load hands it the rules of every data/oei/replacements/*.json.
package com.mafuyu404.oneenoughitem.init;

import com.google.gson.JsonElement;
import com.mafuyu404.oneenoughitem.data.Replacements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ItemReplacementCache {

    private static final Map<String, String> CACHE = new LinkedHashMap<>();

    private ItemReplacementCache() {}

    public static void putReplacement(Replacements replacements) {
        for (String source : replacements.match()) CACHE.put(source, replacements.result());
    }

    /** The rules of a data load replace the whole cache. */
    public static void beginReloadOverride(Map<String, String> rules) {
        CACHE.clear();
        if (rules != null) CACHE.putAll(rules);
    }

    public static String matchItem(String source) {
        return CACHE.get(source);
    }

    public static Boolean removeItemReplacement(String source) {
        return CACHE.remove(source) != null;
    }

    /** Each file is an array of {"matchItems": [...], "resultItems": "..."}. */
    public static void reload(List<JsonElement> files) {
        Map<String, String> rules = new LinkedHashMap<>();
        for (JsonElement file : files) {
            for (JsonElement rule : file.getAsJsonArray()) {
                String result = rule.getAsJsonObject().get("resultItems").getAsString();
                for (JsonElement source : rule.getAsJsonObject().getAsJsonArray("matchItems")) {
                    rules.put(source.getAsString(), result);
                }
            }
        }
        beginReloadOverride(rules);
    }
}
