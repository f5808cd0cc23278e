// Stand-in for L2Library's L2Registrate (the mod is not available here): item builders under one mod id.
package dev.xkmc.l2library.base;

import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.world.item.Item;

public class L2Registrate {

    private final String modid;

    public L2Registrate(String modid) {
        this.modid = modid;
    }

    public <T extends Item> ItemBuilder<T> item(String name, NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(modid, name, factory);
    }
}
