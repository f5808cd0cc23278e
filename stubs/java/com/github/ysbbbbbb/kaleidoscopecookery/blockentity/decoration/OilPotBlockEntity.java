// Stand-in for Kaleidoscope Cookery's OilPotBlockEntity (the mod is not available here): the oil in a pot.
package com.github.ysbbbbbb.kaleidoscopecookery.blockentity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class OilPotBlockEntity extends BlockEntity {

    private int oilCount;

    public OilPotBlockEntity(BlockPos pos) {
        super(pos);
    }

    public int getOilCount() {
        return oilCount;
    }

    public void setOilCount(int oilCount) {
        this.oilCount = oilCount;
    }
}
