/*
 * Loads and holds this mod's two config files: a Gson-mapped file of feature switches
 * (compat.json) and a sectioned text file of unification rules (unify.omniconf). load() reads both
 * into static fields. On first run it creates default files, and it converts a leftover unify.json
 * into the text format; whenever reading or parsing throws, it falls back to in-memory defaults.
 * The rules file is written by buildUnifyText from a Unify and read back by parseUnify through
 * OmniConfig, so section titles and keys must match on both sides. The accessors load lazily on
 * first use, reloadIfChanged reloads when either file's modification time changes, and
 * allowItemDeletion prefers a non-null value from SyncedRuleConfig over the local file.
 */
package com.meltevia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件内独立配置。目录：config/KaledelightsCompat/
 *
 *   compat.json        — 兼容开关（带注释）：菜板 + 其它 Delight 兼容
 *   unify.omniconf     — OEI/OEB 统一规则（带注释，我们自己的文件）
 *                        旧版 unify.json 会自动迁移为 .omniconf 并改名 unify.json.migrated.bak
 *
 *   默认全部：物品删除允许 / 同义物品统一启用。
 */
public final class KaleConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia/config");
    /**
     * Used here only to map compat.json onto Compat; Gson's default deserialization ignores
     * unknown keys, such as the _note entries in the template.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Every file path below resolves inside this folder, which is created before each load and
     * each rules read.
     */
    private static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("KaledelightsCompat");
    private static final Path COMPAT_FILE = DIR.resolve("compat.json");
    /** 新主文件：注释化统一配置 */
    private static final Path UNIFY_FILE = DIR.resolve("unify.omniconf");
    /** 旧版残留：有就迁移成 .omniconf、改名为 unify.json.migrated.bak */
    private static final Path LEGACY_UNIFY_JSON = DIR.resolve("unify.json");

    // ====================== 兼容开关 ======================
    public static final class Compat {
        /**
         * Field names are the JSON keys Gson matches in compat.json. A key missing from the file
         * leaves the field at its initializer value, so renaming a field silently drops the user's
         * saved setting.
         */
        public ChoppingBoard choppingBoard = new ChoppingBoard();
        public Others otherCompat = new Others();

        public static final class ChoppingBoard { public boolean enabled = true; }

        public static final class Others {
            public boolean oilPotSystem = true;        // 🫕 油壶系统（补充 / 萃取 / 右键交互）
            public boolean sushiUnification  = true;   // 🍣  寿司统一（把异模 sushi 挂进妖怪料理台）
            public boolean teaSystem       = true;     // 🍵 茶系统（妖怪茶包 + 茶杯能力迁移）
            public boolean recipeMigration = true;     // 🌀 双向配方自动迁移
        }
    }

    // ====================== unify.omniconf 模板 ======================
    /** 规则组的说明（生成 unify.omniconf 注释时输出） */
    private static final Map<String, String> GROUP_HINTS = Map.ofEntries(
            Map.entry("deleteItems", "Delete duplicate items (target: minecraft:air)"),
            Map.entry("cookingOil", "Cooking oil (butcher:oil, alexsmobs:fish_oil to rusticdelight:cooking_oil)"),
            Map.entry("saltedFish", "Salted fish variants to smc:salt_fish"),
            Map.entry("misc", "Miscellaneous single-item replacements"),
            Map.entry("tomato", "Tomatoes and tomato seeds to Farmer's Delight"),
            Map.entry("coconutSunflower", "Coconut / sunflower / cotton / yeast items"),
            Map.entry("doughAndFlour", "Dough and flour to Farmer's Delight / Create"),
            Map.entry("pepper", "Chili and bell pepper to LTC2 peppers"),
            Map.entry("riceAndMeal", "Rice and cooked rice to Farmer's Delight"),
            Map.entry("garlicEggplantPickle", "Garlic / eggplant / pickle variants"),
            Map.entry("squid", "Squid, tentacles and calamari to Rustic Delight"),
            Map.entry("tofuAndBeanCurd", "Tofu to Youkai's Feasts"),
            Map.entry("salt", "Salt items and salt blocks"),
            Map.entry("deleteBlocks", "Delete duplicate blocks (target: minecraft:air)"),
            Map.entry("cucumber", "Wild cucumbers and cucumber seeds"),
            Map.entry("blockUnification", "Block unification (handled by OneEnoughBlock)")
    );
    /**
     * Top and bottom border line that section() writes around every section header.
     */
    private static final String BANNER = "##########################################################################################################";

    /** 按内置默认值生成的 unify.omniconf 模板（首启时写盘）。 */
    private static String defaultUnifyText() {
        // A fresh Unify makes the template list every group found by defaultGroups(), all set to
        // true, with deletion allowed and empty mappings and blacklist.
        return buildUnifyText(new Unify());
    }

    /** 用当前生效的 {@link Unify} 值生成带注释的 unify.omniconf 文本。
     *   规则组自动枚举，后面加组不用改这里（只有 {@link #GROUP_HINTS} 里的说明要手加一行）。 */
    private static String buildUnifyText(Unify u) {
        StringBuilder sb = new StringBuilder();
        sb.append("# Kaledelights: Compatibility - OEI / OEB unification rules\n");
        sb.append("# Edit this file, then run /reload in game - no restart needed.\n");
        sb.append("# Lines starting with # are comments. Switches are true / false.\n");
        sb.append("# List values go one per line between < and >.\n");
        sb.append('\n');
        sb.append("@CONFIG_VERSION: 1\n");

        sb.append('\n');
        // The title given to section() is also the name parseUnify looks up through
        // OmniConfig.section, so each title here must stay identical to the one used there.
        section(sb, "Rule Groups",
                "Switch a group off with false, and this mod actively removes that group of",
                "unifications (a data pack can only add rules, so disabling needs runtime pruning).",
                "Groups come from unify_presets.json - new groups show up here automatically.",
                "To keep just ONE item (not a whole group), use the Blacklist section below instead.");
        List<Map.Entry<String, Boolean>> groupList = new ArrayList<>();
        // Keys starting with _ are left out, just as parseUnify ignores them. The order follows
        // the map's iteration order, which is insertion order for the LinkedHashMap built by
        // defaultGroups().
        for (Map.Entry<String, Boolean> e : u.presetGroups.entrySet()) if (!e.getKey().startsWith("_")) groupList.add(e);
        for (int i = 0; i < groupList.size(); i++) {
            Map.Entry<String, Boolean> e = groupList.get(i);
            // A group with no entry in GROUP_HINTS still gets its B: line, just without a comment
            // line above it.
            String hint = GROUP_HINTS.get(e.getKey());
            if (hint != null) sb.append("    # ").append(hint).append('\n');
            // Example: a deleteItems group that is switched off is written as B:deleteItems=false.
            sb.append("    B:").append(e.getKey()).append('=').append(e.getValue()).append('\n');
            // A blank line goes between groups but not after the last one, so the closing brace
            // follows the final group directly.
            if (i < groupList.size() - 1) sb.append('\n');
        }
        // Closes the brace opened by section(); every section below is closed the same way.
        sb.append("}\n\n");

        // 单独一节：不属于任何预设分组
        section(sb, "Item Deletion",
                "true (default) = allow rules that replace an item with minecraft:air",
                "    (the 43 duplicate items get removed)",
                "false = this mod removes NOTHING: the built-in delete rules are pruned at runtime,",
                "    and your custom mappings pointing to minecraft:air are skipped.",
                "Want to keep only a few items? Leave this true and list their IDs in Blacklist below.",
                "NOTE: a few mods' JEI plugins use their own deleted items as recipe catalysts,",
                "    so deleting can hide recipes in JEI - set this back to true if that happens.",
                "NOTE: this is different from the deleteItems group above (that one covers",
                "    only the built-in group).");
        // parseUnify reads this line back under the key AllowItemDeletion in the Item Deletion
        // section.
        sb.append("    B:AllowItemDeletion=").append(u.allowItemDeletion).append("\n");
        sb.append("}\n\n");

        section(sb, "Custom Mappings",
                "Your own unification rules, one per line:",
                "    source item ID to target item ID",
                "Use minecraft:air as the target to delete the item.",
                "Example:",
                "    examplemod:my_oil to rusticdelight:cooking_oil",
                "All built-in rules (and the item/block IDs involved) are listed in rules.txt,",
                "same folder - generated automatically on every reload.");
        // A list block opens with <, holds one pair per line and closes with >; parsePairs later
        // splits each line on " to ".
        sb.append("    S:Items <\n");
        // The Items and Blocks keys must match the names parseUnify passes to OmniConfig.list.
        appendPairs(sb, u.customMappings);
        sb.append("     >\n\n");
        sb.append("    # Same, but for blocks (handled by OneEnoughBlock).\n");
        sb.append("    # Example:   kaleidoscope_cookery:chopping_board to minecraft:air\n");
        sb.append("    S:Blocks <\n");
        appendPairs(sb, u.blockMappings);
        sb.append("     >\n");
        sb.append("}\n\n");

        section(sb, "Blacklist",
                "Items listed here take part in NO unification at all - built-in rules included.",
                "==> THIS IS HOW YOU RESCUE A SINGLE ITEM that would otherwise be deleted or unified:",
                "    add its ID here (one per line) and it stays untouched.",
                "Example:   kaleidoscope_cookery:mantou",
                "The full list of built-in rules is in rules.txt (same folder, auto-generated).");
        sb.append("    S:Items <\n");
        // Null, blank and _-prefixed entries are skipped, and each kept ID is trimmed, mirroring
        // how parseUnify filters the list on read.
        for (String id : u.blacklist) {
            if (id == null || id.isBlank() || id.trim().startsWith("_")) continue;
            sb.append("        ").append(id.trim()).append('\n');
        }
        sb.append("     >\n");
        sb.append("}\n");
        return sb.toString();
    }

    /** 输出一个统一格式的分块："分隔线 / # 标题 / # 说明…… / 分隔线 / \"名称\" {" */
    private static void section(StringBuilder sb, String title, String... descLines) {
        // Each section comes out as banner, "# title", a dashed rule, one "# " line per
        // description line, banner, a blank line, and then the quoted title followed by an opening
        // brace.
        sb.append(BANNER).append('\n');
        sb.append("# ").append(title).append('\n');
        sb.append("#--------------------------------------------------------------------------------------------------------#\n");
        for (String d : descLines) sb.append("# ").append(d).append('\n');
        sb.append(BANNER).append("\n\n");
        sb.append('"').append(title).append("\" {\n");
    }

    /** 把 源→目标 映射的 Map 格式化写入 S:key <> 列表块（每行八空格缩进）；忽略空项与 _ 开头的键。 */
    private static void appendPairs(StringBuilder sb, Map<String, String> map) {
        // A null map writes nothing, which leaves an empty list block between < and >.
        if (map == null) return;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = e.getKey() == null ? "" : e.getKey().trim();
            String v = e.getValue() == null ? "" : e.getValue().trim();
            // Pairs with an empty key or value are dropped instead of being written as half lines,
            // and _-prefixed keys are left out, matching readJsonStringMap.
            if (k.isEmpty() || k.startsWith("_") || v.isEmpty()) continue;
            // Example: the pair examplemod:my_oil to rusticdelight:cooking_oil is written as eight
            // spaces followed by "examplemod:my_oil to rusticdelight:cooking_oil".
            sb.append("        ").append(k).append(" to ").append(v).append('\n');
        }
    }

    /** 读统一配置文件：优先 unify.omniconf；没有则迁移旧 unify.json；都没有则新建默认文件。
     *   出现任何异常都回退到内置默认值。 */
    private static Unify readUnifyConfig() {
        try {
            Files.createDirectories(DIR);

            // 1) 现成的新版文件
            if (Files.exists(UNIFY_FILE)) {
                return parseUnify(Files.readString(UNIFY_FILE, StandardCharsets.UTF_8), UNIFY_FILE.getFileName().toString());
            }

            // 2) 旧版 unify.json 迁移
            if (Files.exists(LEGACY_UNIFY_JSON)) {
                // migrateLegacyJson returns null on any read or parse error. The code then falls
                // through to step 3, which writes a default unify.omniconf while unify.json stays
                // in place; from then on step 1 wins and the JSON is not read again.
                Unify migrated = migrateLegacyJson();
                if (migrated != null) {
                    // The new file is written before the old one is moved. If the move fails,
                    // unify.json stays, but later loads take step 1 and never migrate it again.
                    Files.writeString(UNIFY_FILE, buildUnifyText(migrated), StandardCharsets.UTF_8);
                    Path bak = LEGACY_UNIFY_JSON.resolveSibling("unify.json.migrated.bak");
                    try { Files.move(LEGACY_UNIFY_JSON, bak, StandardCopyOption.REPLACE_EXISTING); } catch (IOException ignored) {}
                    CfgLog.info(LOGGER, "已把旧版 unify.json 迁移为 unify.omniconf（旧文件备份为 {}）",
                            "Migrated the old unify.json to unify.omniconf (old file backed up as {})", bak.getFileName());
                    return migrated;
                }
            }

            // 3) 全新：生成默认文件
            Files.writeString(UNIFY_FILE, defaultUnifyText(), StandardCharsets.UTF_8);
            CfgLog.info(LOGGER, "已生成默认配置 {}", "Generated default config {}", UNIFY_FILE.getFileName());
            // Parsing the freshly written template instead of returning a bare Unify sends the
            // first run through the same parse and logging path as later runs.
            return parseUnify(defaultUnifyText(), "默认模板");
        } catch (Exception e) {
            CfgLog.warn(LOGGER,
                    "{} 读取失败 —— ⚠️ 本次统一规则全部走默认值（所有组启用）：{}",
                    "Failed to read {} - ALL unification rules fall back to defaults this time (every group enabled): {}",
                    UNIFY_FILE.getFileName(), e.toString());
            // A new Unify has every known group enabled, deletion allowed and no mappings or
            // blacklist entries.
            return new Unify();
        }
    }

    /** 解析 unify.omniconf 文本（用 {@link OmniConfig} 解析 OmniConfig/Forge 格式）。
     *   规则组随已知键走（未知键忽略、缺键保持内置默认——新版预设分组自动带上）。
     *   AllowItemDeletion / 映射 / 黑名单见各节。 */
    private static Unify parseUnify(String text, String label) {
        // Starting from a default Unify means any group, switch or list missing from the text
        // keeps its built-in value.
        Unify u = new Unify();
        OmniConfig.Result parsed = OmniConfig.parseDetailed(text);
        Map<String, OmniConfig.Section> secs = parsed.sections;

        OmniConfig.Section groups = OmniConfig.section(secs, "Rule Groups");
        if (groups != null) {
            for (Map.Entry<String, String> e : groups.values.entrySet()) {
                String g = e.getKey();
                if (g.startsWith("_")) continue;
                // Only groups already in the defaults are updated, so a misspelled group name has
                // no effect. Example: B:tomato=no sets tomato to false, because isTrue accepts
                // only true, 1 or yes.
                if (u.presetGroups.containsKey(g)) u.presetGroups.put(g, isTrue(e.getValue()));
                // 不认识的组名不主动加：规则组名的真正来源是预设规则。
            }
        }

        OmniConfig.Section deletion = OmniConfig.section(secs, "Item Deletion");
        u.allowItemDeletion = OmniConfig.bool(deletion, "AllowItemDeletion", u.allowItemDeletion);
        // 找不到节或键时只退回默认 true（允许删除）并告警，不影响其他节。
        if (deletion == null) {
            CfgLog.warn(LOGGER,
                    "{} 里没有 \"Item Deletion\" 节 —— 物品删除开关取默认值 true（允许删除）。若要禁止物品被删成空气，请确保该节存在且其中写有 B:AllowItemDeletion=false",
                    "No \"Item Deletion\" section in {} - the item-deletion switch falls back to the default " +
                            "true (deletion ALLOWED). To stop items from being turned into air, make sure that " +
                            "section exists and contains B:AllowItemDeletion=false", label);
        } else if (!deletion.has("AllowItemDeletion")) {
            CfgLog.warn(LOGGER,
                    "{} 的 \"Item Deletion\" 节里没有 AllowItemDeletion（键名忽略大小写）—— 取默认值 true（允许删除）。该节现有键 = {}",
                    "No AllowItemDeletion key in the \"Item Deletion\" section of {} (key matching " +
                            "ignores case) - using the default true (deletion ALLOWED). Keys present in " +
                            "that section = {}", label, deletion.values.keySet());
        }

        OmniConfig.Section custom = OmniConfig.section(secs, "Custom Mappings");
        // Both mapping lists come from the single Custom Mappings section, under the keys Items
        // and Blocks.
        u.customMappings = parsePairs(OmniConfig.list(custom, "Items"));
        u.blockMappings = parsePairs(OmniConfig.list(custom, "Blocks"));

        // The default list is replaced, and each entry is trimmed; blank and _-prefixed entries
        // are dropped.
        u.blacklist = new ArrayList<>();
        for (String id : OmniConfig.list(OmniConfig.section(secs, "Blacklist"), "Items")) {
            String v = id.trim();
            if (!v.isEmpty() && !v.startsWith("_")) u.blacklist.add(v);
        }

        // 坏档/放错位置的提示——让玩家对症下药，别让他们对着一个静默不生效的开关发愁。
        if (!parsed.orphanLines.isEmpty()) {
            // This only warns. parseUnify reads settings from sections alone, so a line placed
            // outside every section's braces has no effect.
            CfgLog.warn(LOGGER,
                    "{} 里有 {} 行写在任何节之外，已忽略（多半是放错位置，应放进对应节的 {{ }} 内）：{}",
                    "{} has {} line(s) outside any section; they were ignored (usually a misplaced " +
                            "setting - it must be inside the matching section's {{ }}): {}",
                    label, parsed.orphanLines.size(), parsed.orphanLines);
        }
        if (!parsed.unquotedSections.isEmpty()) {
            CfgLog.warn(LOGGER,
                    "{} 里有节头没写引号（本次已按节处理，建议补成 \"节名\" {{）：{}",
                    "{} has section header(s) without quotes (parsed anyway; better written as \"Name\" {{): {}",
                    label, parsed.unquotedSections);
        }

        // The group count includes groups kept from the defaults, not only those written in the
        // file.
        CfgLog.info(LOGGER,
                "已读取 {}：规则组 {} 项 / 自定义映射 {} 条 / 方块映射 {} 条 / 屏蔽 {} 条 / 物品删除={}",
                new Object[]{label, u.presetGroups.size(), u.customMappings.size(), u.blockMappings.size(),
                        u.blacklist.size(), u.allowItemDeletion ? "允许" : "禁止"},
                "Read {}: rule groups {} / custom mappings {} / block mappings {} / blacklist {} / item deletion = {}",
                new Object[]{label, u.presetGroups.size(), u.customMappings.size(), u.blockMappings.size(),
                        u.blacklist.size(), u.allowItemDeletion ? "ALLOWED" : "BLOCKED"});
        return u;
    }

    private static boolean isTrue(String v) {
        // Example: "True", "1" and "YES" give true; "false", "on", "0" and null all give false.
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v);
    }

    /** 映射列表的"源 to 目标"（或"源 -> 目标"）行拆键值；无分隔符的行忽略。 */
    private static Map<String, String> parsePairs(List<String> lines) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : lines) {
            // " to " is tried first, and " -> " is searched only when " to " is absent. Both
            // separators are four characters long, so the single sep of 4 fits either. Example:
            // for "a:b -> c:d", i is 3, the key is "a:b" and the value starts at index 7, giving
            // "c:d".
            int i = line.indexOf(" to ");
            int sep = 4;
            if (i < 0) { i = line.indexOf(" -> "); }
            // i is 0 when the line starts with the separator and has no source ID; such lines are
            // skipped, along with lines that contain no separator.
            if (i <= 0) continue;
            String k = line.substring(0, i).trim();
            String v = line.substring(i + sep).trim();
            if (k.isEmpty() || v.isEmpty()) continue;
            // A repeated source ID keeps its last target, but the entry stays at the position
            // where it first appeared in the LinkedHashMap.
            out.put(k, v);
        }
        return out;
    }

    /** 旧版 Gson unify.json → 内存对象（仅当还存在 unify.json 时调用）。 */
    private static Unify migrateLegacyJson() {
        try {
            String text = Files.readString(LEGACY_UNIFY_JSON, StandardCharsets.UTF_8);
            // getAsJsonObject throws if the top level is not an object. That exception, like any
            // other here, is caught below and turned into a null return.
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            Unify u = new Unify();
            if (root.has("presetGroups") && root.get("presetGroups").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("presetGroups").entrySet()) {
                    String g = e.getKey();
                    if (g.startsWith("_")) continue;
                    if (u.presetGroups.containsKey(g)) {
                        JsonElement v = e.getValue();
                        // A known group is switched off only when its value is a primitive that
                        // getAsBoolean reads as false. Objects, arrays and JSON null leave the
                        // group on.
                        u.presetGroups.put(g, !v.isJsonPrimitive() || v.getAsBoolean());
                    }
                }
            }
            if (root.has("allowItemDeletion") && root.get("allowItemDeletion").isJsonPrimitive()) {
                // A non-primitive allowItemDeletion value is ignored, so deletion stays allowed.
                u.allowItemDeletion = root.get("allowItemDeletion").getAsBoolean();
            }
            u.customMappings = readJsonStringMap(root, "customMappings");
            u.blockMappings = readJsonStringMap(root, "blockMappings");
            u.blacklist = new ArrayList<>();
            if (root.has("blacklist") && root.get("blacklist").isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray("blacklist")) {
                    if (!el.isJsonPrimitive()) continue;
                    String v = el.getAsString().trim();
                    if (!v.isEmpty() && !v.startsWith("_")) u.blacklist.add(v);
                }
            }
            return u;
        } catch (Exception e) {
            CfgLog.warn(LOGGER, "旧版 unify.json 迁移失败（改用默认值）：{}",
                    "Failed to migrate the legacy unify.json (falling back to defaults): {}", e.toString());
            // Null tells readUnifyConfig that migration failed, so it writes the default file
            // instead.
            return null;
        }
    }

    private static Map<String, String> readJsonStringMap(JsonObject root, String key) {
        Map<String, String> out = new LinkedHashMap<>();
        // A missing key or a non-object value yields an empty map rather than null, so callers can
        // use size() and iterate directly.
        if (!root.has(key) || !root.get(key).isJsonObject()) return out;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject(key).entrySet()) {
            String k = e.getKey().trim();
            // Objects and arrays are skipped; numbers and booleans are kept in their string form
            // through getAsString.
            if (k.isEmpty() || k.startsWith("_") || !e.getValue().isJsonPrimitive()) continue;
            String v = e.getValue().getAsString().trim();
            if (!v.isEmpty()) out.put(k, v);
        }
        return out;
    }

    /**
     * Never instantiated; all state and behaviour are static.
     */
    private KaleConfig() {}

    /**
     * Mutable holder that parseUnify or migrateLegacyJson fills and that buildUnifyText renders.
     * Its fields are public, so callers can replace the maps and the list as a whole.
     */
    public static final class Unify {
        /** 每个预设组一个开关，默认全 true（组名从预设规则自动枚举，新版预设分组自动带上）。 */
        public Map<String, Boolean> presetGroups = defaultGroups();
        /** 默认允许删除物品。false 时本插件不删除任何物品（包括内置的删除组与自定义映射到空气的映射）。 */
        public boolean allowItemDeletion = true;
        /** 自定义物品统一映射：源物品 ID → 目标物品 ID（minecraft:air = 删除）。 */
        public Map<String, String> customMappings = new LinkedHashMap<>();
        /** 自定义方块统一映射：源方块 ID → 目标方块 ID（minecraft:air = 删除，交给 OEB）。 */
        public Map<String, String> blockMappings = new LinkedHashMap<>();
        /** 黑名单物品 ID：不参与任何统一（含内置规则）。 */
        public List<String> blacklist = new ArrayList<>();

        /** 按当前预设枚举初始化组开关 Map（内存默认与文件默认同源）。 */
        private static Map<String, Boolean> defaultGroups() {
            // Group names are gathered from the item presets first and then from the block
            // presets. The LinkedHashSet drops duplicates and keeps first-seen order, which is
            // also the order the groups are written to the file.
            Map<String, Boolean> m = new LinkedHashMap<>();
            try {
                LinkedHashSet<String> names = new LinkedHashSet<>();
                for (UnifyRuleApplier.Rule r : UnifyRuleApplier.itemPresets()) {
                    if (r.group() != null && !r.group().isEmpty()) names.add(r.group());
                }
                for (UnifyRuleApplier.Rule r : UnifyRuleApplier.blockPresets()) {
                    if (r.group() != null && !r.group().isEmpty()) names.add(r.group());
                }
                for (String n : names) m.put(n, true);
            } catch (Throwable t) {
                CfgLog.warn(LOGGER, "预设规则组读取失败，改用空表：{}",
                        "Failed to read the preset rule groups; using an empty table: {}", t.toString());
            }
            return m;
        }
    }

    // ====================== Load / Reload ======================
    public static void load() {
        // The early return leaves loaded false and the previous compat and unify values in place,
        // so the next compat() or unify() call tries load() again.
        try { Files.createDirectories(DIR); } catch (IOException e) {
            CfgLog.warn(LOGGER, "无法创建配置目录 {}：{}", "Cannot create the config directory {}: {}", DIR, e.toString());
            return;
        }
        // The same default JSON is written to disk on first run and used as the fallback whenever
        // parsing fails.
        compat = readOrCreateJson(COMPAT_FILE, Compat.class, defaultCompatJson());
        unify = readUnifyConfig();
        // 读取方法在默认值也解析失败时可能返回 null，这里再兜底一层，避免下游 NPE
        if (compat == null) { CfgLog.warn(LOGGER, "compat 解析失败，改用内存默认值", "Failed to parse compat; using in-memory defaults"); compat = new Compat(); }
        if (unify == null) { CfgLog.warn(LOGGER, "unify 解析失败，改用内存默认值", "Failed to parse unify; using in-memory defaults"); unify = new Unify(); }
        // Set only after both fields hold non-null values, so accessors that see loaded as true
        // never return null.
        loaded = true;
        Compat.Others o = compat.otherCompat;
        CfgLog.info(LOGGER,
                "已加载 {}（砧板={} · 物品删除={} · 油壶={} · 寿司统一={} · 茶系统={} · 配方迁移={}）",
                new Object[]{DIR, compat.choppingBoard.enabled, unify.allowItemDeletion ? "允许" : "禁止",
                        o.oilPotSystem, o.sushiUnification, o.teaSystem, o.recipeMigration},
                "Loaded {} (chopping board = {}, item deletion = {}, oil pot = {}, sushi unification = {}" +
                        ", tea system = {}, recipe migration = {})",
                new Object[]{DIR, compat.choppingBoard.enabled, unify.allowItemDeletion ? "ALLOWED" : "BLOCKED",
                        o.oilPotSystem, o.sushiUnification, o.teaSystem, o.recipeMigration});
    }

    /**
     * A missing file is created from the template, and the template's parse is returned. An
     * existing file is parsed by Gson; an empty file parses to null, which is turned into an
     * exception so it takes the same fallback as malformed JSON.
     */
    private static <T> T readOrCreateJson(Path file, Class<T> type, String defaultJson) {
        try {
            if (!Files.exists(file)) {
                Files.writeString(file, defaultJson, StandardCharsets.UTF_8);
                CfgLog.info(LOGGER, "已生成默认配置 {}", "Generated default config {}", file.getFileName());
                return GSON.fromJson(defaultJson, type);
            }
            String text = Files.readString(file, StandardCharsets.UTF_8);
            T v = GSON.fromJson(text, type);
            if (v == null) throw new JsonSyntaxException("解析结果为空");
            return v;
        } catch (Exception e) {
            // 读取或解析失败（含解析结果为 null）：明确告警，并回退到默认值继续。
            CfgLog.warn(LOGGER,
                    "{} 解析失败 —— ⚠️ 本次该文件里的**全部设置都不会生效**（已回退到默认值）：{}",
                    "Failed to parse {} - NONE of the settings in that file take effect this time " +
                            "(reverted to defaults): {}", file.getFileName(), e.toString());
            // Returns null only if the template itself fails to parse; load() replaces that null
            // with a new instance.
            try { return GSON.fromJson(defaultJson, type); } catch (Exception ignored) { return null; }
        }
    }

    /** 重新读取全部配置。 */
    public static void reload() { load(); }

    // ====================== Accessors ======================
    private static Compat compat = new Compat();
    private static Unify unify = new Unify();
    private static boolean loaded = false;

    /**
     * Both accessors trigger the first load lazily; later calls return the cached objects until
     * load() runs again.
     */
    public static Compat compat() { if (!loaded) load(); return compat; }
    public static Unify unify() { if (!loaded) load(); return unify; }
    /** 是否允许本插件删除物品。
     *   有同步下来的值则优先用它；取不到才读本地文件。 */
    public static boolean allowItemDeletion() {
        try {
            // A non-null synced value takes precedence over whatever the local unify file says.
            Boolean synced = SyncedRuleConfig.syncedAllowItemDeletion();
            if (synced != null) return synced;
            Unify u = unify();
            // Any Throwable, from the synced lookup or from loading, also yields true, so deletion
            // stays allowed.
            return u == null || u.allowItemDeletion; // u==null 是损坏档兜底：默认允许
        } catch (Throwable t) { return true; }
    }

    public static void reloadIfChanged() {
        // Both modification times are folded into one number, and a missing or unreadable file
        // counts as 0. Example: times 1000 and 2000 give 1000*31+2000 = 33000. Because lastStamp
        // starts at -1, the first call always loads.
        long stamp = stampOf(COMPAT_FILE) * 31 + stampOf(UNIFY_FILE);
        if (stamp != lastStamp) { load(); lastStamp = stamp; }
    }
    private static long lastStamp = -1;
    private static long stampOf(Path p) {
        try { return Files.exists(p) ? Files.getLastModifiedTime(p).toMillis() : 0L; }
        catch (IOException e) { return 0L; }
    }

    // ====================== Default templates ======================
    private static String defaultCompatJson() {
        // Keys beginning with _ hold notes for the person editing the file. Compat has no fields
        // with those names, so Gson skips them when parsing.
        return "{\n" +
                "  \"_note\": \"Kaledelights: Compatibility - feature switches. Edit, then run /reload. NOTE: the 'otherCompat' switches decide what gets REGISTERED at mod construction, so they need a RESTART; 'choppingBoard' and 'recipeMigration' take effect on /reload.\",\n" +
                "\n" +
                "  \"choppingBoard\": {\n" +
                "    \"enabled\": true,\n" +
                "    \"_note\": \"true = keep Kaleidoscope Cookery's chopping board as-is. false = remove it player-side: the item becomes hidden and unobtainable, its crafting recipe is disabled and the block is replaced with air. Note: the Farmer's Delight cutting board + Kaleidoscope knife cutting recipes stay available either way. (/reload)\"\n" +
                "  },\n" +
                "\n" +
                "  \"otherCompat\": {\n" +
                "    \"_note\": \"ALL of these are actually read (verified 2026-10-15). Changing them needs a RESTART, except recipeMigration which works on /reload.\",\n" +
                "    \"oilPotSystem\": true,\n" +
                "    \"_oilPotSystem\": \"Oil pot: refill / extract / right-click interactions.\",\n" +
                "    \"sushiUnification\": true,\n" +
                "    \"_sushiUnification\": \"Sushi unification: hook other Delight mods' sushi into the Youkai cuisine table.\",\n" +
                "    \"teaSystem\": true,\n" +
                "    \"_teaSystem\": \"Tea system: Youkai tea bags + teacup ability migration.\",\n" +
                "    \"recipeMigration\": true,\n" +
                "    \"_recipeMigration\": \"Automatic recipe interchange (FD cooking pot <-> Cookery stockpot). Works on /reload.\"\n" +
                "  }\n" +
                "}\n";
    }

}
