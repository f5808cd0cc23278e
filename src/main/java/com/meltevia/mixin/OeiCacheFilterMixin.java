/*
 * Filters item-replacement rules before ItemReplacementCache stores them, checking each source and
 * target pair with UnifyRuleApplier.shouldDropRule. When any pair is dropped, the original call is
 * cancelled and issued again with only the kept data. A thread-local flag marks that second call
 * so the same hooks let it through instead of filtering it again. Filtered calls are tallied in a
 * shared static counter, and only the first one is logged.
 */
package com.meltevia.mixin;

import com.meltevia.config.UnifyRuleApplier;
import com.mafuyu404.oneenoughitem.data.Replacements;
import com.mafuyu404.oneenoughitem.init.ItemReplacementCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemReplacementCache.class, remap = false)
public abstract class OeiCacheFilterMixin {

    // Set while re-calling the original method with filtered data, so the filter is skipped.
    private static final ThreadLocal<Boolean> REENTRY = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final Logger LOGGER = LoggerFactory.getLogger("meltevia/unify-filter");
    /**
     * Counts filtered calls, not individual removed sources.
     */
    private static volatile int dropped = 0;
    private static volatile boolean loggedFirst = false;

    private static void noteDropped(String what, Object detail) {
        dropped++;
        if (!loggedFirst) {
            loggedFirst = true;
            LOGGER.info("[统一过滤] 入口过滤已生效：在 OEI 写入缓存前丢弃规则（{}: {}）。这就是「物品删除=false / 黑名单 / 关掉的组」不再依赖 /reload 与 tick 摘除的地方。", what, detail);
        }
    }

    @Inject(method = "putReplacement", at = @At("HEAD"), cancellable = true, remap = false)
    private static void kaledelights$filterPut(Replacements rep, CallbackInfo ci) {
        // The second call and null input pass straight to the original method.
        if (Boolean.TRUE.equals(REENTRY.get()) || rep == null) return;
        Replacements kept;
        try {
            List<String> sources = new ArrayList<>();
            for (String s : rep.match()) {
                if (!UnifyRuleApplier.shouldDropRule(s, rep.result())) sources.add(s);
            }
            // Nothing dropped, so return without cancelling and the original runs on the untouched
            // object. Example: match [a, b, c] with b dropped gives sources [a, c], size 2 not 3,
            // so the rule is rebuilt from a and c with the same result and rules.
            if (sources.size() == rep.match().size()) return;
            kept = sources.isEmpty() ? null : new Replacements(sources, rep.result(), rep.rules());
        } catch (Throwable t) {
            // Any failure while filtering falls back to the original call with unfiltered data.
            return;
        }

        ci.cancel();
        // Every source was dropped: the whole rule is discarded and nothing is stored.
        if (kept == null) {
            noteDropped("整条规则作废", rep.match().size() + " 个来源 → " + rep.result());
            return;
        }
        noteDropped("部分来源被摘掉", rep.match().size() + " → " + kept.match().size() + " 个来源（目标 " + rep.result() + "）");
        // The flag must be cleared in finally, or every later call on this thread would skip
        // filtering.
        REENTRY.set(Boolean.TRUE);
        try {
            ItemReplacementCache.putReplacement(kept);
        } finally {
            REENTRY.set(Boolean.FALSE);
        }
    }

    @Inject(method = "beginReloadOverride", at = @At("HEAD"), cancellable = true, remap = false)
    private static void kaledelights$filterOverride(Map<String, String> map, CallbackInfo ci) {
        // An empty map has nothing to drop and goes through unchanged.
        if (Boolean.TRUE.equals(REENTRY.get()) || map == null || map.isEmpty()) return;
        Map<String, String> kept = new HashMap<>();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (!UnifyRuleApplier.shouldDropRule(e.getKey(), e.getValue())) kept.put(e.getKey(), e.getValue());
            }
        } catch (Throwable t) {
            return;
        }
        if (kept.size() == map.size()) return;
        ci.cancel();
        noteDropped("重载期 override 映射被过滤", map.size() + " → " + kept.size() + " 条");
        REENTRY.set(Boolean.TRUE);
        try {
            // A map with every entry dropped is passed on as null rather than as an empty map.
            ItemReplacementCache.beginReloadOverride(kept.isEmpty() ? null : kept);
        } finally {
            REENTRY.set(Boolean.FALSE);
        }
    }
}
