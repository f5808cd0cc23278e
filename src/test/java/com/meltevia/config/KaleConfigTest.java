/*
 * Tests the loading of the two files in config/KaledelightsCompat: compat.json, which is JSON, and
 * unify.omniconf, a sectioned text format. They also cover the migration of a legacy unify.json. A
 * single server start in start() serves every test, and each later test rewrites files in the same
 * directory and calls KaleConfig.load() to read them again, so the tests share and change the same
 * files. Only firstStartWritesBothFiles has @Order, so it runs before the unordered tests and sees
 * the files as the first start wrote them.
 */
package com.meltevia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevia.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KaleConfigTest {

    @TempDir
    static Path game;
    /**
     * Set once in start() and used by every test to reach the config folder.
     */
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery");
        dir = game.resolve("config/KaledelightsCompat");
    }

    @Test
    @Order(1)
    void firstStartWritesBothFiles() throws Exception {
        // These checks must run before any other test overwrites the files, which is why this test
        // has @Order(1).
        assertTrue(Files.readString(dir.resolve("compat.json")).contains("\"oilPotSystem\": true"));
        assertTrue(Files.readString(dir.resolve("unify.omniconf")).contains("B:AllowItemDeletion=true"));
        assertTrue(KaleConfig.compat().otherCompat.teaSystem);
        assertTrue(KaleConfig.allowItemDeletion());
    }

    @Test
    void editsAreReadBack() throws Exception {
        // oilPotSystem is left out here and is still true after the load, so keys missing from
        // compat.json keep their default values.
        Game.write(dir.resolve("compat.json"), "{\"choppingBoard\": {\"enabled\": false}, \"otherCompat\": {\"teaSystem\": false}}");
        // The unknown group noSuchGroup is not kept, and "->" works as a separator as well as
        // "to". The line without a separator and the blacklist entry "_note" are dropped, and the
        // untouched salt group stays enabled.
        Game.write(dir.resolve("unify.omniconf"), """
                "Rule Groups" {
                    B:tomato=false
                    B:noSuchGroup=false
                }
                "Item Deletion" {
                    B:AllowItemDeletion=false
                }
                "Custom Mappings" {
                    S:Items <
                        examplemod:my_oil to rusticdelight:cooking_oil
                        examplemod:junk -> minecraft:air
                        no separator here
                     >
                    S:Blocks <
                        kaleidoscope_cookery:chopping_board to minecraft:air
                     >
                }
                "Blacklist" {
                    S:Items <
                        kaleidoscope_cookery:mantou
                        _note
                     >
                }
                """);
        KaleConfig.load();
        assertFalse(KaleConfig.compat().choppingBoard.enabled);
        assertFalse(KaleConfig.compat().otherCompat.teaSystem);
        assertTrue(KaleConfig.compat().otherCompat.oilPotSystem);
        assertFalse(KaleConfig.allowItemDeletion());
        assertFalse(KaleConfig.unify().presetGroups.get("tomato"));
        assertTrue(KaleConfig.unify().presetGroups.get("salt"));
        assertFalse(KaleConfig.unify().presetGroups.containsKey("noSuchGroup"));
        assertEquals(Map.of("examplemod:my_oil", "rusticdelight:cooking_oil", "examplemod:junk", "minecraft:air"),
                KaleConfig.unify().customMappings);
        assertEquals(Map.of("kaleidoscope_cookery:chopping_board", "minecraft:air"), KaleConfig.unify().blockMappings);
        assertEquals(List.of("kaleidoscope_cookery:mantou"), KaleConfig.unify().blacklist);
    }

    @Test
    void legacyJsonIsMigratedAndBackedUp() throws Exception {
        // Files.delete throws if the file is missing, so this relies on unify.omniconf already
        // existing from an earlier write.
        Files.delete(dir.resolve("unify.omniconf"));
        Game.write(dir.resolve("unify.json"), """
                {"allowItemDeletion": false, "blacklist": ["a:b", " _skip"], "customMappings": {"x:y": "z:w"}}
                """);
        // This first load does the migration: it renames unify.json to unify.json.migrated.bak and
        // writes an omniconf with "x:y to z:w" mapping lines.
        KaleConfig.load();
        assertFalse(Files.exists(dir.resolve("unify.json")));
        assertTrue(Files.exists(dir.resolve("unify.json.migrated.bak")));
        String migrated = Files.readString(dir.resolve("unify.omniconf"));
        assertTrue(migrated.contains("B:AllowItemDeletion=false") && migrated.contains("x:y to z:w"), migrated);
        // A second load reads the migrated omniconf; the " _skip" entry does not survive, which
        // leaves only a:b in the blacklist.
        KaleConfig.load();
        assertEquals(List.of("a:b"), KaleConfig.unify().blacklist);
        assertFalse(KaleConfig.unify().allowItemDeletion);
    }

    @Test
    void brokenFilesFallBackToDefaults() throws Exception {
        // The JSON is cut off, so parsing fails. teaSystem comes back true although the text sets
        // it false, and choppingBoard.enabled is back to true, so a broken file gives all
        // defaults, not a partial result.
        Game.write(dir.resolve("compat.json"), "{ \"otherCompat\": { \"teaSystem\": false ");
        Game.write(dir.resolve("unify.omniconf"), "\"Rule Groups\" {\n}\n");
        KaleConfig.load();
        assertTrue(KaleConfig.compat().otherCompat.teaSystem);
        assertTrue(KaleConfig.compat().choppingBoard.enabled);
        assertTrue(KaleConfig.allowItemDeletion(), "no Item Deletion section keeps deletion allowed");
    }

    @Test
    void misplacedLinesAreReported() {
        // The first two lines lie outside any section. Only the opening line of each stray entry
        // is reported as an orphan, not the list body a:b or its closing ">". The unquoted header
        // Blacklist is reported, but its body is still parsed and can be found under the
        // lower-case name "blacklist".
        OmniConfig.Result r = OmniConfig.parseDetailed("""
                B:AllowItemDeletion=false
                S:Items <
                    a:b
                >
                Blacklist {
                    S:Items <
                        c:d
                    >
                }
                """);
        assertEquals(List.of("B:AllowItemDeletion=false", "S:Items <"), r.orphanLines);
        assertEquals(List.of("Blacklist"), r.unquotedSections);
        assertEquals(List.of("c:d"), OmniConfig.list(OmniConfig.section(r.sections, "blacklist"), "items"));
    }
}
