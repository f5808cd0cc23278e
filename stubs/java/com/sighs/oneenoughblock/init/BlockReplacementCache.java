// Stand-in for OneEnoughBlock's BlockReplacementCache (the mod is not available here): the live source block
// -> target block map. Each data load hands it the rules of every data/oeb/replacements/*.json.
package com.sighs.oneenoughblock.init;

import com.google.gson.JsonElement;
import com.mafuyu404.oneenoughitem.data.Replacements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BlockReplacementCache {

    private static final Map<String, String> CACHE = new LinkedHashMap<>();

    private BlockReplacementCache() {}

    public static void putBlockMapping(String source, String target) {
        CACHE.put(source, target);
    }

    public static void putReplacement(Replacements replacements) {
        for (String source : replacements.match()) putBlockMapping(source, replacements.result());
    }

    public static String matchBlock(String source) {
        return CACHE.get(source);
    }

    public static Boolean removeBlockReplacement(String source) {
        return CACHE.remove(source) != null;
    }

    /** Each file is an array of {"matchBlocks": [...], "resultBlocks": "..."}. */
    public static void reload(List<JsonElement> files) {
        CACHE.clear();
        for (JsonElement file : files) {
            for (JsonElement rule : file.getAsJsonArray()) {
                String result = rule.getAsJsonObject().get("resultBlocks").getAsString();
                for (JsonElement source : rule.getAsJsonObject().getAsJsonArray("matchBlocks")) {
                    putBlockMapping(source.getAsString(), result);
                }
            }
        }
    }
}
