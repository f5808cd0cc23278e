// Stand-in for Minecraft 1.20.1's InteractionHand (the game is not available here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
