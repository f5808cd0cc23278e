/*
 * Registers one teacup block and a matching item for each tea name in the active YkCompat list,
 * under YkCompat's namespace, and adds those items to a single creative tab. The block event fills
 * BY_NAME, and the item event and makeTeacupItem read it, so blocks must be registered before
 * items. Lookups take a raw string, trim it, keep only the part after the last slash and lowercase
 * it before matching.
 */
package com.meltevia.tea;

import com.github.ysbbbbbb.kaleidoscopecookery.block.drink.TeacupBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.item.TeacupItem;
import com.meltevia.compat.YkCompat;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class YkTeacups {

    /**
     * The two lists differ only in scarlet_tea, which appears only in the ykhc list;
     * TeaEffects.specs has a case for it.
     */
    private static final String[] TEAS_YKF = {
            "green_tea", "white_tea", "yellow_tea",
            "black_tea", "dark_tea", "genmai_tea", "lemon_black_tea",
            "saidi_tea", "tea_mocha", "cornflower_tea", "sakura_honey_tea",
            "green_water", "moon_rocket", "oolong_tea",
    };
    private static final String[] TEAS_YKHC = {
            "green_tea", "white_tea", "yellow_tea",
            "black_tea", "dark_tea", "genmai_tea", "lemon_black_tea",
            "saidi_tea", "tea_mocha", "cornflower_tea", "sakura_honey_tea",
            "green_water", "moon_rocket", "oolong_tea",
            "scarlet_tea",
    };

    public static String[] teas() {
        // Chosen on each call from YkCompat.isYkhc, so every registration pass and lookup follows
        // the current mode.
        return YkCompat.isYkhc() ? TEAS_YKHC : TEAS_YKF;
    }

    private static String ns() {
        return YkCompat.namespace();
    }

    /**
     * Insertion-ordered map from tea name to its block, written only by onRegister and empty until
     * the block registry event has run.
     */
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    public static ResourceLocation teaId(String tea) {
        return new ResourceLocation(ns(), tea);
    }

    private YkTeacups() {
    }

    /**
     * Example: " x:drinks/Green_Tea " trims to "x:drinks/Green_Tea", is cut after the slash to
     * "Green_Tea" and lowercased to "green_tea". Without a slash, "x:green_tea" stays whole and
     * matches no tea.
     */
    private static String nameOf(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        int slash = s.lastIndexOf('/');
        if (slash >= 0) s = s.substring(slash + 1);
        return s.toLowerCase(Locale.ROOT);
    }

    /**
     * Checks the name list, not BY_NAME, so this can be true before any block is registered;
     * hasBlock checks the map instead.
     */
    public static boolean isTea(String raw) {
        String n = nameOf(raw);
        if (n == null) return false;
        for (String t : teas()) {
            if (t.equals(n)) return true;
        }
        return false;
    }

    public static Block blockFor(String raw) {
        return BY_NAME.get(nameOf(raw));
    }

    /**
     * Returns null for a null name or a name with no registered block; otherwise it builds a new
     * item on each call.
     */
    public static Item makeTeacupItem(String raw) {
        String tea = nameOf(raw);
        Block block = tea == null ? null : BY_NAME.get(tea);
        if (block == null) return null;
        return new TeacupItem(block, TeaEffects.resolve(TeaEffects.specs(tea)));
    }

    public static boolean hasBlock(String raw) {
        String tea = nameOf(raw);
        return tea != null && BY_NAME.containsKey(tea);
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, and this handler ignores every registry except
        // blocks.
        if (!ForgeRegistries.Keys.BLOCKS.equals(event.getRegistryKey())) return;
        for (String tea : teas()) {
            ResourceLocation id = new ResourceLocation(ns(), tea);
            // Each tea gets its own block, and the map and the registry supplier hold the same
            // object.
            Block block = new TeacupBlock(4, null);
            BY_NAME.put(tea, block);
            event.register(ForgeRegistries.Keys.BLOCKS, id, () -> block);
        }
    }

    @SubscribeEvent
    public static void onRegisterItems(RegisterEvent event) {
        if (!ForgeRegistries.Keys.ITEMS.equals(event.getRegistryKey())) return;
        for (String tea : teas()) {
            Block block = BY_NAME.get(tea);
            // A tea with no block in BY_NAME gets no item.
            if (block == null) continue;
            Item cur = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ns(), tea));
            // Skips a tea whose id already holds a TeacupItem in the item registry.
            if (cur instanceof TeacupItem) continue;
            event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(ns(), tea),
                    () -> new TeacupItem(block, TeaEffects.resolve(TeaEffects.specs(tea))));
        }
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Every tab except this one returns immediately.
        if (event.getTabKey() != CreativeModeTabs.f_256839_) return;
        for (String tea : teas()) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ns(), tea));
            // Adds only entries that resolve to a TeacupItem; a missing id or an item of another
            // type is skipped.
            if (item instanceof TeacupItem) {
                event.m_246326_(item);
            }
        }
    }

}
