// Stand-in for Youkai's Homecoming's IngredientTableItem (the mod is not available here): a step reached by
// putting its ingredient on the table.
package dev.xkmc.youkaishomecoming.content.pot.table.item;

import dev.xkmc.youkaishomecoming.content.pot.table.model.AdditionalModelHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelHolder;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class IngredientTableItem extends TableItem {

    public IngredientTableItem(TableItem parent, Supplier<Ingredient> ingredient, AdditionalModelHolder model) {
        super(ingredient);
    }

    public Optional<TableItem> find(Level level, ItemStack stack) {
        return findChild(stack);
    }

    /** Adds the step that follows this one when an item of the tag is put on. */
    public IngredientTableItem with(VariantModelHolder model, TagKey<Item> tag) {
        return addChild(new IngredientTableItem(this, () -> Ingredient.m_204132_(tag), model));
    }

    /** The finished dish this step turns into, with the model id of its base. */
    public VariantTableItemBase asBase(ResourceLocation id) {
        return new VariantTableItemBase(id);
    }
}
