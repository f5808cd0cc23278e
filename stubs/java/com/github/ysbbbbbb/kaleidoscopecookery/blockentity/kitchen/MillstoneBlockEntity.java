// Stand-in for Kaleidoscope Cookery's millstone block entity (the mod is not available here): one output slot,
// emptied when its output is taken.
package com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;

public class MillstoneBlockEntity extends BlockEntity {

    private ItemStack output = ItemStack.f_41583_;

    public MillstoneBlockEntity(BlockPos pos) {
        super(pos);
    }

    public void setOutput(ItemStack output) {
        this.output = output;
    }

    public IItemHandler getOutputs() {
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return 1;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return output;
            }
        };
    }

    public void resetWhenTakeout() {
        output = ItemStack.f_41583_;
    }
}
