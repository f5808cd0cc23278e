package com.meltevia.compat;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

/**
 * YKHC / YKF 兼容。
 *
 * <h2>双模组兼容策略</h2>
 * <ul>
 *   <li>{@code youkaishomecoming} 已加载时：全部 id 使用 YKHC 命名空间</li>
 *   <li>否则回退 {@code youkaisfeasts}</li>
 *   <li>两者都没加载 → 沿用 {@code youkaisfeasts}</li>
 * </ul>
 *
 * <h2>缓存策略</h2>
 * <p>检测到已加载的模组后，命名空间缓存到 {@link #cached}；未检测到时不缓存。</p>
 */
public final class YkCompat {

    public static final String YKF = "youkaisfeasts";
    public static final String YKHC = "youkaishomecoming";

    /**
     * volatile makes a value cached by one thread visible to all threads. Concurrent writers
     * compute the same value from the same ModList.
     */
    private static volatile String cached = null;

    private YkCompat() {}

    /** 当前使用的 YK 命名空间（有缓存）。 */
    public static String namespace() {
        // The field is read once into a local so the null check and the return see the same value.
        String c = cached;
        if (c != null) return c;
        try {
            ModList list = ModList.get();
            // Early in startup the fallback is not cached, so a later call can still detect YKHC.
            if (list == null) return YKF; // 启动初始态，不缓存
            // YKHC is checked first, so it wins when both mods are loaded.
            if (list.isLoaded(YKHC)) {
                cached = YKHC;
                return YKHC;
            }
            if (list.isLoaded(YKF)) {
                cached = YKF;
                return YKF;
            }
            // With neither mod loaded nothing is cached, and every call checks ModList again.
            return YKF;
        } catch (Throwable ignored) {
            return YKF;
        }
    }

    /** 是否加载了 YKHC 或 YKF。 */
    public static boolean isLoaded() {
        // Besides answering, this fills the namespace cache that namespace() uses.
        try {
            ModList list = ModList.get();
            if (list == null) return false;
            if (list.isLoaded(YKHC)) {
                cached = YKHC;
                return true;
            }
            if (!list.isLoaded(YKF)) return false;
            cached = YKF;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** 拼接 {@code namespace:path} 字符串。 */
    public static String str(String path) {
        return namespace() + ":" + path;
    }

    /** 当前 namespace 是否为 YKHC。 */
    public static boolean isYkhc() {
        return YKHC.equals(namespace());
    }

    /**
     * The namespace is fixed when this is called. Ids built before ModList is available get
     * youkaisfeasts.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(namespace(), path);
    }
}
