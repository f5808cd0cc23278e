// Stand-in for Youkai's Homecoming's VariantModelHolder (the mod is not available here): a model with the parts
// it shows by default.
package dev.xkmc.youkaishomecoming.content.pot.table.model;

import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class VariantModelHolder extends AdditionalModelHolder {

    private List<String> defaults = List.of();

    public VariantModelHolder(TableItemManager manager, ResourceLocation id) {
        super(manager, id);
    }

    public VariantModelHolder putDefault(String[] parts) {
        defaults = List.of(parts);
        return this;
    }
}
