// Stand-in for Minecraft 1.20.1's block state Property (the game is not available here).
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {

    private final String name;

    public Property(String name) {
        this.name = name;
    }
}
