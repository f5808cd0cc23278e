/*
 * On the client, registers extra models during ModelEvent.RegisterAdditional for each of the 75
 * cuisine-table model paths in MODEL_PATHS. Each path goes through YkCompat.str to become a full
 * id string, which is then wrapped in a ResourceLocation and registered. The numbered suffixes
 * give separate variant models: 0 to 4 for the seven open futomaki ingredients, 0 to 1 for the two
 * open hosomaki ingredients, and 0 only for the sushi toppings.
 */
package com.meltevia.compat;

import com.meltevia.KaleDelightsCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 显式注册料理台附加模型。
 */
@Mod.EventBusSubscriber(modid = KaleDelightsCompat.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CuisineModelRegistration {

    /**
     * Paths are relative; the namespace is added by YkCompat.str, so the whole list must use the
     * layout that method expects.
     */
    private static final String[] MODEL_PATHS = {
            "cuisine/open_futomaki/ingredient/banana_peel/0",
            "cuisine/open_futomaki/ingredient/banana_peel/1",
            "cuisine/open_futomaki/ingredient/banana_peel/2",
            "cuisine/open_futomaki/ingredient/banana_peel/3",
            "cuisine/open_futomaki/ingredient/banana_peel/4",
            "cuisine/open_futomaki/ingredient/beetroot/0",
            "cuisine/open_futomaki/ingredient/beetroot/1",
            "cuisine/open_futomaki/ingredient/beetroot/2",
            "cuisine/open_futomaki/ingredient/beetroot/3",
            "cuisine/open_futomaki/ingredient/beetroot/4",
            "cuisine/open_futomaki/ingredient/chicken/0",
            "cuisine/open_futomaki/ingredient/chicken/1",
            "cuisine/open_futomaki/ingredient/chicken/2",
            "cuisine/open_futomaki/ingredient/chicken/3",
            "cuisine/open_futomaki/ingredient/chicken/4",
            "cuisine/open_futomaki/ingredient/cocoa/0",
            "cuisine/open_futomaki/ingredient/cocoa/1",
            "cuisine/open_futomaki/ingredient/cocoa/2",
            "cuisine/open_futomaki/ingredient/cocoa/3",
            "cuisine/open_futomaki/ingredient/cocoa/4",
            "cuisine/open_futomaki/ingredient/larva/0",
            "cuisine/open_futomaki/ingredient/larva/1",
            "cuisine/open_futomaki/ingredient/larva/2",
            "cuisine/open_futomaki/ingredient/larva/3",
            "cuisine/open_futomaki/ingredient/larva/4",
            "cuisine/open_futomaki/ingredient/salad/0",
            "cuisine/open_futomaki/ingredient/salad/1",
            "cuisine/open_futomaki/ingredient/salad/2",
            "cuisine/open_futomaki/ingredient/salad/3",
            "cuisine/open_futomaki/ingredient/salad/4",
            "cuisine/open_futomaki/ingredient/tomato_sauce/0",
            "cuisine/open_futomaki/ingredient/tomato_sauce/1",
            "cuisine/open_futomaki/ingredient/tomato_sauce/2",
            "cuisine/open_futomaki/ingredient/tomato_sauce/3",
            "cuisine/open_futomaki/ingredient/tomato_sauce/4",
            "cuisine/open_hosomaki/ingredient/avocado/0",
            "cuisine/open_hosomaki/ingredient/avocado/1",
            "cuisine/open_hosomaki/ingredient/cucumber/0",
            "cuisine/open_hosomaki/ingredient/cucumber/1",
            "cuisine/roll/banana_roll",
            "cuisine/roll/dried_kelp_rolled_tarantula_hawk_larva",
            "cuisine/roll/midori_roll",
            "cuisine/sushi/base_cherry",
            "cuisine/sushi/base_himekaido",
            "cuisine/sushi/base_pitcher",
            "cuisine/sushi/top/burger_meat/0",
            "cuisine/sushi/top/calamari/0",
            "cuisine/sushi/top/calamari_ing/0",
            "cuisine/sushi/top/catfish/0",
            "cuisine/sushi/top/cherry/0",
            "cuisine/sushi/top/egg/0",
            "cuisine/sushi/top/fish_fillet/0",
            "cuisine/sushi/top/flying_fish/0",
            "cuisine/sushi/top/lobster/0",
            "cuisine/sushi/top/mudskipper/0",
            "cuisine/sushi/top/pepper_black/0",
            "cuisine/sushi/top/pepper_blue/0",
            "cuisine/sushi/top/pepper_green/0",
            "cuisine/sushi/top/pepper_orange/0",
            "cuisine/sushi/top/pepper_pink/0",
            "cuisine/sushi/top/pepper_purple/0",
            "cuisine/sushi/top/pepper_red/0",
            "cuisine/sushi/top/pepper_white/0",
            "cuisine/sushi/top/pepper_yellow/0",
            "cuisine/sushi/top/perch/0",
            "cuisine/sushi/top/pitcher_plant/0",
            "cuisine/sushi/top/pufferfish/0",
            "cuisine/sushi/top/pupfish/0",
            "cuisine/sushi/top/salt_fish/0",
            "cuisine/sushi/top/smoked_tofish/0",
            "cuisine/sushi/top/tendril/0",
            "cuisine/sushi/top/tofish/0",
            "cuisine/sushi/top/tofu/0",
            "cuisine/sushi/top/trilocaris/0",
            "cuisine/sushi/top/tropical/0",
    };

    /**
     * Builds a fresh array on each call, in the same order as MODEL_PATHS; an empty MODEL_PATHS
     * would give an empty array and register nothing.
     */
    private static String[] modelIds() {
        String[] out = new String[MODEL_PATHS.length];
        for (int i = 0; i < MODEL_PATHS.length; i++) {
            // The namespace is decided inside YkCompat.str, so changing it there moves every model
            // at once.
            out[i] = YkCompat.str(MODEL_PATHS[i]);
        }
        return out;
    }

    private CuisineModelRegistration() {
    }

    /**
     * Runs on the mod bus and on the client only, as the class annotation sets; extra models can
     * only be added while this event is firing during model loading.
     */
    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        for (String id : modelIds()) {
            // new ResourceLocation throws on characters that are invalid in an id, which would
            // stop this loop partway. Every listed path uses only lowercase letters, digits,
            // underscores and slashes.
            event.register(new ResourceLocation(id));
        }
    }
}
