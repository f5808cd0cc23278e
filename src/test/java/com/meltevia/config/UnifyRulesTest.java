/*
 * Tests how unify rules reach the item and block replacement caches of oneenoughitem and
 * oneenoughblock. start() writes both configs, two world folders and a server.properties that
 * names myworld, then starts one server that all tests share. The ordered tests run first: they
 * check start-up and reload, then edit the config so the generated datapacks become empty. The
 * unordered tests then feed the item cache directly and scan user replacement files. Blacklisted
 * sources, and mappings to minecraft:air while deletion is off, stay out of the item cache, and
 * the block cache is pruned on the next tick.
 */
package com.meltevia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mafuyu404.oneenoughitem.data.Replacements;
import com.mafuyu404.oneenoughitem.init.ItemReplacementCache;
import com.meltevia.Game;
import com.sighs.oneenoughblock.init.BlockReplacementCache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 4 and 17: the rules reach the oneenoughitem / oneenoughblock caches, filtered and pruned. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UnifyRulesTest {

    @TempDir
    static Path game;
    /**
     * Kept static so the ordered tests can reload and tick the same running server.
     */
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{\"choppingBoard\": {\"enabled\": false}}");
        Game.write(game.resolve("config/KaledelightsCompat/unify.omniconf"), """
                "Rule Groups" {
                    B:salt=false
                }
                "Item Deletion" {
                    B:AllowItemDeletion=false
                }
                "Custom Mappings" {
                    S:Items <
                        examplemod:my_oil to rusticdelight:cooking_oil
                        examplemod:junk to minecraft:air
                     >
                    S:Blocks <
                        examplemod:old_block to minecraft:stone
                     >
                }
                "Blacklist" {
                    S:Items <
                        butcher:oil
                        kaleidoscope_cookery:tomato_crop
                     >
                }
                """);
        // The test later expects a generated pack in three places: the root datapacks folder,
        // saves/world1/datapacks, and myworld/datapacks. The last of these is named by level-name
        // in server.properties.
        Files.createDirectories(game.resolve("saves/world1"));
        Files.createDirectories(game.resolve("myworld"));
        Game.write(game.resolve("server.properties"), "motd=x\nlevel-name=myworld\n");
        server = Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery", "youkaisfeasts",
                "oneenoughitem", "oneenoughblock", "rusticdelight cooking_oil");
    }

    @Test
    @Order(1)
    void serverStartAppliesTheRules() throws Exception {
        // With youkaisfeasts loaded, no preset has a youkaishomecoming target or source;
        // TeaHomecomingTest checks the reverse.
        for (UnifyRuleApplier.Rule r : UnifyRuleApplier.itemPresets()) {
            assertFalse(r.target().startsWith("youkaishomecoming:") || r.sources().stream().anyMatch(s -> s.startsWith("youkaishomecoming:")), r.toString());
        }
        assertTrue(UnifyRuleApplier.itemPresets().stream().anyMatch(r -> r.target().equals("youkaisfeasts:tofu")));

        String rules = Files.readString(game.resolve("config/KaledelightsCompat/rules.txt"));
        // rules.txt lists each rule group with its state, and the salt group is marked as disabled
        // by the user because of B:salt=false.
        assertTrue(rules.contains("### salt   [DISABLED by you]") && rules.contains("### tomato   [enabled]"), rules);
        for (String dir : List.of("datapacks", "saves/world1/datapacks", "myworld/datapacks")) {
            Path item = game.resolve(dir).resolve("kaledelights_config/data/oei/replacements/player_config.json");
            assertTrue(Files.readString(item).contains("examplemod:my_oil"), dir);
            // The junk mapping targets minecraft:air and AllowItemDeletion is false, so it never
            // reaches player_config.json.
            assertFalse(Files.readString(item).contains("examplemod:junk"), "a mapping to air is skipped while deletion is off");
        }
        assertEquals("rusticdelight:cooking_oil", ItemReplacementCache.matchItem("examplemod:my_oil"));
        assertEquals("minecraft:stone", BlockReplacementCache.matchBlock("examplemod:old_block"));
        // No custom mapping names chopping_board; it maps to air here, with choppingBoard disabled
        // in compat.json.
        assertEquals("minecraft:air", BlockReplacementCache.matchBlock("kaleidoscope_cookery:chopping_board"));
        assertEquals("youkaisfeasts:mantou", ItemReplacementCache.matchItem("kaleidoscope_cookery:mantou"));

        // Banned item rules never enter the item cache; the block cache is pruned on the next tick.
        assertNull(ItemReplacementCache.matchItem("kaleidoscope_cookery:salt"));
        assertNull(ItemReplacementCache.matchItem("kaleidoscope_cookery:rice_ball"));
        assertNull(ItemReplacementCache.matchItem("butcher:oil"));
        // Blacklisting butcher:oil removes only that source, because alexsmobs:fish_oil still maps
        // to the same cooking-oil target.
        assertEquals("rusticdelight:cooking_oil", ItemReplacementCache.matchItem("alexsmobs:fish_oil"));
        // Before the first tick the block cache still holds the salt_block mapping; server.tick()
        // then prunes it and the blacklisted tomato_crop.
        assertEquals("smc:salt_block", BlockReplacementCache.matchBlock("kaleidoscope_cookery:salt_block"));
        server.tick();
        assertNull(BlockReplacementCache.matchBlock("kaleidoscope_cookery:salt_block"));
        assertNull(BlockReplacementCache.matchBlock("kaleidoscope_cookery:tomato_crop"));
        // Pruning keeps this block mapping to air even though item deletion is off.
        assertEquals("minecraft:air", BlockReplacementCache.matchBlock("rusticdelight:wild_bell_peppers"));

        // A reload fills the block cache again, salt_block included, so it is pruned again only on
        // the next tick.
        server.reload();
        assertEquals("smc:salt_block", BlockReplacementCache.matchBlock("kaleidoscope_cookery:salt_block"));
        server.tick();
        assertNull(BlockReplacementCache.matchBlock("kaleidoscope_cookery:salt_block"), "pruned again after a reload");
    }

    @Test
    @Order(2)
    void removedMappingsLeaveNoRulesInTheDatapack() throws Exception {
        Path config = game.resolve("config/KaledelightsCompat/unify.omniconf");
        // Both custom mapping lines are replaced by empty text, which leaves blank lines in their
        // lists.
        Files.writeString(config, Files.readString(config).replace("examplemod:my_oil to rusticdelight:cooking_oil", "")
                .replace("examplemod:old_block to minecraft:stone", ""));
        server.reload();
        for (String dir : List.of("datapacks", "saves/world1/datapacks", "myworld/datapacks")) {
            Path pack = game.resolve(dir).resolve("kaledelights_config/data");
            // With no mappings left, the oei and oeb files still exist and hold an empty JSON
            // array "[]" in each of the three folders.
            assertEquals("[]", Files.readString(pack.resolve("oei/replacements/player_config.json")), dir);
            assertEquals("[]", Files.readString(pack.resolve("oeb/replacements/player_config.json")), dir);
        }
    }

    @Test
    void bannedRulesNeverEnterTheItemCache() {
        // As at server start, kaleidoscope_cookery:salt stays out of the cache, while the other
        // source of the same Replacements entry is kept.
        ItemReplacementCache.putReplacement(new Replacements(List.of("kaleidoscope_cookery:salt", "x:kept"), "t:t", Optional.empty()));
        assertNull(ItemReplacementCache.matchItem("kaleidoscope_cookery:salt"));
        assertEquals("t:t", ItemReplacementCache.matchItem("x:kept"));
        // A rule whose only target is minecraft:air is dropped because deletion is off.
        ItemReplacementCache.putReplacement(new Replacements(List.of("x:deleted"), "minecraft:air", Optional.empty()));
        assertNull(ItemReplacementCache.matchItem("x:deleted"));

        Map<String, String> reload = new LinkedHashMap<>();
        reload.put("butcher:oil", "rusticdelight:cooking_oil");
        reload.put("y:kept", "y:target");
        reload.put("y:deleted", "minecraft:air");
        // The override replaces the whole cache: x:kept, added before, no longer matches. Banned
        // sources and targets of air are filtered here as well.
        ItemReplacementCache.beginReloadOverride(reload);
        assertEquals("y:target", ItemReplacementCache.matchItem("y:kept"));
        assertNull(ItemReplacementCache.matchItem("butcher:oil"));
        assertNull(ItemReplacementCache.matchItem("y:deleted"));
        assertNull(ItemReplacementCache.matchItem("x:kept"), "a reload override replaces the cache");

        // Every entry in this map is banned, but the call still empties the cache.
        ItemReplacementCache.beginReloadOverride(Map.of("butcher:oil", "a:b"));
        assertNull(ItemReplacementCache.matchItem("y:kept"), "all dropped: the override still clears the cache");
    }

    @Test
    void userRulesWithAnotherTargetAreCollected() throws Exception {
        // This file uses matchItems and a second file under datapacks uses matchBlocks, which
        // gives two scanned files. Only fish_oil and salt come back as overrides with another
        // target; unknown:item, _note and the rice entry are not among them.
        Game.write(game.resolve("global_packs/required_data/pack/data/oei/replacements.json"), """
                [{"matchItems": ["alexsmobs:fish_oil", "unknown:item", "_note"], "resultItems": "other:oil"},
                 {"matchItems": ["kaleidoscope_cookery:rice"], "resultItems": "farmersdelight:rice"}]
                """);
        Game.write(game.resolve("datapacks/user/data/oei/replacements.json"), """
                [{"matchBlocks": ["kaleidoscope_cookery:salt"], "resultBlocks": "other:salt"}]
                """);
        UserRuleMerger.Merged merged = UserRuleMerger.collect(UnifyRuleApplier.itemPresets());
        assertEquals(Map.of("alexsmobs:fish_oil", "other:oil", "kaleidoscope_cookery:salt", "other:salt"), merged.overrides());
        assertEquals(2, merged.scannedFiles());
    }
}
