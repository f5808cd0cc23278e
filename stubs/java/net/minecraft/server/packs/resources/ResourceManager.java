// Stand-in for Minecraft 1.20.1's ResourceManager (the game is not available here): a type passed along.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
