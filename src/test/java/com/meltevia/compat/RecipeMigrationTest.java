/*
 * Seeds a datapack with one recipe each of farmersdelight cooking, kaleidoscope_cookery stockpot
 * and steamer, and youkaisfeasts steaming, plus a chopping board recipe and a cutting recipe that
 * uses the board, then starts one dedicated server. The two ordered tests read the loaded recipes,
 * then rewrite compat.json and reload. The remaining tests call RecipeMigrator.migrate directly on
 * hand-built maps to pin down the skip rules, the conditions it adds and the steamer conversions.
 */
package com.meltevia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltevia.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: recipes migrate between the cooking pots and the steamers when data loads. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RecipeMigrationTest {

    @TempDir
    static Path game;
    static MinecraftServer server;
    /**
     * This is the data folder of the datapack named recipes; each path below adds namespace and
     * recipes/.
     */
    static final String RECIPES = "datapacks/recipes/data/";

    @BeforeAll
    static void start() throws Exception {
        Game.write(game.resolve(RECIPES + "farmersdelight/recipes/cooking/soup.json"), """
                {"type": "farmersdelight:cooking", "ingredients": [{"item": "minecraft:carrot"}],
                 "result": {"item": "minecraft:beetroot_soup"}, "container": {"item": "minecraft:bowl"}, "cookingtime": 150}
                """);
        Game.write(game.resolve(RECIPES + "kaleidoscope_cookery/recipes/stockpot/stew.json"), """
                {"type": "kaleidoscope_cookery:stockpot", "ingredients": [{"item": "minecraft:potato"}],
                 "result": {"item": "minecraft:rabbit_stew"}, "carrier": {"item": "minecraft:bowl"}, "time": 300}
                """);
        Game.write(game.resolve(RECIPES + "kaleidoscope_cookery/recipes/steamer/potato.json"), """
                {"type": "kaleidoscope_cookery:steamer", "ingredient": {"item": "minecraft:potato"},
                 "result": {"item": "minecraft:baked_potato"}, "cook_tick": 1205}
                """);
        Game.write(game.resolve(RECIPES + "youkaisfeasts/recipes/steaming/bun.json"), """
                {"type": "youkaisfeasts:steaming", "ingredient": {"item": "minecraft:wheat"},
                 "result": {"item": "minecraft:bread", "count": 2}, "cookingtime": 100}
                """);
        Game.write(game.resolve(RECIPES + "kaleidoscope_cookery/recipes/chopping_board.json"), """
                {"type": "minecraft:crafting_shapeless", "ingredients": [{"item": "minecraft:oak_planks"}],
                 "result": {"item": "kaleidoscope_cookery:chopping_board"}}
                """);
        Game.write(game.resolve(RECIPES + "farmersdelight/recipes/cutting/kk_board.json"), """
                {"type": "farmersdelight:cutting", "ingredients": [{"item": "kaleidoscope_cookery:chopping_board"}],
                 "result": [{"item": "minecraft:stick"}]}
                """);
        server = Game.start(game, Dist.DEDICATED_SERVER,
                "minecraft carrot potato bowl beetroot_soup rabbit_stew baked_potato wheat bread oak_planks stick",
                "kaleidoscope_cookery chopping_board rice rice_ball", "farmersdelight rice", "youkaisfeasts");
    }

    static RecipeManager.JsonRecipe recipe(String id) {
        // byId returns null when no recipe has the id, which the assertNull checks rely on.
        return server.m_129894_().byId(new ResourceLocation(id));
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    @Order(1)
    void dataLoadMigratesBothWays() {
        // Generated ids take the form meltevia:kdcompat_gen/ followed by the source namespace and
        // path, so farmersdelight:cooking/soup becomes kdcompat_gen/farmersdelight/cooking/soup.
        // Steamer conversions add steamer/ after the prefix.
        JsonObject stockpot = recipe("meltevia:kdcompat_gen/farmersdelight/cooking/soup").json();
        assertEquals("kaleidoscope_cookery:stockpot", stockpot.get("type").getAsString());
        // Between the pots the time keeps its value and only the key changes: cookingtime 150
        // becomes time 150 and time 300 becomes cookingtime 300, while container and carrier swap
        // the same way.
        assertEquals(150, stockpot.get("time").getAsInt());
        assertEquals("minecraft:bowl", stockpot.getAsJsonObject("carrier").get("item").getAsString());
        JsonObject cooking = recipe("meltevia:kdcompat_gen/kaleidoscope_cookery/stockpot/stew").json();
        assertEquals("farmersdelight:cooking", cooking.get("type").getAsString());
        assertEquals(300, cooking.get("cookingtime").getAsInt());
        assertEquals("minecraft:bowl", cooking.getAsJsonObject("container").get("item").getAsString());

        JsonObject steaming = recipe("meltevia:kdcompat_gen/steamer/kaleidoscope_cookery/steamer/potato").json();
        assertEquals("youkaisfeasts:steaming", steaming.get("type").getAsString());
        // Between the steamers the expected values fit a factor of 6. Cook_tick 1205 / 6, rounded
        // down, is 200 cookingtime, and cookingtime 100 × 6 is 600 cook_tick.
        assertEquals(200, steaming.get("cookingtime").getAsInt());
        JsonObject steamer = recipe("meltevia:kdcompat_gen/steamer/youkaisfeasts/steaming/bun").json();
        assertEquals(600, steamer.get("cook_tick").getAsInt());
        // The result count of 2 survives the steaming-to-steamer direction.
        assertEquals(2, steamer.getAsJsonObject("result").get("count").getAsInt());
        assertNotNull(recipe("kaleidoscope_cookery:chopping_board"));
    }

    @Test
    @Order(2)
    void choppingBoardOffAndMigrationOff() throws Exception {
        // With the chopping board disabled, its crafting recipe is gone, but the cutting recipe
        // that takes the board as ingredient stays, and migration output is unaffected.
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{\"choppingBoard\": {\"enabled\": false}}");
        server.reload();
        assertNull(recipe("kaleidoscope_cookery:chopping_board"));
        assertNotNull(recipe("farmersdelight:cutting/kk_board"));
        assertNotNull(recipe("meltevia:kdcompat_gen/farmersdelight/cooking/soup"));

        // The file is replaced as a whole, so choppingBoard falls back to its default and the
        // board recipe returns, while turning recipeMigration off drops the generated recipe.
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{\"otherCompat\": {\"recipeMigration\": false}}");
        server.reload();
        assertNull(recipe("meltevia:kdcompat_gen/farmersdelight/cooking/soup"));
        assertNotNull(recipe("kaleidoscope_cookery:chopping_board"));
    }

    @Test
    void potMigrationSkips() {
        Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
        String fd = "{\"type\": \"farmersdelight:cooking\", ";
        // Each entry hits one rule. nope:x is an unknown item. t:duplicate has the same result,
        // stick, as the stockpot recipe t:existing already in the map. The nested ingredient
        // array, the missing result, the ingredients object instead of an array and the unknown
        // container are each skipped.
        map.put(new ResourceLocation("t:unknown_item"), json(fd + "\"ingredients\": [{\"item\": \"nope:x\"}], \"result\": \"minecraft:bread\"}"));
        map.put(new ResourceLocation("t:existing"), json("{\"type\": \"kaleidoscope_cookery:stockpot\", \"ingredients\": [], \"result\": \"minecraft:stick\"}"));
        map.put(new ResourceLocation("t:duplicate"), json(fd + "\"ingredients\": [{\"item\": \"minecraft:wheat\"}], \"result\": \"minecraft:stick\"}"));
        map.put(new ResourceLocation("t:nested"), json(fd + "\"ingredients\": [[{\"item\": \"minecraft:wheat\"}]], \"result\": \"minecraft:bowl\"}"));
        map.put(new ResourceLocation("t:no_result"), json(fd + "\"ingredients\": [{\"item\": \"minecraft:wheat\"}]}"));
        map.put(new ResourceLocation("t:no_list"), json(fd + "\"ingredients\": {\"item\": \"minecraft:wheat\"}, \"result\": \"minecraft:carrot\"}"));
        map.put(new ResourceLocation("t:no_container"), json(fd + "\"ingredients\": [], \"result\": \"minecraft:potato\", \"container\": {\"item\": \"nope:bowl\"}}"));
        // Nine ingredients still migrate to the stockpot but ten are skipped. Toward
        // farmersdelight the limit is lower, so six migrate and seven are skipped.
        map.put(new ResourceLocation("t:nine"), json(fd + "\"ingredients\": " + items(9) + ", \"result\": \"minecraft:oak_planks\"}"));
        map.put(new ResourceLocation("t:ten"), json(fd + "\"ingredients\": " + items(10) + ", \"result\": \"minecraft:beetroot_soup\"}"));
        map.put(new ResourceLocation("t:kk_seven"), json("{\"type\": \"kaleidoscope_cookery:stockpot\", \"ingredients\": " + items(7) + ", \"result\": \"minecraft:baked_potato\"}"));
        map.put(new ResourceLocation("t:kk_six"), json("{\"type\": \"kaleidoscope_cookery:stockpot\", \"ingredients\": " + items(6)
                + ", \"result\": \"minecraft:rabbit_stew\", \"conditions\": [{\"type\": \"forge:mod_loaded\", \"modid\": \"farmersdelight\"}]}"));
        // An id already under meltevia:kdcompat_gen is not migrated again, so no doubly-prefixed
        // id appears.
        map.put(new ResourceLocation("meltevia:kdcompat_gen/t/again"), json(fd + "\"ingredients\": [], \"result\": \"minecraft:wheat\"}"));
        RecipeMigrator.migrate(map);

        for (String skipped : new String[]{"unknown_item", "duplicate", "nested", "no_result", "no_list", "no_container", "ten"}) {
            assertFalse(map.containsKey(new ResourceLocation("meltevia:kdcompat_gen/t/" + skipped)), skipped);
        }
        assertFalse(map.containsKey(new ResourceLocation("meltevia:kdcompat_gen/t/kk_seven")), "more than 6 for farmersdelight");
        assertFalse(map.containsKey(new ResourceLocation("meltevia:kdcompat_gen/meltevia/kdcompat_gen/t/again")));
        JsonObject nine = map.get(new ResourceLocation("meltevia:kdcompat_gen/t/nine")).getAsJsonObject();
        assertEquals(200, nine.get("time").getAsInt(), "no cookingtime: 200");
        // A migrated recipe gains a forge:mod_loaded condition on the target's mod. t:kk_six
        // already carries one for farmersdelight, so it keeps a single condition.
        assertEquals("[{\"type\":\"forge:mod_loaded\",\"modid\":\"kaleidoscope_cookery\"}]", nine.get("conditions").toString());
        JsonObject six = map.get(new ResourceLocation("meltevia:kdcompat_gen/t/kk_six")).getAsJsonObject();
        assertEquals(1, six.getAsJsonArray("conditions").size(), "no duplicate mod_loaded");
    }

    @Test
    void potMigrationCountsOnlyItsSourceType() {
        Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
        // The map holds only a steamer recipe. Stderr is captured and restored in finally, so a
        // throwing migrate cannot leave System.err redirected.
        map.put(new ResourceLocation("t:steamed"), json("{\"type\": \"kaleidoscope_cookery:steamer\", \"ingredient\": {\"item\": \"minecraft:wheat\"}, \"result\": \"minecraft:bread\"}"));
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            RecipeMigrator.migrate(map);
        } finally {
            System.setErr(err);
        }
        // One generated entry shows the steamer recipe migrated, while the pot summary line
        // reports 0 for both counts, so steamer recipes are not counted there.
        assertEquals(2, map.size(), "the steamer recipe migrated");
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("执行完毕：新生成 0 条，跳过 0 条"), text);
    }

    static String items(int n) {
        // Builds a JSON array of n wheat entries; for example, items(2) gives two entries joined
        // by a comma. n must be at least 1, because String.repeat throws IllegalArgumentException
        // on a negative count.
        return "[" + "{\"item\": \"minecraft:wheat\"},".repeat(n - 1) + "{\"item\": \"minecraft:wheat\"}]";
    }

    @Test
    void steamerMigrationRules() {
        Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
        String kk = "{\"type\": \"kaleidoscope_cookery:steamer\", \"ingredient\": {\"item\": \"minecraft:wheat\"}, ";
        // Cook_tick 3 / 6 rounds down to 0, yet the expected cookingtime is 1, so the converted
        // time does not fall below 1.
        map.put(new ResourceLocation("t:short"), json(kk + "\"result\": \"minecraft:bread\", \"cook_tick\": 3}"));
        // A kaleidoscope_cookery:rice result comes out as farmersdelight:rice, while rice_ball, a
        // result object with count 2 and the array ingredient naming nope:x each produce no
        // steamer copy.
        map.put(new ResourceLocation("t:unified"), json(kk + "\"result\": \"kaleidoscope_cookery:rice\"}"));
        map.put(new ResourceLocation("t:deleted"), json(kk + "\"result\": \"kaleidoscope_cookery:rice_ball\"}"));
        map.put(new ResourceLocation("t:lossy"), json(kk + "\"result\": {\"item\": \"minecraft:stick\", \"count\": 2}}"));
        map.put(new ResourceLocation("t:unknown"), json("{\"type\": \"kaleidoscope_cookery:steamer\", \"ingredient\": [{\"item\": \"nope:x\"}], \"result\": \"minecraft:carrot\"}"));
        RecipeMigrator.migrate(map);

        String gen = "meltevia:kdcompat_gen/steamer/t/";
        assertEquals(1, map.get(new ResourceLocation(gen + "short")).getAsJsonObject().get("cookingtime").getAsInt());
        assertEquals("farmersdelight:rice", map.get(new ResourceLocation(gen + "unified")).getAsJsonObject().get("result").getAsString());
        assertFalse(map.containsKey(new ResourceLocation(gen + "deleted")));
        assertFalse(map.containsKey(new ResourceLocation(gen + "lossy")));
        assertFalse(map.containsKey(new ResourceLocation(gen + "unknown")));
        // No generated id starts with kdcompat_gen/steamer/meltevia, so copies made in this same
        // call, including one from the youkaisfeasts direction, are not converted back.
        assertTrue(map.keySet().stream().noneMatch(id -> id.m_135815_().startsWith("kdcompat_gen/steamer/meltevia")),
                "generated steamer recipes are not migrated back");
    }
}
