/*
 * Turns the preset rules into a source-to-target map, then walks the three data folders under the
 * game directory, down to six levels, for regular files named replacements.json. Each file is read
 * as a JSON array of rule objects. A user rule is kept only for sources our presets also map, and
 * only when its target differs from ours. A failing folder walk or file is silently skipped, and
 * the summary is logged only when at least one file was found.
 */
package com.meltevia.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scans the user's datapack folders for {@code replacements.json} files and
 * collects, for every source item that one of our {@link UnifyRuleApplier}
 * rules also handles, the target the user's rule chose when it differs from
 * ours.
 */
public final class UserRuleMerger {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia/config");
    private static final Gson GSON = new Gson();

    /**
     * Scanned in this order, and matches are stored with put, so a rule in datapacks replaces one
     * for the same source from required_data.
     */
    private static final String[] DATA_DIRS = {
        "global_packs/required_data",
        "global_packs/optional_data",
        "datapacks"
    };

    private UserRuleMerger() {}

    /** Merged result: source items our rules also target -> the user's
     * differing target item. */
    public record Merged(Map<String, String> overrides, int scannedFiles, int matched) {}

    public static Merged collect(List<UnifyRuleApplier.Rule> presets) {
        // If two presets list the same source, the later preset's target is the one compared
        // against.
        Map<String, String> ours = new LinkedHashMap<>();
        for (var r : presets) {
            for (String src : r.sources()) ours.put(src, r.target());
        }

        Map<String, String> out = new LinkedHashMap<>();
        int files = 0;
        Path root = FMLPaths.GAMEDIR.get();
        for (String rel : DATA_DIRS) {
            Path dir = root.resolve(rel);
            if (!Files.isDirectory(dir)) continue;
            // The walk stream must be closed, hence try-with-resources; an exception mid-walk ends
            // only this folder's scan and keeps the files already counted.
            try (Stream<Path> walk = Files.walk(dir, 6)) {
                for (Iterator<Path> it = walk.iterator(); it.hasNext();) {
                    Path p = it.next();
                    var fileName = p.getFileName();
                    if (fileName == null) continue;
                    if (!fileName.toString().equals("replacements.json")) continue;
                    if (!Files.isRegularFile(p)) continue;
                    // Counts every file handed to readRules, including ones that turn out to be
                    // malformed or contribute nothing.
                    files++;
                    readRules(p, ours, out);
                }
            } catch (Throwable t) {
                // Datapack scanning is opportunistic; a broken user pack
                // shouldn't take our compat down with it.
            }
        }
        if (files > 0) {
            CfgLog.info(LOGGER,
                    "已扫描用户数据包：{} 个 replacements.json，命中我们的来源物品 {} 项",
                    "Scanned user datapacks: {} replacements.json file(s), matching {} of our source items",
                    files, out.size());
        }
        // matched is the number of distinct overridden sources, not the number of user rule
        // entries that hit.
        return new Merged(out, files, out.size());
    }

    private static void readRules(Path file, Map<String, String> ours,
                                  Map<String, String> out) {
        try (InputStream in = Files.newInputStream(file);
             InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = GSON.fromJson(r, JsonElement.class);
            // A root that is a single object rather than an array contributes nothing.
            if (root == null || !root.isJsonArray()) return;
            for (JsonElement el : root.getAsJsonArray()) {
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();
                // The first key holding a primitive wins; with both "resultItems":"c:d" and
                // "result":"a:b" present, the target is c:d.
                String dst = firstString(obj, "resultItems", "resultBlocks", "resultBlock", "result");
                if (dst == null || dst.isEmpty()) continue;
                for (String m : firstArray(obj, "matchItems", "matchBlocks", "matchBlock", "match")) {
                    if (m.isEmpty() || m.startsWith("_")) continue;
                    String mine = ours.get(m);
                    // Only sources we also handle, and only when the user picked another target
                    if (mine == null || mine.equals(dst)) continue;
                    // Example: ours maps x:a to y:b; a user rule matching x:a with result z:c
                    // stores x:a to z:c, while result y:b is skipped.
                    out.put(m, dst);
                }
            }
        } catch (Throwable t) {
            // Malformed file — skip quietly.
        }
    }

    /**
     * Keys whose value is an array, object or JSON null fall through to the next key; numeric or
     * boolean primitives come back as their string form.
     */
    private static String firstString(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && o.get(k).isJsonPrimitive())
            return o.get(k).getAsString();
        return null;
    }

    /**
     * The first key holding an array is used even if it has no primitive elements, which yields an
     * empty list rather than trying later keys.
     */
    private static List<String> firstArray(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonArray()) {
                List<String> list = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray(k)) {
                    if (e.isJsonPrimitive()) list.add(e.getAsString());
                }
                return list;
            }
        }
        return List.of();
    }
}
