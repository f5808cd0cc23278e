/*
 * Reports which steamer-related mods are loaded by asking Forge's mod list on every call, with no
 * caching. The YK checks all go through loadedYkMods, so ykLoaded, primaryYkMod and canMigrate
 * share its fixed order, youkaishomecoming before youkaisfeasts.
 */
package com.meltevia.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.ModList;

/**
 * 古风蒸锅(KK) / 妖怪料理家园(YKHC) / 妖邪盛宴(YKF) 共存工具：检测相关模组是否加载。
 */
public final class SteamerCompat {

    public static final String KK_MOD = "kaleidoscope_cookery";
    public static final String KK_STEAMER = KK_MOD + ":steamer";

    /**
     * Order matters: primaryYkMod returns the first loaded entry, so with both mods loaded it
     * yields youkaishomecoming.
     */
    private static final String[] YK_MODS = {"youkaishomecoming", "youkaisfeasts"};

    private SteamerCompat() {}

    public static boolean kkLoaded() {
        return ModList.get().isLoaded(KK_MOD);
    }

    public static List<String> loadedYkMods() {
        List<String> out = new ArrayList<>(2);
        for (String mod : YK_MODS) {
            if (ModList.get().isLoaded(mod)) out.add(mod);
        }
        return out;
    }

    public static boolean ykLoaded() {
        return !loadedYkMods().isEmpty();
    }

    /**
     * 返回当前加载的 YK 模组列表首位；都未加载时返回 null。
     */
    public static String primaryYkMod() {
        List<String> mods = loadedYkMods();
        return mods.isEmpty() ? null : mods.get(0);
    }

    /** KK 与 YK 同时存在时返回 true。 */
    public static boolean canMigrate() {
        return kkLoaded() && ykLoaded();
    }
}
