// Stand-in for the Farmer's Delight mod (not available here): its nourishment effect.
package vectorwing.farmersdelight;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;

public class FarmersDelight {

    public FarmersDelight(IEventBus bus) {
        BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("farmersdelight", "nourishment"), new MobEffect());
    }
}
