// Stand-in for Kaleidoscope Cookery's TeacupItem (the mod is not available here): a teacup block's item and
// the effects drinking it gives.
package com.github.ysbbbbbb.kaleidoscopecookery.item;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class TeacupItem extends Item {

    private final Block block;
    private final List<Pair<Supplier<MobEffectInstance>, Float>> effects;

    public TeacupItem(Block block, List<Pair<Supplier<MobEffectInstance>, Float>> effects) {
        super(new Properties());
        this.block = block;
        this.effects = effects;
    }

    public Block getBlock() {
        return block;
    }

    public List<Pair<Supplier<MobEffectInstance>, Float>> getEffects() {
        return effects;
    }
}
