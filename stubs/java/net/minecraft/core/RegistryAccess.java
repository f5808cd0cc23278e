// Stand-in for Minecraft 1.20.1's RegistryAccess (the game is not available here): passed to recipes.
package net.minecraft.core;

public class RegistryAccess {
}
