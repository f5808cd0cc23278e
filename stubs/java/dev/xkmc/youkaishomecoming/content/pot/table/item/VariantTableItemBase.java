// Stand-in for Youkai's Homecoming's VariantTableItemBase (the mod is not available here): a dish whose look
// is its base model plus the variant parts its contents pick.
package dev.xkmc.youkaishomecoming.content.pot.table.item;

import dev.xkmc.youkaishomecoming.content.pot.table.model.AdditionalModelHolder;
import dev.xkmc.youkaishomecoming.content.pot.table.model.VariantModelPart;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class VariantTableItemBase extends TableItem {

    private final AdditionalModelHolder model;

    public VariantTableItemBase(ResourceLocation id) {
        super(null);
        this.model = new AdditionalModelHolder(TableItemManager.MANAGER, id);
    }

    public VariantModelPart addPart(String name, int max) {
        return model.addPart(name, max);
    }

    public VariantTableItemBase addNextStep(TableItem next) {
        if (next != null) addChild(next);
        return this;
    }

    public ResourceLocation id() {
        return model.id();
    }

    public List<VariantModelPart> parts() {
        return model.parts();
    }
}
