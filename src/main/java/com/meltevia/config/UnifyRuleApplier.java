package com.meltevia.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltevia.compat.YkCompat;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the player's unification choices (unify.omniconf) into removal / replacement rules for
 * One Enough Item (items) and One Enough Block (blocks): group switches, deletion switch,
 * blacklist, custom mappings.
 *
 * <p>The preset table ({@link #itemPresets}/{@link #blockPresets}, loaded once from the jar's
 * unify_presets.json) is the source of truth; the live caches are only written to or pruned.
 * All reflection failures are swallowed so that config problems never take the game down.
 */
public final class UnifyRuleApplier {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia/config");

    /**
     * These classes are named only as strings. When a mod is absent, Class.forName throws and each
     * reflective helper returns false or null.
     */
    private static final String OEI_CACHE = "com.mafuyu404.oneenoughitem.init.ItemReplacementCache";
    private static final String OEB_CACHE = "com.sighs.oneenoughblock.init.BlockReplacementCache";
    private static final String REPLACEMENTS = "com.mafuyu404.oneenoughitem.data.Replacements";

    /**
     * Rules built by readRules always have a non-empty source list and a non-empty target.
     */
    public record Rule(String group, List<String> sources, String target) {}

    /** All preset item unification rules (loaded from the jar, filtered by the Youkai namespace present). */
    private static List<Rule> itemPresets = null;
    /** All preset block unification rules. */
    private static List<Rule> blockPresets = null;

    private UnifyRuleApplier() {}

    /**
     * Runs on config load and on reload: loads the preset table, registers this round's removal
     * entries, writes the dynamic datapack and rules.txt, and applies the Chopping Board and
     * Mantou rules. No exception escapes to the caller.
     */
    public static void apply() {
        try {
            KaleConfig.Compat compat = KaleConfig.compat();
            KaleConfig.Unify unify = KaleConfig.unify();
            if (compat == null || unify == null) {
                // Config not bound yet: nothing to apply.
                CfgLog.warn(LOGGER, "配置对象为空（compat={} unify={}），跳过统一规则应用",
                        "Config objects are null (compat={} unify={}); skipping rule application",
                        compat == null, unify == null);
                return;
            }
            // Must run before registerPendingPrunes. airTargetSources and the group loops iterate
            // itemPresets and blockPresets directly and would throw on null.
            loadPresets();
            // Reset the memoized banned set so it is rebuilt from the reloaded presets.
            bannedCache = null;

            StringBuilder detail = new StringBuilder();
            int applied = 0;
            // Register this round's removal entries first, then write the external files.
            if (registerPendingPrunes(unify, detail)) applied++;
            String datapackDetail = writeDynamicDatapack(unify);
            writeRulesDump(unify); // player-facing rules.txt

            if (!compat.choppingBoard.enabled) {
                applied++;
                // Block to air when OneEnoughBlock is present; the item itself is kept.
                boolean oeb = putBlockRule(List.of("kaleidoscope_cookery:chopping_board"), "minecraft:air");
                // oeb is true as soon as one put call did not throw; see putBlockRule.
                if (oeb) {
                    detail.append("\n    [Chopping Board] disabled by config: recipes removed + block set to air;"
                            + " the ITEM is kept on purpose (the Cookery JEI plugin uses it as a category icon)")
                          .append("\n    [森罗砧板] 已按配置关闭：移除配方 + 方块归空；物品特意保留"
                                  + "（厨房 JEI 插件用它作类别图标，归空会让它的所有类别消失）");
                } else {
                    detail.append("\n    [Chopping Board] disabled by config: recipes removed;"
                            + " block replacement skipped (OneEnoughBlock is not installed)")
                          .append("\n    [森罗砧板] 已按配置关闭：移除配方；方块归空已跳过"
                                  + "（未安装 OneEnoughBlock，已放置的砧板不会变成空气）");
                }
            }

            // Mantou unification: when a Youkai mod is present, map Kaledelights' mantou onto its mantou.
            try {
                // Has its own try, so a YkCompat failure skips only the mantou rule and the
                // summary logs below still run.
                if (YkCompat.isLoaded()) {
                    String ykNs = YkCompat.namespace();
                    if (putItemRule(List.of("kaleidoscope_cookery:mantou"), ykNs + ":mantou")) {
                        applied++;
                        detail.append("\n    [Mantou] kaleidoscope_cookery:mantou -> ").append(ykNs).append(":mantou")
                              .append(" / [馒头统一] 已按在场妖怪系模组注入");
                    }
                }
            } catch (Throwable ignored) { }

            if (applied > 0) {
                CfgLog.info(LOGGER, "玩家配置已应用 {} 项{}", "Applied {} player config item(s){}", applied, detail);
            }
            if (datapackDetail != null) {
                CfgLog.info(LOGGER, "动态数据包：{}", "Dynamic datapack: {}", datapackDetail);
            }
        } catch (Throwable t) {
            CfgLog.warn(LOGGER, "应用统一规则时出错（已忽略，不影响配方加载）：{}",
                    "Error while applying unification rules (ignored; recipe loading is unaffected): {}", t.toString());
        }
    }

    /**
     * Re-evaluates the built-in item presets against the current criteria: sources that should be
     * dropped are removed from the cache, the remaining sources of each rule are registered again.
     */
    public static void reapplyRules() {
        try {
            loadPresets(); // the preset table still decides sources→target per rule
            int restored = 0, removed = 0;
            for (Rule r : itemPresets) {
                if (r.sources() == null || r.sources().isEmpty()) continue;
                // keep collects the surviving sources, which are re-put as one Replacements per
                // preset rule. A rule whose sources are all dropped is not re-put. restored counts
                // sources, not rules: a rule keeping 3 of 4 sources adds 3.
                List<String> keep = new ArrayList<>();
                for (String src : r.sources()) {
                    if (src == null || src.isEmpty()) continue;
                    if (shouldDropRule(src, r.target())) {
                        if (removeItemRule(src)) removed++;
                    } else {
                        keep.add(src);
                    }
                }
                if (!keep.isEmpty() && putItemRule(keep, r.target())) {
                    restored += keep.size();
                }
            }
            CfgLog.info(LOGGER, "已按{}判据重排内置统一规则：{} 条来源恢复 / {} 条来源摘除",
                    new Object[] {SyncedRuleConfig.isSynced() ? "服务端" : "本地", restored, removed},
                    "Re-aligned built-in unification rules by {} criteria: {} source(s) restored / {} source(s) removed",
                    new Object[] {SyncedRuleConfig.isSynced() ? "server" : "local", restored, removed});
        } catch (Throwable t) {
            CfgLog.warn(LOGGER, "重排内置统一规则失败（已忽略）：{}",
                    "Failed to re-align built-in unification rules (ignored): {}", t.toString());
        }
    }

    /**
     * Every source the item presets map to {@code minecraft:air}, i.e. every item the 允许删除物品
     * switch governs, regardless of which group carries the rule.
     */
    private static Set<String> airTargetSources() {
        Set<String> out = new LinkedHashSet<>();
        // No group or blacklist filtering happens here. Switched-off groups, "_" groups and
        // blacklisted IDs all count, because the deletion switch governs every preset air rule.
        for (Rule r : itemPresets) {
            if ("minecraft:air".equals(r.target())) out.addAll(r.sources());
        }
        return out;
    }

    /** The last-seen {@link KaleConfig#allowItemDeletion()} value (for detecting a false edge). */
    private static Boolean lastDeletionAllowed = null;

    // ---- deferred removal ----------------------------------------------------------------
    /**
     * Removal entries are collected here and pruned from the live caches on the server tick after
     * a reload; a round that still reads back air is retried up to {@link #PRUNE_MAX_ATTEMPTS} times.
     */
    private static final Map<String, Set<String>> pendingItemPrune = new LinkedHashMap<>();
    private static final Map<String, Set<String>> pendingBlockPrune = new LinkedHashMap<>();
    private static volatile boolean pruneRequested = false;
    private static volatile boolean pruneSatisfied = false;
    private static volatile int pruneAttempts = 0;
    private static final int PRUNE_MAX_ATTEMPTS = 3;

    /**
     * Rebuild this round's removal set from the static preset table:
     * <ul>
     *   <li>允许删除物品 = false → every source any preset maps to air;</li>
     *   <li>黑名单 → the blacklisted sources (items and blocks);</li>
     *   <li>a switched-off group → that whole group's sources.</li>
     * </ul>
     * This method does NOT touch the cache; it only arms the post-reload removal pass.
     *
     * @return true when the current reload should run the post-reload removal pass.
     */
    private static boolean registerPendingPrunes(KaleConfig.Unify unify, StringBuilder detail) {
        try {
            // Cleared first, so a removal queued in an earlier round that is no longer configured
            // is not pruned again.
            pendingItemPrune.clear();
            pendingBlockPrune.clear();

            if (!KaleConfig.allowItemDeletion()) {
                // Deletion switch off: register every built-in air rule for removal.
                // Report only on the false edge.
                Set<String> air = airTargetSources();
                if (!air.isEmpty()) {
                    pendingItemPrune.put("AllowItemDeletion=false", air);
                    // lastDeletionAllowed is null on the first round, so the message prints then,
                    // and afterwards only after the switch has been seen true.
                    if (!Boolean.FALSE.equals(lastDeletionAllowed)) {
                        CfgLog.info(LOGGER, "「允许删除物品」= false —— 已登记摘除内置删除规则，共涉及 {} 个物品",
                                "\"Allow item deletion\" = false - registered the built-in delete rules for removal ({} items)", air.size());
                    }
                }
                lastDeletionAllowed = Boolean.FALSE;
            } else {
                lastDeletionAllowed = Boolean.TRUE;
            }

            Set<String> blacklisted = new LinkedHashSet<>(clean(unify.blacklist));
            if (!blacklisted.isEmpty()) {
                pendingItemPrune.put("Blacklist", blacklisted);
                // The same set object is queued for both items and blocks, so a blacklisted ID is
                // removed from whichever cache holds it.
                pendingBlockPrune.put("Blacklist", blacklisted);
                detail.append("\n    [Blacklist] ").append(blacklisted.size()).append(" item(s) take part in no unification")
                      .append(" / ").append("项不参与统一");
            }

            // Switched-off groups → that group's removals.
            if (unify.presetGroups != null) {
                for (Rule r : itemPresets) {
                    // A "_" group is never switchable. Each rule of a switched-off group appends
                    // its own detail line, so a group spread over several rules is reported
                    // several times.
                    if (r.group().startsWith("_")) continue;
                    if (Boolean.FALSE.equals(unify.presetGroups.get(r.group()))) {
                        pendingItemPrune.computeIfAbsent("组关闭:" + r.group(), k -> new LinkedHashSet<>())
                                        .addAll(r.sources());
                        detail.append("\n    [Group off] ").append(r.group()).append(" (").append(r.sources().size()).append(" item(s))")
                              .append(" / ").append("[关闭组] ").append(r.group()).append("（").append(r.sources().size()).append(" 项）");
                    }
                }
                for (Rule r : blockPresets) {
                    if (r.group().startsWith("_")) continue;
                    if (Boolean.FALSE.equals(unify.presetGroups.get(r.group()))) {
                        pendingBlockPrune.computeIfAbsent("组关闭:" + r.group(), k -> new LinkedHashSet<>())
                                         .addAll(r.sources());
                        detail.append("\n    [Group off] ").append(r.group()).append(" (").append(r.sources().size()).append(" block(s))")
                              .append(" / ").append("[关闭组] ").append(r.group()).append("（").append(r.sources().size()).append(" 项方块）");
                    }
                }
            }

            // flatten removes duplicates across labels. A blacklist {a, b} plus a switched-off
            // group {b, c} gives nItems = 3. The map keys serve only as labels.
            int nItems = flatten(pendingItemPrune).size();
            int nBlocks = flatten(pendingBlockPrune).size();
            if (nItems == 0 && nBlocks == 0) {
                // Nothing to remove this round: disarm.
                pruneRequested = false;
                pruneSatisfied = false;
                return false;
            }
            // Arms the pass and restarts the attempt count; pruneSatisfied is reset in
            // onDataReloadStarted.
            pruneRequested = true;
            pruneAttempts = 0;
            detail.append("\n    -> ").append(nItems).append(" item(s) / ").append(nBlocks)
                  .append(" block(s) queued for removal on the first server tick after this reload")
                  .append("\n    → 共 ").append(nItems).append(" 个物品 / ").append(nBlocks)
                  .append(" 个方块待摘除，将在本次数据重载完成后的第一个服务端 tick 执行");
            return true;
        } catch (Throwable t) {
            CfgLog.warn(LOGGER, "登记摘除规则时出错（已忽略）：{}", "Error while registering rules for removal (ignored): {}", t.toString());
            return false;
        }
    }

    private static Set<String> flatten(Map<String, Set<String>> pending) {
        Set<String> out = new LinkedHashSet<>();
        for (Set<String> s : pending.values()) out.addAll(s);
        return out;
    }

    /** Resets the removal pass and re-registers the pending removals for the reload that just started. */
    public static void onDataReloadStarted() {
        // Flags are reset before re-registering, so a reload with no bound config stays disarmed
        // instead of replaying the previous round. The detail text built here is discarded.
        pruneSatisfied = false;
        pruneRequested = false;
        pruneAttempts = 0;
        try {
            KaleConfig.Unify u = KaleConfig.unify();
            if (u != null) registerPendingPrunes(u, new StringBuilder());
        } catch (Throwable ignored) { }
    }

    /** Runs the armed removal pass; gives up after {@link #PRUNE_MAX_ATTEMPTS} attempts. */
    public static void onServerTick() {
        if (pruneRequested && !pruneSatisfied) {
            pruneAttempts++;
            boolean clean = pruneRegistered();
            // Each tick whose read-back is not clean counts one attempt. With PRUNE_MAX_ATTEMPTS =
            // 3 the pass stops after the third such tick, whether or not it ever read back clean.
            // An exception inside pruneRegistered also counts as not clean.
            if (clean || pruneAttempts >= PRUNE_MAX_ATTEMPTS) {
                pruneSatisfied = true;
                if (!clean) {
                    CfgLog.warn(LOGGER, "重试 {} 次后回读仍有残留，已放弃本轮摘除（清单见上一条日志）",
                            "Still seeing leftovers after {} retries; giving up on this round of removal (see the previous log line for the list)",
                            pruneAttempts);
                }
            }
        }
    }

    /** Removes every registered entry from the caches; true when no item still reads back as air. */
    private static boolean pruneRegistered() {
        try {
            Set<String> items = flatten(pendingItemPrune);
            Set<String> blocks = flatten(pendingBlockPrune);
            if (items.isEmpty() && blocks.isEmpty()) return true;
            int okItems = 0, failItems = 0;
            List<String> stillAir = new ArrayList<>();
            for (String id : items) {
                if (removeItemRule(id)) okItems++; else failItems++;
                // Only items are read back, so block removals never make a round unclean. A null
                // from queryItemReplacement (no mapping, or the call failed) counts as cleared.
                if ("minecraft:air".equals(queryItemReplacement(id))) stillAir.add(id);
            }
            int okBlocks = 0, failBlocks = 0;
            for (String id : blocks) {
                if (removeBlockRule(id)) okBlocks++; else failBlocks++;
            }
            CfgLog.info(LOGGER, "已在重载完成后摘除登记规则：物品 {}/{} 条（回读仍为 air 的 {} 个）、方块 {}/{} 条（第 {} 次尝试）",
                    "Pruned the registered rules after reload: items {}/{} (still air on read-back: {}), blocks {}/{} (attempt {})",
                    okItems, items.size(), stillAir.size(), okBlocks, blocks.size(), pruneAttempts);
            if (failItems > 0 || failBlocks > 0) {
                CfgLog.warn(LOGGER, "其中物品 {} 条 / 方块 {} 条本来就不在缓存里（通常是该模组未安装、或该物品本来就没有统一规则，属正常）",
                        "Of those, {} item(s) / {} block(s) were not in the cache at all (usually the mod is not installed, or the item has no unification rule - normal)",
                        failItems, failBlocks);
            }
            if (!stillAir.isEmpty()) {
                CfgLog.warn(LOGGER, "以下物品回读仍为 air：{}", "These items still read back as air: {}",
                        String.join(", ", stillAir.subList(0, Math.min(10, stillAir.size()))));
            }
            return stillAir.isEmpty();
        } catch (Throwable t) {
            CfgLog.warn(LOGGER, "延迟摘除登记规则时出错（已忽略）：{}", "Error while pruning the registered rules (ignored): {}", t.toString());
            return false;
        }
    }

    private static String queryItemReplacement(String id) {
        try {
            Object v = Class.forName(OEI_CACHE).getMethod("matchItem", String.class).invoke(null, id);
            // String.valueOf lets the caller compare the result as text whatever type it has.
            return v == null ? null : String.valueOf(v);
        } catch (Throwable ignored) { return null; }
    }

    public static boolean removeItemRule(String id) {
        try {
            Object r = Class.forName(OEI_CACHE).getMethod("removeItemReplacement", String.class).invoke(null, id);
            // Only a Boolean.TRUE result counts. Any other return value, a missing class or
            // method, or a thrown exception reads as false.
            return Boolean.TRUE.equals(r);
        } catch (Throwable ignored) { return false; }
    }

    public static boolean removeBlockRule(String id) {
        try {
            Object r = Class.forName(OEB_CACHE).getMethod("removeBlockReplacement", String.class).invoke(null, id);
            return Boolean.TRUE.equals(r);
        } catch (Throwable ignored) { return false; }
    }

    /** Builds a Replacements(sources → target) and puts it into the One Enough Item cache. */
    public static boolean putItemRule(List<String> sources, String target) {
        Object rep = newReplacements(sources, target);
        if (rep == null) return false;
        try {
            Class.forName(OEI_CACHE).getMethod("putReplacement", Class.forName(REPLACEMENTS)).invoke(null, rep);
            // True means only that the reflective call did not throw; it says nothing about
            // whether the cache changed.
            return true;
        } catch (Throwable t) { return false; }
    }

    /**
     * Block mapping into the One Enough Block cache: prefers {@code putBlockMapping(source, target)}
     * per source, falling back to {@code putReplacement} when that is unavailable.
     */
    public static boolean putBlockRule(List<String> sources, String target) {
        try {
            Class<?> c = Class.forName(OEB_CACHE);
            java.lang.reflect.Method m = c.getMethod("putBlockMapping", String.class, String.class);
            boolean any = false;
            for (String src : sources) {
                // any turns true once one source is accepted. A list where only some sources throw
                // still returns true and skips the fallback.
                try { m.invoke(null, src, target); any = true; } catch (Throwable ignored) { }
            }
            // any stays false only when every per-source call threw. A missing class or method
            // throws from getMethod into the catch below, which also leads to the fallback.
            if (any) return true;
        } catch (Throwable ignored) { }
        // Fallback: putReplacement with a Replacements object.
        Object rep = newReplacements(sources, target);
        if (rep == null) return false;
        try {
            Class.forName(OEB_CACHE).getMethod("putReplacement", Class.forName(REPLACEMENTS)).invoke(null, rep);
            return true;
        } catch (Throwable t) { return false; }
    }

    /** Last content hash written to the dynamic datapack. */
    private static int lastDatapackHash = 0;
    /** Last content hash written to rules.txt — skip the disk write when nothing changed. */
    private static int lastRulesDumpHash = 0;

    /**
     * Writes the current unification rules as a readable text list to
     * {@code config/KaledelightsCompat/rules.txt}, built from the same preset table and unify
     * config. Only written when the content changed or the file is missing.
     */
    private static void writeRulesDump(KaleConfig.Unify unify) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("# Kaledelights: Compatibility - current unification rules\n");
            sb.append("# AUTO-GENERATED by the mod on every reload; edits here are overwritten.\n");
            sb.append("# To change anything, edit unify.omniconf in this same folder (see HOW TO CHANGE below).\n");
            sb.append("# generated: ").append(java.time.LocalDateTime.now()
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).append("\n\n");

            // -- item unification, grouped, with each group's on/off state --
            Map<String, List<Rule>> byGroup = new LinkedHashMap<>();
            for (Rule r : itemPresets) byGroup.computeIfAbsent(r.group(), k -> new ArrayList<>()).add(r);
            int total = 0;
            sb.append("## ITEM UNIFICATION\n\n");
            for (Map.Entry<String, List<Rule>> e : byGroup.entrySet()) {
                // A group missing from presetGroups, or a missing config, shows as enabled. Only
                // an explicit false disables it.
                boolean on = unify == null || unify.presetGroups == null
                        || !Boolean.FALSE.equals(unify.presetGroups.get(e.getKey()));
                sb.append("### ").append(e.getKey())
                  .append(on ? "   [enabled]" : "   [DISABLED by you]").append('\n');
                for (Rule r : e.getValue()) {
                    for (String src : r.sources()) {
                        sb.append("    ").append(src).append(" to ").append(r.target()).append('\n');
                        total++;
                    }
                }
                sb.append('\n');
            }

            // -- block unification --
            sb.append("## BLOCK UNIFICATION\n\n");
            for (Rule r : blockPresets) {
                for (String src : r.sources()) {
                    sb.append("    ").append(src).append("  ->  ").append(r.target()).append('\n');
                    total++;
                }
            }
            sb.append('\n');

            // -- how to change it --
            sb.append("## HOW TO CHANGE THESE  (edit unify.omniconf in this folder, then run /reload)\n\n");
            sb.append("1) Disable one whole group    : \"Rule Groups\"     (set that group to false)\n");
            sb.append("2) Delete nothing at all      : \"Item Deletion\"   (B:AllowItemDeletion=false)\n");
            sb.append("3) Keep only a few items      : \"Blacklist\"       (list their IDs under S:Items < >)\n");
            sb.append("   (a blacklisted ID takes part in NO unification, built-in rules included -\n");
            sb.append("    this is the way to rescue a single item that would otherwise be deleted)\n");
            sb.append("4) Add your own unification   : \"Custom Mappings\" (S:Items < source_id to target_id >)\n");
            sb.append("   (for blocks use S:Blocks < ... >; use minecraft:air as the target to delete)\n\n");
            sb.append("Item and block IDs can be looked up in JEI (with advanced tooltips on) or in the mod's files.\n");

            String text = sb.toString();
            int hash = text.hashCode();
            Path out = FMLPaths.CONFIGDIR.get().resolve("KaledelightsCompat").resolve("rules.txt");
            // An absent/deleted rules.txt with an unchanged hash must STILL be re-generated: gate
            // the disk write on the file being present, not only on the content hash.
            if (hash == lastRulesDumpHash && Files.exists(out)) return;
            Files.createDirectories(out.getParent());
            Files.writeString(out, text, StandardCharsets.UTF_8);
            lastRulesDumpHash = hash;
            CfgLog.info(LOGGER, "已生成统一规则清单 {}（{} 条规则，供玩家查看/对照）",
                    "Generated the rule list {} ({} rules, for players to inspect)", out.getFileName(), total);
        } catch (Throwable t) {
            CfgLog.warn(LOGGER, "生成规则清单失败（已忽略）：{}", "Failed to generate the rule list (ignored): {}", t.toString());
        }
    }

    /**
     * Writes the player's custom item/block mappings as a datapack consumed by One Enough Item /
     * One Enough Block. Returns null when nothing is mapped and no pack was cleared, otherwise a
     * summary for the log.
     */
    public static String writeDynamicDatapack(KaleConfig.Unify unify) {
        try {
            // 「允许删除物品」= false 时，玩家自定义映射里指向 air 的条目一并不生效。
            boolean allowDelete = KaleConfig.allowItemDeletion();
            int skippedBySwitch = 0;
            List<JsonObject> itemRules = new ArrayList<>();
            // cleanMap trims keys and values, so " a:b " and "a:b" collapse into one key and the
            // later entry wins.
            for (Map.Entry<String, String> e : cleanMap(unify.customMappings).entrySet()) {
                // Only item mappings to air obey the deletion switch; block mappings to air are
                // always written.
                if (!allowDelete && "minecraft:air".equals(e.getValue())) {
                    skippedBySwitch++;
                    continue;
                }
                JsonObject o = new JsonObject();
                JsonArray arr = new JsonArray(); arr.add(e.getKey());
                o.add("matchItems", arr);
                o.addProperty("resultItems", e.getValue());
                itemRules.add(o);
            }
            if (skippedBySwitch > 0) {
                CfgLog.info(LOGGER, "「允许删除物品」= false —— 已跳过玩家自定义映射中指向 air 的 {} 条",
                        "\"Allow item deletion\" = false - skipped {} custom mapping(s) that target air", skippedBySwitch);
            }
            List<JsonObject> blockRules = new ArrayList<>();
            for (Map.Entry<String, String> e : cleanMap(unify.blockMappings).entrySet()) {
                JsonObject o = new JsonObject();
                JsonArray arr = new JsonArray(); arr.add(e.getKey());
                o.add("matchBlocks", arr);
                o.addProperty("resultBlocks", e.getValue());
                blockRules.add(o);
            }

            // With nothing mapped, packs already on disk are still rewritten with empty rule lists,
            // so removed mappings stop applying; writeOnePack creates no new pack for them.

            String itemJson = new Gson().toJson(itemRules);
            String blockJson = new Gson().toJson(blockRules);
            String mcmeta = "{\n  \"pack\": {\n    \"pack_format\": 15,\n"
                    + "    \"description\": \"Kaledelights Compat - player unification rules (auto-generated)\"\n  }\n}\n";

            // Write the same pack to <gameDir>/datapacks, to every world under saves/, and to the
            // level-name world named in server.properties.
            int hash = (itemJson + "||" + blockJson).hashCode();
            StringBuilder written = new StringBuilder();
            int count = 0;
            if (writeOnePack(FMLPaths.GAMEDIR.get().resolve("datapacks"), itemJson, blockJson, mcmeta)) { count++; written.append("\n        - <gameDir>/datapacks/kaledelights_config"); }
            Path saves = FMLPaths.GAMEDIR.get().resolve("saves");
            if (Files.isDirectory(saves)) {
                try (Stream<Path> dirs = Files.list(saves)) {
                    // The method reference lets the stream drive the loop, and the
                    // try-with-resources closes the directory listing. A world that cannot be
                    // written only makes writeOnePack return false for that world.
                    for (Path world : (Iterable<Path>) dirs::iterator) {
                        if (Files.isDirectory(world)
                                && writeOnePack(world.resolve("datapacks"), itemJson, blockJson, mcmeta)) {
                            count++;
                            written.append("\n        - saves/").append(world.getFileName())
                                    .append("/datapacks/kaledelights_config");
                        }
                    }
                }
            }
            {
                // Dedicated server: the world directory comes from level-name in server.properties.
                Path serverProps = FMLPaths.GAMEDIR.get().resolve("server.properties");
                if (Files.isRegularFile(serverProps)) {
                    String levelName = "world";
                    // The labeled break leaves the try at the first level-name line. A blank value
                    // or a read failure keeps the "world" default.
                    read: try {
                        for (String line : Files.readAllLines(serverProps, StandardCharsets.UTF_8)) {
                            String t = line.trim();
                            if (t.startsWith("level-name=")) {
                                String v = t.substring("level-name=".length()).trim();
                                if (!v.isEmpty()) levelName = v;
                                break read;
                            }
                        }
                    } catch (Throwable ignored) { }
                    Path world = FMLPaths.GAMEDIR.get().resolve(levelName);
                    if (Files.isDirectory(world)
                            && writeOnePack(world.resolve("datapacks"), itemJson, blockJson, mcmeta)) {
                        count++;
                        written.append("\n        - ").append(levelName)
                                .append("/datapacks/kaledelights_config  [专用服务器世界]");
                    }
                }
            }

            if (count == 0 && itemRules.isEmpty() && blockRules.isEmpty()) return null; // nothing mapped
            // count includes only targets actually rewritten, because writeOnePack returns false
            // for a target that already holds the same JSON. The "unchanged" text needs both an
            // equal hash and no rewrite.
            if (hash == lastDatapackHash && count == 0) return "\n    [动态数据包] 内容未变化，跳过写入";
            lastDatapackHash = hash;
            if (count == 0) return "\n    [动态数据包·警告] 没有可写入的目标目录";
            return "\n    [动态数据包] 已写出 " + (itemRules.size() + blockRules.size())
                    + " 条自定义规则，共 " + count + " 处：" + written;
        } catch (Throwable t) {
            return "\n    [动态数据包·失败] " + t;
        }
    }

    /** Writes the dynamic pack (pack.mcmeta + replacements jsons) into one datapacks dir, skipping
     *  the disk writes when the files there already hold the same content. Returns true when it
     *  wrote/updated the pack there. */
    private static boolean writeOnePack(Path datapacksDir, String itemJson, String blockJson, String mcmeta) {
        try {
            Path root = datapacksDir.resolve("kaledelights_config");
            Path mc = root.resolve("pack.mcmeta");
            Path itemFile = root.resolve("data/oei/replacements/player_config.json");
            Path blockFile = root.resolve("data/oeb/replacements/player_config.json");
            // A target is skipped only when all three files exist and both JSON files equal Gson's
            // output exactly. The content of pack.mcmeta is never compared, and any whitespace
            // edit to a JSON file causes a full rewrite.
            if (Files.exists(mc) && Files.exists(itemFile)
                    && Files.exists(blockFile)
                    && itemJson.equals(Files.readString(itemFile, StandardCharsets.UTF_8))
                    && blockJson.equals(Files.readString(blockFile, StandardCharsets.UTF_8))) {
                return false; // unchanged for this target → skip writing it again
            }
            if ("[]".equals(itemJson) && "[]".equals(blockJson) && !Files.exists(root)) return false; // no pack here to clear
            // Creating the data directories also creates root, which pack.mcmeta needs as its
            // parent.
            Files.createDirectories(itemFile.getParent());
            Files.createDirectories(blockFile.getParent());
            Files.writeString(mc, mcmeta, StandardCharsets.UTF_8);
            Files.writeString(itemFile, itemJson, StandardCharsets.UTF_8);
            Files.writeString(blockFile, blockJson, StandardCharsets.UTF_8);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** New a Replacements(源列表, 目标, Optional.empty()) by reflection; null when unavailable. */
    private static Object newReplacements(List<String> sources, String target) {
        try {
            Class<?> rc = Class.forName(REPLACEMENTS);
            return rc.getConstructor(List.class, String.class, Optional.class)
                     .newInstance(new ArrayList<>(sources), target, Optional.empty());
        } catch (Throwable t) {
            return null;
        }
    }

    // ---- preset table ----

    /** Every PRESET item-unification rule (after Youkai namespace filtering). */
    public static List<Rule> itemPresets() { loadPresets(); return itemPresets; }

    /** Every PRESET block-unification rule (after Youkai namespace filtering). */
    public static List<Rule> blockPresets() { loadPresets(); return blockPresets; }

    private static void loadPresets() {
        // itemPresets doubles as the loaded flag. Both lists are assigned even when the resource
        // is missing or unreadable, so a failed read leaves only the rules parsed before the
        // failure, possibly none, and is not retried while itemPresets stays non-null.
        if (itemPresets != null) return;
        List<Rule> items = new ArrayList<>();
        List<Rule> blocks = new ArrayList<>();
        try (InputStream in = UnifyRuleApplier.class.getResourceAsStream("/meltevia/unify_presets.json")) {
            if (in != null) {
                JsonObject root = new Gson().fromJson(new java.io.InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                readRules(root.getAsJsonArray("物品规则"), items);
                readRules(root.getAsJsonArray("方块规则"), blocks);
            }
        } catch (Throwable t) {
            CfgLog.warn(LOGGER, "预设规则表读取失败：{}",
                    "Failed to read the preset rule table: {}", t.toString());
        }
        itemPresets = filterByYkNamespace(items);
        blockPresets = filterByYkNamespace(blocks);
        CfgLog.info(LOGGER, "预设规则表已载入：物品 {} 条 / 方块 {} 条（已按在场的妖怪系模组过滤）",
                "Preset rule table loaded: {} item rules / {} block rules (filtered by the Youkai mod present)", itemPresets.size(), blockPresets.size());
    }

    /**
     * Drop any preset rule that names the OTHER Youkai mod's namespace as its target or source,
     * so only rules for the Youkai mod actually present stay in force. Player custom mappings are
     * not filtered here.
     */
    private static List<Rule> filterByYkNamespace(List<Rule> rules) {
        try {
            if (!YkCompat.isLoaded()) return rules;
            String here = YkCompat.namespace();
            // Exactly two namespaces are assumed: any namespace other than youkaisfeasts treats
            // youkaisfeasts as the other one. With no Youkai mod loaded, or on an error, rules
            // naming either namespace stay.
            String other = here.equals("youkaisfeasts") ? "youkaishomecoming" : "youkaisfeasts";
            String prefix = other + ":";
            List<Rule> out = new ArrayList<>(rules.size());
            for (Rule r : rules) {
                boolean foreign = (r.target() != null && r.target().startsWith(prefix))
                        || r.sources().stream().anyMatch(s -> s != null && s.startsWith(prefix));
                if (!foreign) out.add(r);
            }
            return out;
        } catch (Throwable t) {
            return rules;
        }
    }

    private static void readRules(JsonArray arr, List<Rule> out) {
        if (arr == null) return;
        for (JsonElement el : arr) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            String group = o.has("group") ? o.get("group").getAsString() : "";
            String target = o.has("target") ? o.get("target").getAsString() : "";
            List<String> srcs = new ArrayList<>();
            if (o.has("sources")) for (JsonElement s : o.getAsJsonArray("sources")) srcs.add(s.getAsString());
            // A rule needs at least one source and a non-empty target. A missing group becomes "",
            // which does not start with "_" and so can be switched off under the "" key. A
            // non-string field throws out to loadPresets' catch.
            if (!srcs.isEmpty() && !target.isEmpty()) out.add(new Rule(group, srcs, target));
        }
    }

    // ================= shared removal semantics =================

    /** Memoized result of {@link #bannedItemSources()}; cleared on every {@link #apply()}. */
    private static volatile Set<String> bannedCache = null;

    /**
     * The banned item sources: the server-synced set when present, otherwise the blacklist plus
     * every source of a switched-off preset group.
     */
    public static Set<String> bannedItemSources() {
        Set<String> synced = SyncedRuleConfig.syncedBannedSources();
        // A synced set from the server wins and is returned as is; it neither reads nor fills the
        // memo.
        if (synced != null) {
            return synced;
        }
        // Memoized per reload (cleared at the top of apply()).
        Set<String> cached = bannedCache;
        if (cached != null) {
            return cached;
        }
        Set<String> out = new LinkedHashSet<>();
        try {
            KaleConfig.Unify u = KaleConfig.unify();
            if (u == null) {
                return out; // config not bound yet — deliberately NOT memoized
            }
            out.addAll(clean(u.blacklist));
            loadPresets();
            if (u.presetGroups != null) {
                for (Rule r : itemPresets) {
                    // Groups whose name starts with "_" cannot be switched off.
                    if (r.group() == null || r.group().startsWith("_")) continue;
                    if (Boolean.FALSE.equals(u.presetGroups.get(r.group()))) out.addAll(r.sources());
                }
            }
        } catch (Throwable ignored) {
        }
        // A failure part-way through still memoizes whatever was collected until the next apply()
        // clears it.
        bannedCache = out;
        return out;
    }

    /**
     * Every item the presets map to {@code minecraft:air} (preset rules whose group is on, minus
     * the blacklist) plus custom mappings to air — an EMPTY set while the 「允许删除物品」 switch is off.
     */
    public static Set<String> deletedItemIds() {
        Set<String> out = new LinkedHashSet<>();
        try {
            if (!KaleConfig.allowItemDeletion()) return out;
            loadPresets();
            KaleConfig.Unify u = KaleConfig.unify();
            // With no config bound, the blacklist is empty and no group counts as off, so every
            // preset air source is returned.
            Set<String> blacklist = new LinkedHashSet<>(u == null ? List.of() : clean(u.blacklist));
            for (Rule r : itemPresets) {
                if (!"minecraft:air".equals(r.target())) continue;
                if (r.group() != null && !r.group().startsWith("_") && u != null
                        && u.presetGroups != null && Boolean.FALSE.equals(u.presetGroups.get(r.group()))) continue;
                for (String s : r.sources()) if (s != null && !blacklist.contains(s)) out.add(s);
            }
            if (u != null) for (Map.Entry<String, String> e : cleanMap(u.customMappings).entrySet()) { // custom→空气 也是删除（换目标的不算）
                if ("minecraft:air".equals(e.getValue()) && !blacklist.contains(e.getKey())) out.add(e.getKey());
            }
        } catch (Throwable ignored) { }
        return out;
    }

    /**
     * The item {@code itemId} is unified to — its preset target (group on, not blacklisted) or its
     * custom mapping target — or {@code null} when nothing maps it, it is deleted (air), or the
     * target is not a registered item.
     */
    public static String unifiedTarget(String itemId) {
        if (itemId == null || itemId.isEmpty()) return null;
        try {
            loadPresets();
            KaleConfig.Unify u = KaleConfig.unify();
            Set<String> blacklist = new LinkedHashSet<>(u == null ? List.of() : clean(u.blacklist));
            if (blacklist.contains(itemId)) return null; // blacklisted item maps to nothing
            for (Rule r : itemPresets) {
                // The first enabled preset listing the item decides. A preset to air returns null
                // without consulting custom mappings. A preset whose target is not registered
                // falls through to later presets, then to the custom mapping.
                if (!r.sources().contains(itemId)) continue;
                if (r.group() != null && !r.group().startsWith("_") && u != null
                        && u.presetGroups != null && Boolean.FALSE.equals(u.presetGroups.get(r.group()))) continue;
                if ("minecraft:air".equals(r.target())) return null; // 被删除 — nothing to jump to
                if (itemExists(r.target())) return r.target();
            }
            if (u != null) {
                String target = cleanMap(u.customMappings).get(itemId);
                if (target != null && !"minecraft:air".equals(target) && itemExists(target)) return target;
            }
        } catch (Throwable ignored) { }
        return null;
    }

    private static boolean itemExists(String id) {
        try {
            // Any exception counts as not registered.
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            return rl != null && BuiltInRegistries.f_257033_.m_7804_(rl);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True when a rule must NOT enter the cache: its source is in {@link #bannedItemSources()}, or
     * it targets air while the 「允许删除物品」 switch is off. Returns false on any error.
     */
    public static boolean shouldDropRule(String source, String target) {
        try {
            // While rules are synced from the server, this checks the server's banned set.
            if (source != null && bannedItemSources().contains(source)) return true;
            return "minecraft:air".equals(target) && !KaleConfig.allowItemDeletion();
        } catch (Throwable ignored) {
            // On an error the rule is kept, not dropped.
            return false;
        }
    }

    /**
     * Null, blank and "_"-prefixed entries are dropped, and the remaining values are trimmed.
     */
    private static List<String> clean(List<String> raw) {
        List<String> out = new ArrayList<>();
        if (raw == null) return out;
        for (String s : raw) {
            if (s == null) continue;
            String v = s.trim();
            if (!v.isEmpty() && !v.startsWith("_")) out.add(v);
        }
        return out;
    }

    private static Map<String, String> cleanMap(Map<String, String> raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String k = e.getKey() == null ? "" : e.getKey().trim();
            String v = e.getValue() == null ? "" : e.getValue().trim();
            if (!k.isEmpty() && !k.startsWith("_") && !v.isEmpty()) out.put(k, v);
        }
        return out;
    }
}
