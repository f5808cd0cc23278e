// Stand-in for Youkai's Homecoming's FoodTableItemHolder (the mod is not available here): how a finished roll
// looks when served.
package dev.xkmc.youkaishomecoming.content.pot.table.food;

import net.minecraft.resources.ResourceLocation;

public record FoodTableItemHolder(String kind, ResourceLocation model) {
}
