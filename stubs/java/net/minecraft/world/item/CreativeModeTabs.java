// Stand-in for Minecraft 1.20.1's CreativeModeTabs (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {

    /** FOOD_AND_DRINKS */
    public static final ResourceKey<CreativeModeTab> f_256839_ = key("food_and_drinks");

    private static ResourceKey<CreativeModeTab> key(String id) {
        return ResourceKey.create(new ResourceLocation("creative_mode_tab"), new ResourceLocation(id));
    }

    private CreativeModeTabs() {}
}
