/*
 * Starts one dedicated server with kaleidoscope_cookery, youkaisfeasts and farmersdelight for all
 * tests here. It also holds the static helpers that the other tea tests reuse: item() resolves an
 * id to an Item, and effects() turns a teacup's effects into strings. The tests check one tea bag
 * per tea from YkTeacups.teas() in the cookery tab, and a matching teacup item, block and effect
 * list for each tea.
 */
package com.meltevia.tea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ysbbbbbb.kaleidoscopecookery.block.drink.TeacupBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.item.TeacupItem;
import com.meltevia.Game;
import com.mojang.datafixers.util.Pair;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14 and 15 under youkaisfeasts: tea bags and teacups. */
class TeaTest {

    @TempDir
    static Path game;

    @BeforeAll
    static void start() throws Exception {
        Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery", "youkaisfeasts", "farmersdelight");
    }

    static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    /** Each effect as "id/duration/amplifier/chance". */
    static List<String> effects(TeacupItem teacup) {
        // Keeps the order of getEffects(), so the expected lists must give the effects in that
        // order.
        return teacup.getEffects().stream().map(TeaTest::describe).toList();
    }

    /**
     * The effect is built from the supplier at each call, with the chance from the pair's second
     * value. For example, "youkaisfeasts:mellow/600/0/0.1" means 600 ticks at amplifier 0 with
     * chance 0.1.
     */
    static String describe(Pair<Supplier<MobEffectInstance>, Float> pair) {
        MobEffectInstance e = pair.getFirst().get();
        return BuiltInRegistries.MOB_EFFECT.m_7981_(e.getEffect()) + "/" + e.getDuration() + "/" + e.getAmplifier() + "/" + pair.getSecond();
    }

    @Test
    void teaBagsForEachTea() {
        List<Item> tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation("kaleidoscope_cookery:cookery_food")).items;
        assertEquals(14, tab.size());
        for (String tea : YkTeacups.teas()) {
            Item bag = item("meltevia:" + tea + "_tea_bag");
            // Every bag must stack to 16 and appear in the cookery_food tab.
            assertEquals(16, bag.getMaxStackSize(), tea);
            assertTrue(tab.contains(bag), tea);
        }
        // Under youkaisfeasts there is no scarlet tea bag.
        assertFalse(BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("meltevia:scarlet_tea_tea_bag")));
    }

    @Test
    void teacupsForEachTea() {
        List<Item> foodTab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256839_.m_135782_()).items;
        assertEquals(14, foodTab.size());
        for (String tea : YkTeacups.teas()) {
            TeacupItem teacup = (TeacupItem) item("youkaisfeasts:" + tea);
            // The teacup's block must be the very block registered under the same youkaisfeasts
            // id, checked by identity, not by equality.
            assertSame(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("youkaisfeasts", tea)), teacup.getBlock());
            assertTrue(teacup.getBlock() instanceof TeacupBlock);
            assertTrue(foodTab.contains(teacup), tea);
        }
        assertEquals(List.of("youkaisfeasts:mellow/1200/1/1.0", "youkaisfeasts:sober/1200/0/1.0"), effects((TeacupItem) item("youkaisfeasts:green_tea")));
        assertEquals(List.of("youkaisfeasts:mellow/600/0/0.1"), effects((TeacupItem) item("youkaisfeasts:green_water")));
        assertEquals(List.of("farmersdelight:nourishment/1200/0/1.0"), effects((TeacupItem) item("youkaisfeasts:tea_mocha")));
        // sake is a drink but not a tea, so it is not turned into a TeacupItem.
        assertFalse(item("youkaisfeasts:sake") instanceof TeacupItem, "a drink that is no tea stays as it was");
    }
}
