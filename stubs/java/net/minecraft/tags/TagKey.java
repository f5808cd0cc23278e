// Stand-in for Minecraft 1.20.1's TagKey (the game is not available here): a tag's id.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
