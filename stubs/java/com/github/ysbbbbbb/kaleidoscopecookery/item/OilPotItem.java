// Stand-in for Kaleidoscope Cookery's OilPotItem (the mod is not available here): the oil count of a pot
// item lives in its BlockStateTag.
package com.github.ysbbbbbb.kaleidoscopecookery.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class OilPotItem extends Item {

    public OilPotItem(Properties properties) {
        super(properties);
    }

    public static void setOilCount(ItemStack stack, int count) {
        stack.m_41698_("BlockStateTag").m_128405_("oil_count", count);
    }
}
