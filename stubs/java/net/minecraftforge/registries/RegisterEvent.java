// Stand-in for Forge 47's RegisterEvent (Forge is not available here): fired once per registry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {

    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends IForgeRegistry<?>> getRegistryKey() {
        return registry.getRegistryKey();
    }

    /** Registers the value only when this event is for that registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends IForgeRegistry<T>> key, ResourceLocation id, Supplier<T> value) {
        if (key.equals(getRegistryKey())) ((MappedRegistry<T>) registry).register(id, value.get());
    }
}
