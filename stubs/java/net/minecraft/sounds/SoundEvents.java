// Stand-in for Minecraft 1.20.1's SoundEvents (the game is not available here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    /** BOTTLE_FILL */
    public static final SoundEvent f_11770_ = new SoundEvent(new ResourceLocation("item.bottle.fill"));
    /** BOTTLE_EMPTY */
    public static final SoundEvent f_11769_ = new SoundEvent(new ResourceLocation("item.bottle.empty"));

    private SoundEvents() {}
}
