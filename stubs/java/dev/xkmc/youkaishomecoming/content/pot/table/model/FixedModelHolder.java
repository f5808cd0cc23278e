// Stand-in for Youkai's Homecoming's FixedModelHolder (the mod is not available here): one fixed model.
package dev.xkmc.youkaishomecoming.content.pot.table.model;

import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;

import net.minecraft.resources.ResourceLocation;

public class FixedModelHolder extends AdditionalModelHolder {

    public FixedModelHolder(TableItemManager manager, ResourceLocation id) {
        super(manager, id);
    }
}
