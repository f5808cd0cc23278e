/*
 * With compat.json setting otherCompat.oilPotSystem to false, a dedicated server with
 * kaleidoscope_cookery and rusticdelight is started inside the single test. Clicking an oil pot
 * with Items.f_42590_ must then go uncanceled and leave it unchanged, cooking oil must report
 * m_41465_ true and start being used, and OilPotItem.setOilCount with 0 must keep an oil_count
 * entry.
 */
package com.meltevia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.decoration.OilPotBlockEntity;
import com.github.ysbbbbbb.kaleidoscopecookery.item.OilPotItem;
import com.meltevia.Game;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7, 9 and 10 with oilPotSystem=false: the vanilla behaviour stays. */
class OilPotSystemOffTest {

    @TempDir
    static Path game;

    @Test
    void nothingChanges() throws Exception {
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{\"otherCompat\": {\"oilPotSystem\": false}}");
        MinecraftServer server = Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery", "rusticdelight");
        ServerPlayer player = server.login("Steve");
        BlockPos pos = new BlockPos(0, 64, 0);
        OilPotBlockEntity pot = OilPotTest.pot(server.overworld, pos, 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_));
        // The click is left uncanceled and the pot keeps its 3 oil.
        assertFalse(server.rightClick(player, InteractionHand.MAIN_HAND, pos).isCanceled());
        assertEquals(3, pot.getOilCount());

        Item oil = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("rusticdelight:cooking_oil"));
        // This is the reverse of OilPotTest, where the same item reports m_41465_ false and
        // m_6672_ does not start using it.
        assertTrue(oil.m_41465_());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(oil));
        player.m_6672_(InteractionHand.MAIN_HAND);
        assertTrue(player.isUsingItem());

        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("kaleidoscope_cookery:oil_pot")));
        // With the system off, setting 0 stores an oil_count entry of 0 instead of removing it, as
        // OilPotTest expects when the system is on.
        OilPotItem.setOilCount(stack, 0);
        assertEquals(0, stack.m_41737_("BlockStateTag").m_128451_("oil_count"));
        assertTrue(stack.m_41737_("BlockStateTag").m_128441_("oil_count"));
    }
}
