/*
 * Rewrites a recipe JSON map in place, adding converted copies of cooking-pot and steamer recipes
 * between pairs of mods; it never removes or overwrites an existing key. migrate is the single
 * entry point. It runs the two steamer passes in their own try block first. Then, only when both
 * pot mods are loaded, it runs a forward and a backward pot pass over one snapshot of the map.
 * Each pass collects the result ids the target type already produces, checks each source recipe's
 * items against the registry, builds a new JSON object and stores it under a generated key that
 * every pass recognises and skips. Counters per direction are logged after each pass.
 */
package com.meltevia.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltevia.config.UnifyRuleApplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 双向配方迁移（就地改写配方 map）：
 *  • FD cooking → KK stockpot（正向）
 *  • KK stockpot → FD cooking（反向）
 *  • KK steamer ↔ 蒸笼模组（*:steaming），保留源 conditions 并附加目标模组加载条件
 *
 * 源配方中出现物品注册表里不存在的材料/容器时整条跳过；目标侧已有同产物的配方也跳过。
 * 原 map 只增不减，新条目以 kdcompat_gen/<原命名空间>/<原路径> 命名；异常由 migrate() 捕获并记日志。
 */
public final class RecipeMigrator {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia/recipe-migrator");
    public static final String MODID = "meltevia";
    // 本模组生成配方的路径前缀；扫描时据此识别并跳过已生成条目，防止二次迁移。
    public static final String GEN_PREFIX = "kdcompat_gen/";

    /** 锅迁移涉及的模组与配方类型。 */
    private static final String FD_MOD = "farmersdelight";
    private static final String KK_MOD = "kaleidoscope_cookery";
    private static final String FD_TYPE = FD_MOD + ":cooking";
    private static final String KK_TYPE = KK_MOD + ":stockpot";
    /** 生成的 KK 锅配方所用默认贴图与气泡颜色。 */
    private static final String KK_DEFAULT_COOKING_TEXTURE = "kaleidoscope_cookery:stockpot/default_cooking";
    private static final String KK_DEFAULT_FINISHED_TEXTURE = "kaleidoscope_cookery:stockpot/default_finished";
    private static final int KK_DEFAULT_COOKING_BUBBLE = 16772291;
    private static final int KK_DEFAULT_FINISHED_BUBBLE = 16034443;
    /** 生成的 KK 锅配方固定使用的汤底。 */
    private static final String KK_DEFAULT_SOUP_BASE = "minecraft:water";
    /** 源配方缺少时间字段时的默认值。 */
    private static final int FD_DEFAULT_TIME = 200;
    /** 生成的 FD cooking 配方固定 experience。 */
    private static final float FD_DEFAULT_EXPERIENCE = 1f;
    /** 配料数量上限——正向 KK 9；反向 FD 6。 */
    private static final int MAX_INGREDIENTS_FD = 6;
    /**
     * Limits follow the target: the forward pass (FD source, KK target) allows 9 and the backward
     * pass allows 6. So a 7-ingredient FD recipe is converted, but a 7-ingredient KK recipe is
     * skipped.
     */
    private static final int MAX_INGREDIENTS_KK = 9;
    private static final String YK_STEAMING_SUFFIX = ":steaming";
    /** 蒸笼时间换算：KK cook_tick = 蒸笼模组 cookingtime × 6。 */
    private static final int STEAMER_TIME_FACTOR = 6;
    /**
     * Fallbacks when the source time is missing or unreadable: a KK steamer recipe without
     * cook_tick gives cookingtime 1200 / 6 = 200, and a steaming recipe without cookingtime gives
     * cook_tick 200 × 6 = 1200, so the two defaults map onto each other.
     */
    private static final int KK_DEFAULT_COOK_TICK = 1200;
    private static final int YK_DEFAULT_COOKING_TIME = 200;

    private RecipeMigrator() {}

