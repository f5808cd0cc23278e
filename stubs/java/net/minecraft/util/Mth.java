// Stand-in for Minecraft 1.20.1's Mth (the game is not available here).
package net.minecraft.util;

public final class Mth {

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    private Mth() {}
}
