/*
 * Handles right-clicks on the kaleidoscope_cookery:oil_pot block and trades one held item for
 * another, moving the pot's oil count by one per click. On the first click it resolves by
 * reflection the block entity's getOilCount and setOilCount, or, failing that, the block's
 * OIL_COUNT property, plus an optional MAX_OIL_COUNT, and caches the results in static fields.
 * readOil and writeOil try the block-entity path first and fall back to the block-state property.
 * When a trade happens, the event is cancelled with SUCCESS.
 */
package com.meltevia.compat;

import java.lang.reflect.Method;

import com.meltevia.KaleDelightsCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 油锅交互：手持空瓶右键油锅取出一格油换成食用油，手持食用油右键倒回一格油。
 *
 * <p>仅在服务端处理；满足条件时取消原版交互并返回 SUCCESS。
 *
 * <p>油量优先通过方块实体的 getOilCount/setOilCount（反射）读写，
 * 取不到时退回方块状态的 OIL_COUNT 属性。
 */
public class OilPotInteractHandler {

    private static final ResourceLocation OIL_POT_BLOCK_ID = new ResourceLocation("kaleidoscope_cookery:oil_pot");
    private static final ResourceLocation COOKING_OIL_ID = new ResourceLocation("rusticdelight:cooking_oil");

    /**
     * Compared by exact name with the runtime class of the block entity, so a subclass would not
     * match and would take the block-state path.
     */
    private static final String BE_CLASS = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.decoration.OilPotBlockEntity";
    private static final String BLOCK_CLASS = "com.github.ysbbbbbb.kaleidoscopecookery.block.kitchen.OilPotBlock";

    /**
     * Resolved on the first oil-pot click; if the id resolves to Items.f_41852_ it stays null and
     * the lookup is retried on later clicks.
     */
    private static Item cachedOil;
    /**
     * Set before the lookup so reflection is tried only once, even when it fails; the Method and
     * Property fields then stay null.
     */
    private static boolean reflected;
    private static Method mGetOil;
    private static Method mSetOil;
    /**
     * Default cap, replaced by a static int MAX_OIL_COUNT on either class when one is found.
     */
    private static int maxOil = KaleDelightsCompat.MAX_OIL_COUNT;
    private static Property<?> propOilCount;

    /**
     * HIGH priority lets this run before normal-priority listeners, which then see the
     * cancellation.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_()) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        // Only this exact block id goes on; any other block returns before the item lookup or
        // reflection.
        if (blockId == null || !OIL_POT_BLOCK_ID.equals(blockId)) return;

        if (cachedOil == null) {
            cachedOil = BuiltInRegistries.f_257033_.m_7745_(COOKING_OIL_ID);
            if (cachedOil == Items.f_41852_) cachedOil = null;   // air: rusticdelight is not installed
        }
        ensureReflection();

        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        try {
            int oil = readOil(level, pos, state);
            // -1 means neither path could read the count, so the click is left to other handlers.
            if (oil < 0) return;

            // Taking oil needs oil > 0 and is checked first: at 3 a click leaves 2. Adding needs
            // oil < maxOil, so at 8 under the default cap nothing is consumed and the event is not
            // cancelled.
            if (held.m_150930_(Items.f_42590_) && oil > 0) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                // The held stack is not shrunk when m_7500_ is true for the player.
                if (!player.m_7500_()) held.m_41774_(1);
                if (cachedOil != null) {
                    ItemStack oilBottle = new ItemStack(cachedOil);
                    // If the item cannot be added to the inventory, it is dropped at the player
                    // instead.
                    if (!player.m_36356_(oilBottle)) player.m_36176_(oilBottle, false);
                }
                writeOil(level, pos, state, oil - 1);
                level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 1.0F, 1.0F);
            } else if (cachedOil != null && held.m_150930_(cachedOil) && oil < maxOil) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                if (!player.m_7500_()) held.m_41774_(1);
                ItemStack bottle = new ItemStack(Items.f_42590_);
                if (!player.m_36356_(bottle)) player.m_36176_(bottle, false);
                writeOil(level, pos, state, oil + 1);
                level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1.0F, 1.0F);
            }

        } catch (Throwable ignored) {
        }
    }

    private static void ensureReflection() {
        if (reflected) return;
        reflected = true;
        try {
            Class<?> be = Class.forName(BE_CLASS);
            // The property fallback below is searched only when getOilCount could not be found.
            mGetOil = be.getMethod("getOilCount");
            mSetOil = be.getMethod("setOilCount", int.class);
            // A missing MAX_OIL_COUNT field keeps the current maxOil.
            try { maxOil = be.getField("MAX_OIL_COUNT").getInt(null); } catch (ReflectiveOperationException ignored) {}
        } catch (ReflectiveOperationException ignored) {}
        if (mGetOil == null) {
            try {
                Class<?> blk = Class.forName(BLOCK_CLASS);
                Object p = blk.getField("OIL_COUNT").get(null);
                // Accepted only when the static field really holds a Property; otherwise
                // propOilCount stays null.
                if (p instanceof Property<?> prop) propOilCount = prop;
                try { maxOil = blk.getField("MAX_OIL_COUNT").getInt(null); } catch (ReflectiveOperationException ignored) {}
            } catch (ReflectiveOperationException ignored) {}
        }
    }

    /** 读油量；-1 仅当两条路径都取不到。 */
    private static int readOil(Level level, BlockPos pos, BlockState state) {
        if (mGetOil != null) {
            BlockEntity be = level.m_7702_(pos);
            // The exact class-name check skips any other kind of block entity found at pos.
            if (be != null && BE_CLASS.equals(be.getClass().getName())) {
                try {
                    Object v = mGetOil.invoke(be);
                    // Only an Integer result is used; any other result falls through to the
                    // property path.
                    if (v instanceof Integer i) return i;
                } catch (ReflectiveOperationException ignored) {}
            }
        }
        if (propOilCount != null) {
            Object v = state.m_61143_(propOilCount);
            if (v instanceof Integer i) return i;
        }
        return -1;
    }

    /** 写油量：能走方块实体时只改方块实体并通知更新，否则改方块状态。 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void writeOil(Level level, BlockPos pos, BlockState state, int count) {
        if (mSetOil != null) {
            BlockEntity be = level.m_7702_(pos);
            if (be != null && BE_CLASS.equals(be.getClass().getName())) {
                try {
                    mSetOil.invoke(be, count);
                    be.m_6596_();
                    // The same state is passed as both old and new with flags 3 (notify neighbours
                    // and send to clients), so clients refresh even though the block state itself
                    // is unchanged.
                    level.m_7260_(pos, state, state, 3);
                    return;
                } catch (ReflectiveOperationException ignored) {}
            }
        }
        if (propOilCount != null) {
            // The raw casts let an int go into a Property of unknown type. The count is not
            // clamped here, so callers keep it within 0..maxOil.
            level.m_7731_(pos, (BlockState) state.m_61124_((Property) propOilCount, count), 3);
        }
    }
}