    /**
     * Counters for one pot direction. Each skip path in migrateOne bumps exactly one counter, and
     * the two example maps are filled only together with skippedUnknownItem and
     * skippedNoContainer.
     */
    private static final class Stats {
        int migrated = 0, skippedGenerated = 0, skippedDuplicate = 0;
        int skippedNoContainer = 0, skippedUnknownItem = 0;
        int skippedNested = 0, skippedTooMany = 0, skippedBadJson = 0;
        /** 未加载物品 id → 出现次数。 */
        final Map<String, Integer> unknownItemExamples = new HashMap<>();
        /** 缺失容器 item id → 出现次数。 */
        final Map<String, Integer> noContainerExamples = new HashMap<>();
        /**
         * Sum of all skip counters, used by report and by the final total line in migrate.
         */
        int totalSkipped() {
            return skippedGenerated + skippedDuplicate
                    + skippedNoContainer + skippedUnknownItem + skippedNested
                    + skippedTooMany + skippedBadJson;
        }
    }

    /** 就地迁移配方；任何异常仅记日志。 */
    public static void migrate(Map<ResourceLocation, JsonElement> map) {
        // A null map is ignored without any log line.
        if (map == null) return;
        // 独立隔离块：蒸笼迁移异常不影响锅的双向迁移。
        try {
            migrateSteamers(map);
        } catch (Throwable t) {
            LOGGER.error("[蒸笼迁移] 发生异常，已放弃本次迁移（原版配方不受影响）/ {}", "[Steamer migration] Unexpected error; this round of steamer migration was skipped (vanilla recipes are unaffected)", t);
        }
        // The steamer passes above run whatever these flags say; only the pot migration needs both
        // mods.
        boolean hasFd = ModList.get().isLoaded(FD_MOD);
        boolean hasKk = ModList.get().isLoaded(KK_MOD);
        if (!hasFd || !hasKk) {
            LOGGER.info("[配方迁移] 未执行锅迁移：{}={}, {}={}（需两者同时存在）",
                    FD_MOD, hasFd, KK_MOD, hasKk);
            return;
        }
        // A throw from any entry ends both pot passes at that point. Entries already put into the
        // map stay there, and no report or summary is logged.
        try {
            Stats forward = new Stats();
            Stats backward = new Stats();
            // 预扫两侧非生成配方的产物集合，用于去重
            Set<String> kkResults = collectResults(map, KK_TYPE);
            // Both sets are built before anything is added. migrateOne adds each new result to the
            // set it is given, so when two sources share a result in one direction, only the first
            // in snapshot order is converted.
            Set<String> fdResults = collectResults(map, FD_TYPE);
            // 两个方向遍历同一份迁移前快照，本趟新生成的条目不参与源扫描
            List<Map.Entry<ResourceLocation, JsonElement>> snapshot = new ArrayList<>(map.entrySet());
            // Both loops run over the same snapshot, so a KK recipe generated in the forward loop
            // is never a source for the backward loop.
            for (Map.Entry<ResourceLocation, JsonElement> e : snapshot)
                migrateOne(map, e, FD_TYPE, KK_TYPE, kkResults, forward, true);
            for (Map.Entry<ResourceLocation, JsonElement> e : snapshot)
                migrateOne(map, e, KK_TYPE, FD_TYPE, fdResults, backward, false);
            report(forward, "fd:cooking → kk:stockpot");
            report(backward, "kk:stockpot → fd:cooking");
            int total = forward.migrated + backward.migrated;
            int skipped = forward.totalSkipped() + backward.totalSkipped();
            LOGGER.info("[配方迁移] 执行完毕：新生成 {} 条，跳过 {} 条（明细见上）", total, skipped);
        } catch (Throwable t) {
            LOGGER.error("[配方迁移] 发生异常，已放弃本次迁移（原版配方不受影响）", t);
        }
    }

