/*
 * Starts one client-side game with youkaisfeasts, alexsmobs, trailandtales_delight and a few
 * vanilla items. It then checks the youkai cuisine table: the registered sushi ingredient parts
 * and their max values, which sushi base model a variant picks from its contents, where a banana
 * peel lands in table lookups, and the extra models registered on the client.
 */
package com.meltevia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevia.Game;

import dev.xkmc.youkaishomecoming.content.pot.table.food.FoodModelHelper;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItem;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;
import dev.xkmc.youkaishomecoming.content.pot.table.item.VariantTableItem;
import dev.xkmc.youkaishomecoming.content.pot.table.item.VariantTableItemBase;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 to 13: sushi variants, the banana-peel step and the extra models on the youkai cuisine table. */
class CuisineTableTest {

    @TempDir
    static Path game;
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Dist.CLIENT is needed for the extra-model check at the end of this class, since on a
        // dedicated server BrokenConfigStartTest expects that list to be empty.
        server = Game.start(game, Dist.CLIENT, "minecraft dried_kelp pitcher_plant bread", "youkaisfeasts",
                "alexsmobs banana_peel banana", "trailandtales_delight cherry_petal");
    }

    /**
     * Every id passed to this helper is one listed in mods.txt above.
     */
    static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)));
    }

    @Test
    void sushiVariantsAreRegistered() {
        // containsAll lets SUSHI_TOP and FUTOMAKI_INGREDIENT hold further keys. The hosomaki check
        // compares a list copy of the key set, so it fixes both the exact keys and their order:
        // cucumber, then avocado.
        assertTrue(TableItemManager.SUSHI_TOP.ingredients.keySet().containsAll(List.of("burger_meat", "cherry", "egg", "radgill")));
        assertEquals(List.of("cucumber", "avocado"), List.copyOf(TableItemManager.HOSOMAKI_INGREDIENT.ingredients.keySet()));
        assertTrue(TableItemManager.FUTOMAKI_INGREDIENT.ingredients.keySet().containsAll(List.of("larva", "banana", "chocolate", "apple")));
        assertEquals(4, FoodModelHelper.MAP.size());
        // These culturaldelights ids are in the map even though culturaldelights is not in
        // mods.txt.
        assertEquals("hosomaki", FoodModelHelper.MAP.get(new ResourceLocation("culturaldelights:midori_roll")).kind());
        assertEquals(new ResourceLocation("youkaisfeasts:cuisine/roll/carrot_maki"),
                FoodModelHelper.MAP.get(new ResourceLocation("culturaldelights:chicken_roll")).model());

        assertEquals(2, TableItemManager.HOSOMAKI_INGREDIENT.max());
        assertEquals(2, TableItemManager.SUSHI_TOP.max());
        assertEquals(4, TableItemManager.FUTOMAKI_INGREDIENT.max());
        // A fresh base with one part added at 3 reports max 3, set against the registered parts'
        // 2, 2 and 4.
        assertEquals(3, new VariantTableItemBase(new ResourceLocation("t:base")).addPart("x", 3).max());
    }

    @Test
    void variantContentsPickTheSushiBase() {
        // The variants below share this base. Only the first model of each is compared, and that
        // is where the chosen sushi base shows.
        VariantTableItemBase base = TableItemManager.KELP.asBase(new ResourceLocation("youkaisfeasts:cuisine/sushi/base"));
        assertEquals("youkaisfeasts:cuisine/sushi/base_cherry",
                new VariantTableItem(base, List.of(stack("trailandtales_delight:cherry_petal"))).getModels().get(0).toString());
        // Bread before pitcher_plant still yields base_pitcher, so a non-matching stack ahead of a
        // matching one does not block the choice.
        assertEquals("youkaisfeasts:cuisine/sushi/base_pitcher",
                new VariantTableItem(base, List.of(stack("minecraft:bread"), stack("minecraft:pitcher_plant"))).getModels().get(0).toString());
        // Contents with no matching item fall back to the plain base model.
        assertEquals("youkaisfeasts:cuisine/sushi/base",
                new VariantTableItem(base, List.of(stack("minecraft:bread"))).getModels().get(0).toString());
        assertEquals("youkaisfeasts:cuisine/sushi/base", new VariantTableItem(base, List.of(ItemStack.f_41583_)).getModels().get(0).toString(),
                "immortalers_delight is not installed: an empty stack is no himekaido");
    }

    @Test
    void bananaPeelFindsItsStep() {
        // Optional.of throws NullPointerException on null, so this line also requires step() to
        // return a value.
        Optional<TableItem> step = Optional.of(BananaPeelStep.step());
        // The banana peel resolves to the same step whether the lookup starts at TABLE or at KELP.
        assertEquals(step, TableItemManager.TABLE.find(server.overworld, stack("alexsmobs:banana_peel")));
        assertEquals(step, TableItemManager.KELP.find(server.overworld, stack("alexsmobs:banana_peel")));
        assertEquals(3, BananaPeelStep.mappingCount());
        // Dried kelp from TABLE leads to KELP, and bread from KELP yields Optional.empty() rather
        // than throwing.
        assertEquals(Optional.of(TableItemManager.KELP), TableItemManager.TABLE.find(server.overworld, stack("minecraft:dried_kelp")));
        assertEquals(Optional.empty(), TableItemManager.KELP.find(server.overworld, stack("minecraft:bread")));
    }

    @Test
    void clientRegistersTheExtraModels() {
        assertEquals(75, ModLoader.additionalModels().size());
        // All 75 ids must have youkaisfeasts as their namespace.
        assertTrue(ModLoader.additionalModels().stream().allMatch(id -> id.m_135827_().equals("youkaisfeasts")));
    }
}
