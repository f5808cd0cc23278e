/*
 * Registers one tea bag item per tea base in a deferred register and records base to
 * RegistryObject in list order. The creative-tab handler and both lookups read only that map. The
 * base list is chosen once, when the static initializer runs, so YkCompat.isYkhc() must already
 * give its final answer when this class is first loaded.
 */
package com.meltevia.item;

import com.meltevia.compat.YkCompat;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers one tea bag item ({@code <base>_tea_bag}, stacks to 16) per tea
 * base and adds them to the Kaleidoscope Cookery food tab.
 *
 * <p>The base list depends on the active profile (ykhc adds scarlet tea).
 */
public final class CompatTeaBags {

    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "meltevia");

    private static final String[] BAGS_YKF =
        {"green_tea", "white_tea", "yellow_tea", "oolong_tea", "black_tea", "dark_tea",
         "genmai_tea", "lemon_black_tea", "saidi_tea", "tea_mocha", "cornflower_tea",
         "sakura_honey_tea", "green_water", "moon_rocket"};
    /**
     * Same bases as BAGS_YKF with scarlet_tea appended.
     */
    private static final String[] BAGS_YKHC = {"green_tea", "white_tea", "yellow_tea",
         "oolong_tea", "black_tea", "dark_tea", "genmai_tea", "lemon_black_tea", "saidi_tea",
         "tea_mocha", "cornflower_tea", "sakura_honey_tea", "green_water", "moon_rocket",
         "scarlet_tea"};
    private static String[] bags() {
        return YkCompat.isYkhc() ? BAGS_YKHC : BAGS_YKF;
    }
    private static final Map<String, RegistryObject<Item>> MAP = new LinkedHashMap<>();

    static {
        for (String base : bags()) {
            // The registry name is the base plus the suffix, so base green_tea registers
            // green_tea_tea_bag.
            MAP.put(base, ITEMS.register(base + "_tea_bag",
                () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.COMMON))));
        }
    }

    private CompatTeaBags() {}

    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key has namespace kaleidoscope_cookery and path cookery_food receives
        // the bags; every other tab is left untouched.
        ResourceLocation key = event.getTabKey().m_135782_();
        if ("kaleidoscope_cookery".equals(key.m_135827_())
            && "cookery_food".equals(key.m_135815_())) {
            for (var e : MAP.values()) {
                // Items are added in the map's insertion order, which follows the bases array.
                event.m_246326_(e.get());
            }
        }
    }

    public static Collection<RegistryObject<Item>> all() {
        // Returns the live map view rather than a copy.
        return MAP.values();
    }

    public static Item bagOf(String base) {
        RegistryObject<Item> r = MAP.get(base);
        // An unknown base yields null, for example scarlet_tea when the ykhc profile is off.
        return r == null ? null : r.get();
    }
}