    /**
     * Counters for one steamer direction. Unlike Stats it has no example maps, and skippedBad also
     * absorbs any exception thrown while one entry is handled.
     */
    private static final class SteamerStats {
        int migrated;
        int skippedGenerated;
        int skippedDuplicate;   // 目标已有同产物配方或同 id 已生成
        int skippedUnknown;     // 材料物品当前未注册
        int skippedDeleted;     // 产物/统一后结果是本整合包已删除物品
        int skippedLossy;       // 目标格式无法无损承载 result NBT/count
        int skippedBad;         // JSON/字段异常

        int totalSkipped() {
            return skippedGenerated + skippedDuplicate + skippedUnknown
                    + skippedDeleted + skippedLossy + skippedBad;
        }
    }

    /**
     * 双向蒸笼迁移：仅当两侧蒸笼模组同时在场（SteamerCompat.canMigrate）才做。
     * 蒸笼模组侧类型为 {@code SteamerCompat.primaryYkMod()} + ":steaming"。
     */
    private static void migrateSteamers(Map<ResourceLocation, JsonElement> map) {
        if (!SteamerCompat.canMigrate()) {
            LOGGER.info("[蒸笼迁移] 未执行（kk={}, yk={}；需要两个蒸笼模组同时在场）", SteamerCompat.kkLoaded(), SteamerCompat.ykLoaded());
            return;
        }
        // A null mod id ends the steamer migration silently, without the log line written when
        // canMigrate fails.
        String ykMod = SteamerCompat.primaryYkMod();
        if (ykMod == null) return;
        String ykType = ykMod + YK_STEAMING_SUFFIX;
        // KK to the other mod first, then back. The second call collects results and takes its
        // snapshot after the first has written to the map, but generated-prefix entries are
        // excluded from both, so fresh output is neither counted as an existing result nor
        // converted again.
        migrateSteamerOneWay(map, SteamerCompat.KK_STEAMER, ykType, true);
        migrateSteamerOneWay(map, ykType, SteamerCompat.KK_STEAMER, false);
    }

    /** 单向（from-type → to-type）蒸笼迁移；产物集合增量维护以防重复。 */
    private static void migrateSteamerOneWay(Map<ResourceLocation, JsonElement> map,
                                             String fromType, String toType, boolean kkToYk) {
        // Holds raw result ids of original target recipes. migrateSteamerOne compares the possibly
        // unified result against it and adds each generated result, so later sources with the same
        // final result count as duplicates.
        Set<String> existingResults = collectResults(map, toType);
        Set<String> deletedItems = UnifyRuleApplier.deletedItemIds();
        List<Map.Entry<ResourceLocation, JsonElement>> snapshot = new ArrayList<>(map.entrySet());
        SteamerStats stats = new SteamerStats();
        for (Map.Entry<ResourceLocation, JsonElement> entry : snapshot) {
            try {
                // Any throw while handling one entry counts as skippedBad, and the loop moves on
                // to the next entry.
                migrateSteamerOne(map, entry, fromType, toType, kkToYk, existingResults, deletedItems, stats);
            } catch (Throwable t) {
                stats.skippedBad++;   // 单条隔离
            }
        }
        String direction = fromType + " -> " + toType;
        // Logs once in Chinese and once in English, and logs nothing when every counter is zero.
        if (stats.migrated > 0 || stats.totalSkipped() > 0) {
            LOGGER.info("[蒸笼迁移] {}：生成 {} 条 | 跳过 {} 条（目标已有同产物 {} / 物品未加载 {} / 产物被删 {} / 无法无损转换 {} / JSON 异常 {} / 已生成配方 {}）",
                    direction, stats.migrated, stats.totalSkipped(), stats.skippedDuplicate, stats.skippedUnknown, stats.skippedDeleted, stats.skippedLossy, stats.skippedBad, stats.skippedGenerated);
            LOGGER.info("[Steamer migration] {}: generated {} / skipped {} (duplicate result {}, unknown item {}, deleted result {}, lossy {}, bad json {}, generated {})",
                    direction, stats.migrated, stats.totalSkipped(), stats.skippedDuplicate, stats.skippedUnknown, stats.skippedDeleted, stats.skippedLossy, stats.skippedBad, stats.skippedGenerated);
        }
    }

