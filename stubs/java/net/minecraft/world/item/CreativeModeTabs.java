// Stand-in for Minecraft 1.20.1's CreativeModeTabs (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {

    /** FOOD_AND_DRINKS */
    public static final ResourceKey<CreativeModeTab> f_256839_ = key(new ResourceLocation("food_and_drinks"));

    /** The key of the tab registered under id. */
    public static ResourceKey<CreativeModeTab> key(ResourceLocation id) {
        return ResourceKey.create(new ResourceLocation("creative_mode_tab"), id);
    }

    private CreativeModeTabs() {}
}
