// Stand-in for Minecraft 1.20.1's Recipe (the game is not available here).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C> {

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** getIngredients */
    List<Ingredient> m_7527_();
}
