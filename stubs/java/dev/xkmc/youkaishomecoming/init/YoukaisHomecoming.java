// Stand-in for the Youkai's Homecoming / Youkai's Feasts mod (not available here), under whichever of the two
// is installed: its effects, and its drinks registered through BottledFluid when items are registered.
package dev.xkmc.youkaishomecoming.init;

import dev.xkmc.l2library.base.L2Registrate;
import dev.xkmc.youkaishomecoming.content.item.fluid.BottledFluid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class YoukaisHomecoming {

    public static L2Registrate REGISTRATE;

    private static final String[] TEAS = {"green_tea", "white_tea", "yellow_tea", "black_tea", "dark_tea",
            "genmai_tea", "lemon_black_tea", "saidi_tea", "tea_mocha", "cornflower_tea", "sakura_honey_tea",
            "green_water", "moon_rocket", "oolong_tea"};

    public YoukaisHomecoming(IEventBus bus) {
        REGISTRATE = new L2Registrate(modid());
        boolean homecoming = modid().equals("youkaishomecoming");
        for (String effect : new String[]{homecoming ? "tea_polyphenols" : "mellow", "sober", "refreshing", "thick",
                "meditation", "smoothing", "breathing", "youkaifying"}) {
            BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation(modid(), effect), new MobEffect());
        }
        bus.addListener((RegisterEvent event) -> {
            if (!ForgeRegistries.Keys.ITEMS.equals(event.getRegistryKey())) return;
            List<String> drinks = new ArrayList<>(List.of(TEAS));
            if (homecoming) drinks.add("scarlet_tea");
            drinks.add("sake");
            for (String drink : drinks) new BottledFluid(drink);
        });
    }

    public static String modid() {
        return ModList.get().isLoaded("youkaishomecoming") ? "youkaishomecoming" : "youkaisfeasts";
    }

    public static ResourceLocation loc(String path) {
        return new ResourceLocation(modid(), path);
    }
}
