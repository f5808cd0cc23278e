// Stand-in for Youkai's Homecoming's VariantModelPart (the mod is not available here): the ingredient mappings
// of one part of a dish, each giving a model, and how many ingredients the part takes.
package dev.xkmc.youkaishomecoming.content.pot.table.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class VariantModelPart {

    public record Entry(Supplier<Ingredient> ingredient) {}

    private final String name;
    private final ResourceLocation parent;
    private final int max;
    public final Map<String, Entry> ingredients = new LinkedHashMap<>();

    public VariantModelPart(String name, ResourceLocation parent, int max) {
        this.name = name;
        this.parent = parent;
        this.max = max;
    }

    public VariantModelPart addMapping(String key, Supplier<Ingredient> ingredient) {
        ingredients.put(key, new Entry(ingredient));
        return this;
    }

    public VariantModelPart addMapping(String key, TagKey<Item> tag) {
        return addMapping(key, () -> Ingredient.m_204132_(tag));
    }

    public int max() {
        return max;
    }

    /** The model of the first mapping that accepts the stack: <parent>/<part>/<key>. */
    public Optional<ResourceLocation> modelFor(ItemStack stack) {
        for (Map.Entry<String, Entry> e : ingredients.entrySet()) {
            if (e.getValue().ingredient().get().test(stack)) {
                return Optional.of(new ResourceLocation(parent.m_135827_(), parent.m_135815_() + "/" + name + "/" + e.getKey()));
            }
        }
        return Optional.empty();
    }
}