    /** 单条蒸笼迁移：先检查产物删除/统一/去重与材料存在性，再转换写入。 */
    private static void migrateSteamerOne(Map<ResourceLocation, JsonElement> map,
                                          Map.Entry<ResourceLocation, JsonElement> entry,
                                          String fromType, String toType, boolean kkToYk,
                                          Set<String> existingResults, Set<String> deletedItems, SteamerStats stats) {
        ResourceLocation id = entry.getKey();
        // Here the generated-prefix check runs before the type check, so every generated entry in
        // the map is counted, whatever its type; migrateOne checks type first.
        if (MODID.equals(id.m_135827_()) && id.m_135815_().startsWith(GEN_PREFIX)) { stats.skippedGenerated++; return; }
        JsonObject src = asObject(entry.getValue());
        if (src == null || !fromType.equals(typeOf(src))) return;
        String resultItem = resultItemOf(src);
        // A missing result and a minecraft:air result are both counted as bad.
        if (resultItem == null || "minecraft:air".equals(resultItem)) { stats.skippedBad++; return; }
        if (deletedItems.contains(resultItem)) { stats.skippedDeleted++; return; }
        // A deleted original has already stopped above. Otherwise the unified target is used when
        // one is given and it is registered; if not, the original id is kept. Example: if X
        // unifies to Y and Y is registered, both the duplicate check and the output use Y.
        String finalResult = UnifyRuleApplier.unifiedTarget(resultItem);
        if (finalResult == null) finalResult = resultItem;
        // 统一目标未注册时退回原产物。
        if (!itemExists(finalResult)) finalResult = resultItem;
        // Checked again because the unified target itself may be in the deleted set.
        if (deletedItems.contains(finalResult)) { stats.skippedDeleted++; return; }
        if (existingResults.contains(finalResult)) { stats.skippedDuplicate++; return; }   // 目标已有同产物
        JsonElement ingredient = src.get("ingredient");
        if (ingredient == null || ingredient.isJsonNull()) { stats.skippedBad++; return; }
        // Only explicit item keys are checked, so tag-based ingredients pass this step.
        if (firstUnknownIngredient(ingredient) != null) { stats.skippedUnknown++; return; }
        JsonObject dst = kkToYk
                ? toYkSteamer(src, toType, finalResult)
                : toKkSteamer(src, finalResult);
        if (dst == null) { stats.skippedLossy++; return; }
        // The extra steamer/ segment keeps these keys apart from the pot keys that migrateOne
        // builds from the same source id.
        ResourceLocation newId = new ResourceLocation(MODID, GEN_PREFIX + "steamer/" + id.m_135827_() + "/" + id.m_135815_());
        // An existing generated key is left untouched and counted as a duplicate, so a map that
        // already holds this output gains nothing new.
        if (map.containsKey(newId)) { stats.skippedDuplicate++; return; }
        map.put(newId, dst);
        // Recording the final result blocks later sources in this direction that have the same
        // result.
        existingResults.add(finalResult);
        stats.migrated++;
    }

