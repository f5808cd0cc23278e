/*
 * Writes one stockpot and one steamer recipe into datapack r, starts a dedicated server listing
 * only minecraft and kaleidoscope_cookery, and shares that server between a registry check and an
 * oil pot click.
 */
package com.meltevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.decoration.OilPotBlockEntity;
import com.meltevia.compat.OilPotTest;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5, 7, 14 and 15 with only kaleidoscope_cookery installed: nothing migrates, no tea items, no cooking oil. */
class WithoutPartnerModsTest {

    @TempDir
    static Path game;
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // These two recipes are the only ones in the folder. The count of 2 checked later
        // therefore means migration added nothing, since steamer and stockpot recipes would
        // otherwise gain kdcompat_gen copies.
        Game.write(game.resolve("datapacks/r/data/kaleidoscope_cookery/recipes/stockpot.json"), """
                {"type": "kaleidoscope_cookery:stockpot", "ingredients": [{"item": "minecraft:potato"}], "result": "minecraft:bowl"}
                """);
        Game.write(game.resolve("datapacks/r/data/kaleidoscope_cookery/recipes/steamer.json"), """
                {"type": "kaleidoscope_cookery:steamer", "ingredient": {"item": "minecraft:potato"}, "result": "minecraft:bread"}
                """);
        server = Game.start(game, Dist.DEDICATED_SERVER, "minecraft potato bowl bread", "kaleidoscope_cookery");
    }

    @Test
    void nothingMigratesAndNoTeaItems() {
        assertEquals(2, server.m_129894_().m_44051_().size());
        // No item in the registry may have the meltevia namespace when the partner mods are
        // missing.
        assertTrue(BuiltInRegistries.f_257033_.values().stream()
                .noneMatch(i -> BuiltInRegistries.f_257033_.m_7981_(i).m_135827_().equals("meltevia")));
        // Any block added beyond these would push the block registry past 4.
        assertEquals(4, BuiltInRegistries.f_256975_.values().size(), "only air and the cookery blocks");
    }

    @Test
    void emptyHandLeavesTheOilPotAlone() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // OilPotTest.pot places the block and attaches a block entity holding 2 oil.
        OilPotBlockEntity pot = OilPotTest.pot(server.overworld, pos, 2);
        ServerPlayer player = server.login("Steve");
        // With ItemStack.f_41583_ in the main hand, the click must not be canceled and the pot
        // keeps its 2 oil.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertFalse(server.rightClick(player, InteractionHand.MAIN_HAND, pos).isCanceled());
        assertEquals(2, pot.getOilCount());
    }
}
