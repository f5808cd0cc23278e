// Stand-in for Registrate's ItemBuilder (not available here): registers the item its factory makes from new
// properties. Builders are made while items are being registered, so it registers at once.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item> {

    private final T item;

    public ItemBuilder(String modid, String name, NonNullFunction<Item.Properties, T> factory) {
        this.item = BuiltInRegistries.f_257033_.register(new ResourceLocation(modid, name), factory.apply(new Item.Properties()));
    }

    public T get() {
        return item;
    }
}
