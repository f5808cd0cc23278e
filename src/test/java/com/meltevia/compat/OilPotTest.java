/*
 * Starts one dedicated server with kaleidoscope_cookery and rusticdelight and one player, shared
 * by every test, each of which works at its own block positions. The helpers place an oil pot with
 * a chosen count and post a RightClickBlock event straight onto the Forge bus, returning it for
 * inspection. The tests cover filling and emptying bottles, clicks that must be ignored, a
 * millstone whose output is the oil pot item, cooking oil not being food, and the clamped oil
 * count on the item.
 */
package com.meltevia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.decoration.OilPotBlockEntity;
import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity;
import com.github.ysbbbbbb.kaleidoscopecookery.item.OilPotItem;
import com.meltevia.Game;
import com.meltevia.KaleDelightsCompat;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7 to 10: oil pot, millstone and cooking oil. */
public class OilPotTest {

    @TempDir
    static Path game;
    static MinecraftServer server;
    /**
     * The player is shared across tests, so its inventory carries over between them. Counts are
     * therefore compared relative to a value read first.
     */
    static ServerPlayer player;
    static Item oil;
    static Item potItem;

    @BeforeAll
    static void start() throws Exception {
        server = Game.start(game, Dist.DEDICATED_SERVER, "minecraft bread", "kaleidoscope_cookery", "rusticdelight");
        player = server.login("Steve");
        oil = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("rusticdelight:cooking_oil"));
        potItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("kaleidoscope_cookery:oil_pot"));
    }

    /**
     * This helper is public because the other test classes reuse it. The block goes in first with
     * flag 3, then a new block entity gets the count and is attached; the returned instance is the
     * one whose count the tests assert.
     */
    public static OilPotBlockEntity pot(Level level, BlockPos pos, int oil) {
        level.m_7731_(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("kaleidoscope_cookery:oil_pot")).defaultBlockState(), 3);
        OilPotBlockEntity pot = new OilPotBlockEntity(pos);
        pot.setOilCount(oil);
        level.setBlockEntity(pot);
        return pot;
    }

    /**
     * The held stack object itself is put into the main hand, so its count after the post shows
     * what the click consumed. The event is returned so callers can read isCanceled, the
     * cancellation result and the use results.
     */
    static PlayerInteractEvent.RightClickBlock click(Player who, ItemStack held, BlockPos pos) {
        who.setItemInHand(InteractionHand.MAIN_HAND, held);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(who, InteractionHand.MAIN_HAND, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void oilPotFillsAndEmptiesBottles() {
        BlockPos pos = new BlockPos(1, 64, 1);
        OilPotBlockEntity pot = pot(server.overworld, pos, 3);
        int oils = player.count(oil);
        int emptyBottles = player.count(Items.f_42590_);
        // A stack of 2 lets the test see exactly one taken: the pot goes from 3 to 2, the stack
        // from 2 to 1, and cooking oil rises by 1.
        ItemStack bottles = new ItemStack(Items.f_42590_, 2);
        PlayerInteractEvent.RightClickBlock event = click(player, bottles, pos);
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        assertEquals(2, pot.getOilCount());
        assertEquals(1, bottles.getCount());
        assertEquals(oils + 1, player.count(oil));
        assertTrue(pot.isChanged());
        // The check looks only at the last entry of soundsPlayed, so earlier sounds from other
        // clicks do not matter.
        assertEquals(SoundEvents.f_11770_, server.overworld.soundsPlayed.get(server.overworld.soundsPlayed.size() - 1));

        // Pouring one cooking oil back takes the pot from 2 to 3, empties the oil stack and adds
        // one Items.f_42590_ to the inventory.
        ItemStack oilBottle = new ItemStack(oil);
        click(player, oilBottle, pos);
        assertEquals(3, pot.getOilCount());
        assertTrue(oilBottle.m_41619_());
        assertEquals(emptyBottles + 1, player.count(Items.f_42590_));

        // creative is reset right after the click so later tests act as a survival player. The pot
        // still drops from 3 to 2 while the held stack keeps its 1.
        player.creative = true;
        ItemStack kept = new ItemStack(Items.f_42590_);
        click(player, kept, pos);
        player.creative = false;
        assertEquals(2, pot.getOilCount());
        assertEquals(1, kept.getCount(), "creative keeps the held item");
    }

    @Test
    void oilPotIgnoresWhatItCannotDo() {
        BlockPos empty = new BlockPos(2, 64, 2);
        // A pot at 0 gives nothing to a bottle, and a pot at 8 accepts no more oil; both clicks
        // stay uncanceled and the full pot stays at 8.
        pot(server.overworld, empty, 0);
        assertFalse(click(player, new ItemStack(Items.f_42590_), empty).isCanceled());
        BlockPos full = new BlockPos(3, 64, 3);
        OilPotBlockEntity fullPot = pot(server.overworld, full, 8);
        assertFalse(click(player, new ItemStack(oil), full).isCanceled());
        assertEquals(8, fullPot.getOilCount());

        // The empty position can be reused because this is a separate Level built with true. A
        // click there is left alone and its pot keeps 3.
        Level client = new Level(true);
        OilPotBlockEntity clientPot = pot(client, empty, 3);
        Player clientPlayer = new Player(client, new GameProfile(UUID.randomUUID(), "Steve"));
        assertFalse(click(clientPlayer, new ItemStack(Items.f_42590_), empty).isCanceled());
        assertEquals(3, clientPot.getOilCount());
    }

    @Test
    void millstoneOilPotGivesCookingOil() {
        BlockPos pos = new BlockPos(5, 64, 5);
        server.overworld.m_7731_(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("kaleidoscope_cookery:millstone")).defaultBlockState(), 3);
        MillstoneBlockEntity millstone = new MillstoneBlockEntity(pos);
        server.overworld.setBlockEntity(millstone);

        // With bread as the millstone output, a bottle is ignored. With the oil pot item as
        // output, cooking oil is ignored; only a bottle on that output is handled.
        millstone.setOutput(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:bread"))));
        assertFalse(click(player, new ItemStack(Items.f_42590_), pos).isCanceled());
        millstone.setOutput(new ItemStack(potItem));
        assertFalse(click(player, new ItemStack(oil), pos).isCanceled());

        int before = player.count(oil);
        ItemStack bottle = new ItemStack(Items.f_42590_);
        PlayerInteractEvent.RightClickBlock event = click(player, bottle, pos);
        // The handled click is canceled, both use results are DENY, the bottle is used up, one
        // cooking oil is added and output slot 0 is emptied.
        assertTrue(event.isCanceled());
        assertEquals(Event.Result.DENY, event.getUseBlock());
        assertEquals(Event.Result.DENY, event.getUseItem());
        assertTrue(bottle.m_41619_());
        assertEquals(before + 1, player.count(oil));
        assertTrue(millstone.getOutputs().getStackInSlot(0).m_41619_());
    }

    @Test
    void cookingOilIsNoFood() {
        // The FoodProperties(4, 0.3f) item is a control: it reports m_41465_ true, so the false
        // here comes from the oil itself.
        assertFalse(oil.m_41465_());
        assertNull(oil.m_41473_());
        Item food = new Item(new Item.Properties().food(new FoodProperties(4, 0.3f)));
        assertTrue(food.m_41465_());

        // The off hand is used so the main-hand items other tests set are not involved. Oil does
        // not start being used, while the food item does.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(oil));
        player.m_6672_(InteractionHand.OFF_HAND);
        assertFalse(player.isUsingItem());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(food));
        player.m_6672_(InteractionHand.OFF_HAND);
        assertTrue(player.isUsingItem());
    }

    @Test
    void oilCountIsClampedAndZeroRemovesIt() {
        ItemStack stack = new ItemStack(potItem);
        // Setting 11 reads back 8, and -3 reads back 0. At 0 the oil_count key was the only entry,
        // so the whole tag is removed.
        KaleDelightsCompat.setOilCount(stack, 11);
        assertEquals(8, KaleDelightsCompat.getOilCount(stack));
        KaleDelightsCompat.setOilCount(stack, -3);
        assertEquals(0, KaleDelightsCompat.getOilCount(stack));
        assertNull(stack.getTag(), "emptied BlockStateTag removed");

        OilPotItem.setOilCount(stack, 5);
        // With a facing entry also present, setting 0 removes only oil_count, and facing stays at
        // 2.
        stack.m_41698_("BlockStateTag").m_128405_("facing", 2);
        OilPotItem.setOilCount(stack, 0);
        assertFalse(stack.m_41737_("BlockStateTag").m_128441_("oil_count"));
        assertEquals(2, stack.m_41737_("BlockStateTag").m_128451_("facing"), "other state kept");
    }
}