    /**
     * kk:steamer → *:steaming。
     * 目标只承载单个产物 id：结果含 NBT 或 count ≠ 1 时返回 null（跳过）。
     * cookingtime = cook_tick / 6（至少 1）。
     */
    private static JsonObject toYkSteamer(JsonObject kk, String ykType, String resultId) {
        // A missing or non-object result counts as count 1 with no NBT. A result such as
        // {"item":"a","count":2}, or any result with an nbt key, returns null and is counted as
        // lossy, because the output result is only a bare id string.
        JsonObject result = asObject(kk.get("result"));
        int count = result == null ? 1 : intOf(result, "count", 1);
        if (count != 1 || (result != null && result.has("nbt"))) {
            return null;
        }
        // The text before the first colon of the type is used as the mod id in the added load
        // condition.
        String ykMod = ykType.substring(0, ykType.indexOf(':'));
        JsonObject o = new JsonObject();
        o.addProperty("type", ykType);
        // Not null here, because migrateSteamerOne already returned on a missing or null
        // ingredient. deepCopy keeps the output separate from the source tree.
        o.add("ingredient", kk.get("ingredient").deepCopy());
        o.addProperty("result", resultId);
        // This is integer division: cook_tick 1200 and cook_tick 1205 both give 200, and anything
        // below 6 gives 0, which Math.max raises to 1.
        o.addProperty("cookingtime", Math.max(1, intOf(kk, "cook_tick", KK_DEFAULT_COOK_TICK) / STEAMER_TIME_FACTOR));
        // Experience and category are fixed values and are not read from the source.
        o.addProperty("experience", 0f);
        o.addProperty("category", "misc");
        o.add("conditions", mergeConditions(kk, ykMod));
        return o;
    }

    /** *:steaming → kk:steamer。cook_tick = cookingtime × 6（至少 1），保留 count。 */
    private static JsonObject toKkSteamer(JsonObject yk, String resultId) {
        // migrateSteamerOne always passes a non-null id, since it falls back to the original
        // result, which it has already checked.
        if (resultId == null) return null;
        JsonObject srcResult = asObject(yk.get("result"));
        // Unlike the other direction, count is kept. A count of 1 is left out, and any other
        // value, including 0 or a negative, is written as it is. NBT on the source result is not
        // carried over.
        int count = srcResult == null ? 1 : intOf(srcResult, "count", 1);
        JsonObject result = new JsonObject();
        result.addProperty("item", resultId);
        if (count != 1) result.addProperty("count", count);
        JsonObject o = new JsonObject();
        o.addProperty("type", SteamerCompat.KK_STEAMER);
        o.add("ingredient", yk.get("ingredient").deepCopy());
        o.add("result", result);
        // cookingtime 200 gives 1200. A product beyond int range wraps under Java int arithmetic;
        // a wrapped negative, like a zero or negative source, ends up as 1.
        o.addProperty("cook_tick", Math.max(1, intOf(yk, "cookingtime", YK_DEFAULT_COOKING_TIME) * STEAMER_TIME_FACTOR));
        o.add("conditions", mergeConditions(yk, KK_MOD));
        return o;
    }

