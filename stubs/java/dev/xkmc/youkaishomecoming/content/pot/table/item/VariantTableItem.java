// Stand-in for Youkai's Homecoming's VariantTableItem (the mod is not available here): a dish on the table
// with what was put into it.
package dev.xkmc.youkaishomecoming.content.pot.table.item;

import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class VariantTableItem {

    private final VariantTableItemBase base;
    private final List<ItemStack> contents;

    public VariantTableItem(VariantTableItemBase base, List<ItemStack> contents) {
        this.base = base;
        this.contents = contents;
    }

    /** The base model first, then the model each part picks for the contents. */
    public List<ResourceLocation> getModels() {
        List<ResourceLocation> models = new ArrayList<>();
        models.add(base.id());
        for (VariantModelPart part : base.parts()) {
            for (ItemStack stack : contents) part.modelFor(stack).ifPresent(models::add);
        }
        return models;
    }
}
