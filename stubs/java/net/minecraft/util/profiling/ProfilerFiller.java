// Stand-in for Minecraft 1.20.1's ProfilerFiller (the game is not available here): a type passed along.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
