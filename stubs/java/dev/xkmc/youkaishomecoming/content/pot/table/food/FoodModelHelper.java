// Stand-in for Youkai's Homecoming's FoodModelHelper (the mod is not available here): finished items mapped to
// their served looks.
package dev.xkmc.youkaishomecoming.content.pot.table.food;

import dev.xkmc.youkaishomecoming.init.YoukaisHomecoming;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class FoodModelHelper {

    public static final Map<ResourceLocation, FoodTableItemHolder> MAP = new LinkedHashMap<>();

    private FoodModelHelper() {}

    public static void map(ResourceLocation item, FoodTableItemHolder holder) {
        MAP.put(item, holder);
    }

    public static FoodTableItemHolder futomaki(String name) {
        return new FoodTableItemHolder("futomaki", YoukaisHomecoming.loc("cuisine/roll/" + name));
    }

    public static FoodTableItemHolder hosomaki(String name) {
        return new FoodTableItemHolder("hosomaki", YoukaisHomecoming.loc("cuisine/roll/" + name));
    }
}
