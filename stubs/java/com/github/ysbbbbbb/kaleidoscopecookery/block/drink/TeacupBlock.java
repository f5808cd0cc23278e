// Stand-in for Kaleidoscope Cookery's TeacupBlock (the mod is not available here).
package com.github.ysbbbbbb.kaleidoscopecookery.block.drink;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class TeacupBlock extends Block {

    public TeacupBlock(int servings, Supplier<Item> drink) {
    }
}
