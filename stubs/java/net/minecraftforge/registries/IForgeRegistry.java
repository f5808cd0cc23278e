// Stand-in for Forge 47's IForgeRegistry (Forge is not available here).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {

    V getValue(ResourceLocation id);

    ResourceKey<IForgeRegistry<V>> getRegistryKey();
}
