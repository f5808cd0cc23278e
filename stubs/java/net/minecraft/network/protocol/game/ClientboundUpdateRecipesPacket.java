// Stand-in for Minecraft 1.20.1's ClientboundUpdateRecipesPacket (the game is not available here).
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.Recipe;

public class ClientboundUpdateRecipesPacket implements Packet<Object> {

    private final List<Recipe<?>> recipes;

    public ClientboundUpdateRecipesPacket(Collection<Recipe<?>> recipes) {
        // List.copyOf makes this list immutable, where the game keeps a mutable ArrayList copy.
        this.recipes = List.copyOf(recipes);
    }

    public List<Recipe<?>> getRecipes() {
        return recipes;
    }
}
