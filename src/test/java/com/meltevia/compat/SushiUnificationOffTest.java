/*
 * Starts a dedicated server with sushiUnification turned off in compat.json and without alexsmobs,
 * then checks that the sushi table integration shrinks to a banana-peel step with no mappings. The
 * sushi top ingredients and the food model map stay empty, and hosomaki takes at most one
 * ingredient. A cherry petal on the kelp base still shows only the base model, and dried kelp is
 * still found on the table as the KELP base.
 */
package com.meltevia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevia.Game;

import dev.xkmc.youkaishomecoming.content.pot.table.food.FoodModelHelper;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;
import dev.xkmc.youkaishomecoming.content.pot.table.item.VariantTableItem;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 and 12 with sushiUnification=false and without alexsmobs. */
class SushiUnificationOffTest {

    @TempDir
    static Path game;

    @Test
    void onlyTheBananaPeelBaseIsBuilt() throws Exception {
        // The config is written before Game.start so that the first load already sees
        // sushiUnification=false.
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{\"otherCompat\": {\"sushiUnification\": false}}");
        // The later lookups of minecraft:dried_kelp and trailandtales_delight:cherry_petal depend
        // on these arguments, and the banana-peel checks depend on alexsmobs being absent from
        // them.
        MinecraftServer server = Game.start(game, Dist.DEDICATED_SERVER, "minecraft dried_kelp", "youkaisfeasts",
                "trailandtales_delight cherry_petal");
        // The step object exists even with unification off, but it carries zero mappings.
        assertNotNull(BananaPeelStep.step());
        assertEquals(0, BananaPeelStep.mappingCount());
        assertTrue(TableItemManager.SUSHI_TOP.ingredients.isEmpty());
        assertTrue(FoodModelHelper.MAP.isEmpty());
        assertEquals(1, TableItemManager.HOSOMAKI_INGREDIENT.max());

        // For a cherry petal variant on the kelp base, the first model is the unchanged sushi base
        // id.
        ItemStack cherry = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("trailandtales_delight:cherry_petal")));
        assertEquals("youkaisfeasts:cuisine/sushi/base", new VariantTableItem(
                TableItemManager.KELP.asBase(new ResourceLocation("youkaisfeasts:cuisine/sushi/base")), List.of(cherry)).getModels().get(0).toString());
        ItemStack kelp = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:dried_kelp")));
        assertFalse(BananaPeelStep.matches(kelp), "no banana peel without alexsmobs");
        // The table lookup needs a level, taken from server.overworld, and it resolves dried kelp
        // to exactly the KELP entry.
        assertEquals(Optional.of(TableItemManager.KELP), TableItemManager.TABLE.find(server.overworld, kelp));
    }
}
