// Stand-in for Minecraft 1.20.1's Rarity (the game is not available here).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
