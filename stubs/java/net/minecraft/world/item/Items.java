// Stand-in for Minecraft 1.20.1's Items (the game is not available here): the vanilla items the code names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {

    /** AIR */
    public static final Item f_41852_ = register("air");
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = register("glass_bottle");

    private static Item register(String path) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(path), new Item(new Item.Properties()));
    }

    private Items() {}
}
