// Stand-in for the Rustic Delight mod (not available here): its cooking oil, a drinkable food.
package rusticdelight;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class RusticDelight {

    public RusticDelight(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> event.register(ForgeRegistries.Keys.ITEMS,
                new ResourceLocation("rusticdelight", "cooking_oil"),
                () -> new Item(new Item.Properties().food(new FoodProperties(2, 0.1f)))));
    }
}
