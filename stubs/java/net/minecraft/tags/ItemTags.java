// Stand-in for Minecraft 1.20.1's ItemTags (the game is not available here): item tag keys, and the item
// tags the last data load found (data/<ns>/tags/items/*.json).
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {

    private static volatile Map<ResourceLocation, List<Item>> loaded = Map.of();

    public static TagKey<Item> create(ResourceLocation id) {
        return new TagKey<>(id);
    }

    /** The items in a tag; empty for a tag that no data pack defines. */
    public static List<Item> contents(TagKey<Item> tag) {
        return loaded.getOrDefault(tag.location(), List.of());
    }

    public static void bind(Map<ResourceLocation, List<Item>> tags) {
        loaded = Map.copyOf(tags);
    }

    private ItemTags() {}
}
