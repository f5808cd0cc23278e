package com.meltevia.config;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rule values pushed by a server. Until {@link #apply} has been called the
 * accessors return {@code null}, so callers fall back to their local config.
 */
public final class SyncedRuleConfig {

    private static volatile boolean synced = false;
    private static volatile boolean allowItemDeletion = true;
    private static volatile Set<String> bannedSources = new LinkedHashSet<>();

    private SyncedRuleConfig() {}

    public static boolean isSynced() {
        return synced;
    }

    /**
     * Fields are written before the volatile synced=true, so a reader that sees synced also sees
     * these values. Null and blank sources are dropped and duplicates collapse.
     */
    public static void apply(boolean allowDeletion, List<String> sources) {
        allowItemDeletion = allowDeletion;
        Set<String> set = new LinkedHashSet<>();
        if (sources != null) for (String s : sources) if (s != null && !s.isBlank()) set.add(s);
        bannedSources = set;
        synced = true;
    }

    /** Clears the synced state so stale server values are no longer read. */
    public static void reset() {
        // allowItemDeletion is left as is but is unreadable while synced is false.
        synced = false;
        bannedSources = new LinkedHashSet<>();
    }

    /** @return the synced value if a server sync has been received,
     * otherwise {@code null} — callers fall back to their own config. */
    public static Boolean syncedAllowItemDeletion() {
        return synced ? allowItemDeletion : null;
    }

    public static Set<String> syncedBannedSources() {
        // Returns the live set; apply() swaps in a new set rather than mutating this one.
        return synced ? bannedSources : null;
    }
}
