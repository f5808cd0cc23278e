/*
 * Handles a right-click on the block whose registry id string matches the millstone id. When the
 * held item passes the check, reflection reads the block entity's output, and if that output is
 * the oil-pot item the player gets one cooking-oil item. The handler then calls the block entity's
 * resetWhenTakeout and denies and cancels the event so the block's and item's normal use do not
 * run. Reflection failures are swallowed and read as empty output or a no-op.
 */
package com.meltevia.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.IItemHandler;

public class MillstoneCompatHandler {

    private static final String MILLSTONE_ID = "kaleidoscope_cookery:millstone";
    private static final String OIL_POT_ID = "kaleidoscope_cookery:oil_pot";
    private static final String COOKING_OIL_ID = "rusticdelight:cooking_oil";

    /**
     * HIGH priority lets this run before normal-priority listeners of the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickMillstone(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_()) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (!MILLSTONE_ID.equals(blockId.toString())) return;

        Player player = event.getEntity();
        ItemStack held = event.getItemStack();

        // 仅在手持空瓶时拦截
        if (!held.m_150930_(Items.f_42590_)) return;

        // 仅当磨盘产物是食用油罐时拦截
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return;
        ItemStack output = readOutput(be);
        Item oilPot = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(OIL_POT_ID));
        // Returns when the output is empty, when the oil-pot lookup yields Items.f_41852_, or when
        // the output is some other item.
        if (output.m_41619_() || oilPot == Items.f_41852_ || !output.m_150930_(oilPot)) return;

        Item cookingOil = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(COOKING_OIL_ID));
        if (cookingOil == Items.f_41852_) return;

        // 消耗空瓶（创造不消耗），给予食用油，清空磨盘
        if (!player.m_7500_()) {
            held.m_41774_(1);
        }

        ItemStack result = new ItemStack(cookingOil);
        // When m_36356_ returns false, the same stack goes to m_36176_ instead.
        if (!player.m_36356_(result)) {
            player.m_36176_(result, false);
        }

        // If the block entity has no public resetWhenTakeout, this silently does nothing.
        invokeNoArg(be, "resetWhenTakeout");

        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
        // Both DENY results plus cancellation keep the millstone's own interaction and the item's
        // use from running on this click.
        event.setCanceled(true);
    }

    /**
     * Tries getOutputs first; if that returns something other than an IItemHandler, it falls
     * through to getOutput.
     */
    private static ItemStack readOutput(BlockEntity be) {
        try {
            var m = be.getClass().getMethod("getOutputs");
            Object o = m.invoke(be);
            if (o instanceof IItemHandler h) {
                // 取第一个非空输出
                for (int i = 0; i < h.getSlots(); i++) {
                    ItemStack s = h.getStackInSlot(i);
                    if (!s.m_41619_()) return s;
                }
                // A handler with zero slots or only empty slots ends here without trying
                // getOutput.
                return ItemStack.f_41583_;
            }
        } catch (ReflectiveOperationException ignored) {}
        // 兜底：若有 getOutput() 也尝试
        try {
            var m = be.getClass().getMethod("getOutput");
            Object o = m.invoke(be);
            if (o instanceof ItemStack s) return s;
        } catch (ReflectiveOperationException ignored) {}
        return ItemStack.f_41583_;
    }

    private static void invokeNoArg(BlockEntity be, String method) {
        try {
            // getMethod finds only public methods, inherited ones included.
            var m = be.getClass().getMethod(method);
            m.invoke(be);
        } catch (ReflectiveOperationException ignored) {}
    }
}
