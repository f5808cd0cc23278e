// Stand-in for Minecraft 1.20.1's RecipeManager (the game is not available here): turns the recipe JSON
// of the data packs into recipes, looking their items up in the item registry.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class RecipeManager {

    private Map<ResourceLocation, JsonRecipe> recipes = Map.of();

    /** apply: the recipe JSON loaded from the data packs, keyed by recipe id. */
    public void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Every JSON object is kept whatever its type, and malformed values throw out of here,
        // whereas the game skips, with a logged error, a recipe with no serializer, failed Forge
        // conditions or unparsable JSON.
        Map<ResourceLocation, JsonRecipe> out = new LinkedHashMap<>();
        map.forEach((id, json) -> {
            if (json != null && json.isJsonObject()) out.put(id, new JsonRecipe(id, json.getAsJsonObject()));
        });
        recipes = out;
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return new ArrayList<>(recipes.values());
    }

    public JsonRecipe byId(ResourceLocation id) {
        // Null for an unknown id, where the game's lookup gives an empty Optional.
        return recipes.get(id);
    }

    /** A recipe read from its JSON: its type, its result and its ingredients. */
    public record JsonRecipe(ResourceLocation id, JsonObject json, ItemStack result, List<Ingredient> ingredients)
            implements Recipe<Object> {

        JsonRecipe(ResourceLocation id, JsonObject json) {
            this(id, json, result(json.get("result")), ingredients(json));
        }

        public String type() {
            return json.has("type") ? json.get("type").getAsString() : "";
        }

        @Override
        public ItemStack m_8043_(RegistryAccess access) {
            return result;
        }

        @Override
        public List<Ingredient> m_7527_() {
            return ingredients;
        }

        private static ItemStack result(JsonElement r) {
            if (r == null || r.isJsonNull()) return ItemStack.f_41583_;
            if (r.isJsonArray()) return r.getAsJsonArray().isEmpty() ? ItemStack.f_41583_ : result(r.getAsJsonArray().get(0));
            if (r.isJsonPrimitive()) return new ItemStack(item(r.getAsString()));
            JsonObject o = r.getAsJsonObject();
            String id = o.has("item") ? o.get("item").getAsString() : o.has("id") ? o.get("id").getAsString() : "";
            return new ItemStack(item(id), o.has("count") ? o.get("count").getAsInt() : 1);
        }

        private static List<Ingredient> ingredients(JsonObject json) {
            List<Ingredient> out = new ArrayList<>();
            if (json.has("ingredients") && json.get("ingredients").isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray("ingredients")) out.add(ingredient(e));
            } else if (json.has("ingredient")) {
                out.add(ingredient(json.get("ingredient")));
            }
            return out;
        }

        /** {"item": id}, {"tag": id}, or an array of them. */
        private static Ingredient ingredient(JsonElement e) {
            if (e.isJsonObject() && e.getAsJsonObject().has("tag")) {
                return Ingredient.m_204132_(ItemTags.create(new ResourceLocation(e.getAsJsonObject().get("tag").getAsString())));
            }
            List<ItemLike> items = new ArrayList<>();
            for (JsonElement alt : e.isJsonArray() ? e.getAsJsonArray() : List.of(e)) {
                if (alt.isJsonObject() && alt.getAsJsonObject().has("item")) {
                    // Tags inside an array are dropped, and unknown ids give the registry's
                    // default item, whereas the game accepts such tags and rejects unknown items.
                    items.add(item(alt.getAsJsonObject().get("item").getAsString()));
                }
            }
            return Ingredient.m_43929_(items.toArray(new ItemLike[0]));
        }

        private static Item item(String id) {
            return BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id));
        }
    }
}
