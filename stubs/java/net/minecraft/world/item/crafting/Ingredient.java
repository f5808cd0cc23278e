// Stand-in for Minecraft 1.20.1's Ingredient (the game is not available here): items, or an item tag.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {

    private final Supplier<ItemStack[]> stacks;

    private Ingredient(Supplier<ItemStack[]> stacks) {
        this.stacks = stacks;
    }

    /** of(items) */
    public static Ingredient m_43929_(ItemLike... items) {
        ItemStack[] stacks = Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
        return new Ingredient(() -> stacks);
    }

    /** of(tag): the tag's items as loaded at the time they are asked for. */
    public static Ingredient m_204132_(TagKey<Item> tag) {
        return new Ingredient(() -> ItemTags.contents(tag).stream().map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /** getItems */
    public ItemStack[] m_43908_() {
        return stacks.get();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (ItemStack s : m_43908_()) {
            if (s.m_150930_(stack.getItem())) return true;
        }
        return false;
    }
}
