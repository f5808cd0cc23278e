// Stand-in for Youkai's Homecoming's AdditionalModelHolder (the mod is not available here): a model id and its
// variant parts.
package dev.xkmc.youkaishomecoming.content.pot.table.model;

import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class AdditionalModelHolder {

    private final ResourceLocation id;
    private final List<VariantModelPart> parts = new ArrayList<>();

    public AdditionalModelHolder(TableItemManager manager, ResourceLocation id) {
        this.id = id;
    }

    public VariantModelPart addPart(String name, int max) {
        VariantModelPart part = new VariantModelPart(name, id, max);
        parts.add(part);
        return part;
    }

    public ResourceLocation id() {
        return id;
    }

    public List<VariantModelPart> parts() {
        return parts;
    }
}
