// Stand-in for Minecraft 1.20.1's Packet (the game is not available here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
