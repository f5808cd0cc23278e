// Stand-in for Minecraft 1.20.1's FoodProperties (the game is not available here).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