    /** 返回配料中首个未注册的显式 item id（数组递归检查），没有则返回 null。 */
    private static String firstUnknownIngredient(JsonElement ingredient) {
        if (ingredient == null || ingredient.isJsonNull()) {
            return null;
        }
        // Array elements are alternatives. Each child is checked in order, nested arrays included,
        // and the first unknown id is returned.
        if (ingredient.isJsonArray()) {
            for (JsonElement child : ingredient.getAsJsonArray()) {
                String bad = firstUnknownIngredient(child);
                if (bad != null) {
                    return bad;
                }
            }
            return null;
        }
        // Elements that are neither objects nor arrays, such as bare strings, are not checked and
        // count as known.
        JsonObject o = asObject(ingredient);
        if (o == null) {
            return null;
        }
        // Only the item key is read, so an object that carries only a tag or an id key passes.
        JsonElement item = o.get("item");
        if (item != null && item.isJsonPrimitive()) {
            String id = item.getAsString();
            if (!itemExists(id)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Converts one pot recipe in the given direction. The checks run in a fixed order, and the
     * first one that fails decides which counter is bumped. Entries of other types return before
     * any counting. The forward flag picks the ingredient limit, the container field name and the
     * converter.
     */
    private static void migrateOne(Map<ResourceLocation, JsonElement> map,
                                   Map.Entry<ResourceLocation, JsonElement> entry,
                                   String fromType, String toType, Set<String> existingResults, Stats stats, boolean forward) {
        ResourceLocation id = entry.getKey();
        JsonObject src = asObject(entry.getValue());
        if (src == null || !fromType.equals(typeOf(src))) return;
        if (MODID.equals(id.m_135827_()) && id.m_135815_().startsWith(GEN_PREFIX)) { stats.skippedGenerated++; return; }
        String resultItem = resultItemOf(src);
        if (resultItem == null) { stats.skippedBadJson++; return; }
        // The raw result id is used here, with no unification or deletion check as in the steamer
        // path.
        if (existingResults.contains(resultItem)) { stats.skippedDuplicate++; return; }   // 目标侧已有同产物
        JsonElement ingredients = src.get("ingredients");
        if (ingredients == null || !ingredients.isJsonArray()) { stats.skippedBadJson++; return; }
        // Unknown items are checked before nesting, so a recipe with both problems counts as an
        // unknown item. Only the first unknown id of each recipe is recorded as an example.
        String badItem = firstUnknownItem(ingredients);
        if (badItem != null) { stats.skippedUnknownItem++; stats.unknownItemExamples.merge(badItem, 1, Integer::sum); return; }
        if (hasNestedArray(ingredients)) { stats.skippedNested++; return; }   // 嵌套数组配料不迁移
        int max = forward ? MAX_INGREDIENTS_KK : MAX_INGREDIENTS_FD;
        if (ingredients.getAsJsonArray().size() > max) { stats.skippedTooMany++; return; }
        // 容器：正向读 FD 的 container，反向读 KK 的 carrier；缺省时不补。
        JsonObject container = forward ? asObject(src.get("container")) : asObject(src.get("carrier"));
        // A container present without an item or id key counts as bad JSON; one whose id is not
        // registered is counted with an example under skippedNoContainer.
        if (container != null) {
            String containerId = containerItemOf(container);
            if (containerId == null) { stats.skippedBadJson++; return; }
            if (!itemExists(containerId)) { stats.skippedNoContainer++; stats.noContainerExamples.merge(containerId, 1, Integer::sum); return; }
        }
        JsonObject dst = forward ? toKk(src, container) : toFd(src, container);
        if (dst == null) { stats.skippedBadJson++; return; }
        ResourceLocation newId = new ResourceLocation(MODID, GEN_PREFIX + id.m_135827_() + "/" + id.m_135815_());
        if (map.containsKey(newId)) { stats.skippedDuplicate++; return; }   // 同 id 已存在 → 不覆盖
        map.put(newId, dst);
        existingResults.add(resultItem);
        stats.migrated++;
    }

    /**
     * Scans only top-level objects that have a primitive item key. Nested arrays are not entered,
     * since hasNestedArray rejects such recipes right after this check.
     */
    private static String firstUnknownItem(JsonElement ingredients) {
        for (JsonElement e : ingredients.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonElement item = e.getAsJsonObject().get("item");
            if (item == null || !item.isJsonPrimitive()) continue;
            String id = item.getAsString();
            if (!itemExists(id)) return id;
        }
        return null;
    }

    private static boolean hasNestedArray(JsonElement ingredients) {
        for (JsonElement e : ingredients.getAsJsonArray()) {
            if (e.isJsonArray()) return true;
        }
        return false;
    }

    /** FD → KK。conditions 并集保留 + 附加 kaleidoscope_cookery 加载条件。
     *  time 缺省 200；soup_base、贴图与气泡颜色使用固定默认值。 */
    private static JsonObject toKk(JsonObject fd, JsonObject container) {
        // ingredients and result are added as the source's own elements rather than through
        // deepCopy, unlike the steamer converters.
        JsonObject o = new JsonObject();
        o.addProperty("type", KK_TYPE);
        copy(o, fd, "ingredients");
        copy(o, fd, "result");
        // The FD container object is reused unchanged as the KK carrier; no carrier key is written
        // when the source has none.
        if (container != null) o.add("carrier", container);
        // FD cookingtime maps one to one onto KK time, so 200 stays 200; a missing or unreadable
        // value gives 200.
        o.addProperty("time", intOf(fd, "cookingtime", FD_DEFAULT_TIME));
        o.addProperty("soup_base", KK_DEFAULT_SOUP_BASE);
        o.addProperty("cooking_texture", KK_DEFAULT_COOKING_TEXTURE);
        o.addProperty("finished_texture", KK_DEFAULT_FINISHED_TEXTURE);
        o.addProperty("cooking_bubble_color", KK_DEFAULT_COOKING_BUBBLE);
        o.addProperty("finished_bubble_color", KK_DEFAULT_FINISHED_BUBBLE);
        o.add("conditions", mergeConditions(fd, KK_MOD));
        return o;
    }

    /** KK → FD。experience 固定默认值；conditions 并集保留 + 附加 farmersdelight 加载条件。 */
    private static JsonObject toFd(JsonObject kk, JsonObject carrier) {
        JsonObject o = new JsonObject();
        o.addProperty("type", FD_TYPE);
        copy(o, kk, "ingredients");
        copy(o, kk, "result");
        if (carrier != null) o.add("container", carrier);
        // KK time maps back unchanged, with the same default of 200.
        o.addProperty("cookingtime", intOf(kk, "time", FD_DEFAULT_TIME));
        o.addProperty("experience", FD_DEFAULT_EXPERIENCE);
        o.add("conditions", mergeConditions(kk, FD_MOD));
        return o;
    }

    /** 源 conditions 并集 + 目标模组加载条件（已有则不重复添加）。 */
    private static JsonArray mergeConditions(JsonObject src, String targetMod) {
        // Source conditions are copied in order, and a non-array conditions value is ignored.
        // Repeats among the source conditions are kept.
        JsonArray arr = new JsonArray();
        JsonElement c = src.get("conditions");
        if (c != null && c.isJsonArray()) {
            for (JsonElement e : c.getAsJsonArray()) arr.add(e);
        }
        // Example: an FD-bound source that already holds {type: forge:mod_loaded, modid:
        // farmersdelight} gets no second copy. A condition of any other type naming that mod does
        // not count.
        if (!hasCondition(arr, targetMod)) arr.add(condition(targetMod));
        return arr;
    }

    private static boolean hasCondition(JsonArray arr, String modid) {
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            JsonElement t = o.get("type"), m = o.get("modid");
            if (t != null && t.isJsonPrimitive() && "forge:mod_loaded".equals(t.getAsString())
                    && m != null && m.isJsonPrimitive() && modid.equals(m.getAsString())) return true;
        }
        return false;
    }

    /** 收集给定类型配方的产物集合（跳过本模组生成的配方）。 */
    private static Set<String> collectResults(Map<ResourceLocation, JsonElement> map, String type) {
        // Reads the map as it stands when called. Generated-prefix entries and recipes without a
        // readable result are left out, so only original recipes count.
        Set<String> out = new HashSet<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : map.entrySet()) {
            if (MODID.equals(e.getKey().m_135827_()) && e.getKey().m_135815_().startsWith(GEN_PREFIX)) continue;
            JsonObject o = asObject(e.getValue());
            if (o == null || !type.equals(typeOf(o))) continue;
            String r = resultItemOf(o);
            if (r != null) out.add(r);
        }
        return out;
    }

    // ── 条件 ──────────────────────────────────────────────

    private static JsonObject condition(String modid) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "forge:mod_loaded");
        c.addProperty("modid", modid);
        return c;
    }

    // ── JSON 取值小工具 ──────────────────────────────────────

    private static void copy(JsonObject dst, JsonObject src, String key) {
        // A missing value and a JSON null value are both left out of dst.
        JsonElement v = src.get(key);
        if (v != null && !v.isJsonNull()) dst.add(key, v);
    }

    private static JsonObject asObject(JsonElement e) {
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
    }

    /**
     * Non-string primitives such as numbers are returned as their text.
     */
    private static String typeOf(JsonObject o) {
        JsonElement t = o.get("type");
        return (t != null && t.isJsonPrimitive()) ? t.getAsString() : null;
    }

    /** 产物 item id（result 为字符串、对象或对象数组）。 */
    private static String resultItemOf(JsonObject o) {
        // Examples: "minecraft:bread" gives that id; {"item":"a"} gives a; [{"id":"b"},…] gives b.
        // An empty array, a number or a boolean gives null, and array entries after the first are
        // ignored.
        JsonElement r = o.get("result");
        if (r == null || r.isJsonNull()) return null;
        if (r.isJsonPrimitive() && r.getAsJsonPrimitive().isString()) return r.getAsString();
        if (r.isJsonObject()) return itemFieldOf(r.getAsJsonObject());
        // 数组形式：取首项
        if (r.isJsonArray() && r.getAsJsonArray().size() > 0) {
            JsonElement first = r.getAsJsonArray().get(0);
            if (first.isJsonObject()) return itemFieldOf(first.getAsJsonObject());
        }
        return null;
    }

    /** 容器物品 id：优先 item，回退 id。 */
    private static String containerItemOf(JsonObject container) {
        return itemFieldOf(container);
    }

    /** 对象中的 item 字段，缺失时回退 id 字段。 */
    private static String itemFieldOf(JsonObject o) {
        JsonElement i = o.get("item");
        if (i != null && i.isJsonPrimitive()) return i.getAsString();
        JsonElement id = o.get("id");
        if (id != null && id.isJsonPrimitive()) return id.getAsString();
        return null;
    }

    /**
     * Falls back to def for a missing key, a non-primitive, or a value that getAsInt rejects, such
     * as non-numeric text.
     */
    private static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return def;
        try { return e.getAsInt(); } catch (Exception ex) { return def; }
    }

    /**
     * Every existence check in this class goes through here, so whether an item counts as known
     * depends only on this registry lookup at the moment migrate runs.
     */
    private static boolean itemExists(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl != null && BuiltInRegistries.f_257033_.m_7804_(rl);
    }

    /** 输出单个方向的迁移统计与跳过示例。 */
    private static void report(Stats s, String direction) {
        if (s.migrated == 0 && s.totalSkipped() == 0) return;   // 无迁移也无跳过时不输出
        LOGGER.info("[配方迁移] {}：生成 {} 条 | 跳过 {} 条 —— 同产物已存在 {} / 物品未加载 {} / 嵌套配料 {} / 配料超上限 {} / 容器缺失 {} / JSON 异常 {}",
                direction, s.migrated, s.totalSkipped(),
                s.skippedDuplicate, s.skippedUnknownItem, s.skippedNested, s.skippedTooMany,
                s.skippedNoContainer, s.skippedBadJson);
        // 示例最多列出 8 个，防刷屏。
        reportExamples("物品未加载（该模组未安装，源配方靠 conditions 自我保护）", s.unknownItemExamples);
        reportExamples("容器缺失（该容器在当前整合包中不存在）", s.noContainerExamples);
    }

    /**
     * Lists at most 8 entries in HashMap iteration order, so which ones appear is not fixed. With
     * 10 ids, 8 are printed and then an ellipsis; with exactly 8, all are printed and no ellipsis
     * follows, because size is not greater than n.
     */
    private static void reportExamples(String label, Map<String, Integer> examples) {
        if (examples.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, Integer> e : examples.entrySet()) {
            if (n++ > 0) sb.append(", ");
            sb.append(e.getKey()).append(" ×").append(e.getValue());
            if (n >= 8 && examples.size() > n) { sb.append(" …"); break; }
        }
        LOGGER.info("[配方迁移]   {} 共 {} 种：{}", label, examples.size(), sb);
    }
}
