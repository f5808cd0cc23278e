// Stand-in for Minecraft 1.20.1's InteractionResult (the game is not available here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
