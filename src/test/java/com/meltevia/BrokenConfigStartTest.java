/*
 * Seeds the shared temp folder with an unparsable compat.json and a lone pack.mcmeta for the palm
 * pack, starts a dedicated server listing only kaleidoscope_cookery, then checks config values,
 * files on disk and the extra-model list.
 */
package com.meltevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevia.config.KaleConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 and 16: a broken config does not stop the start; without crabbersdelight the palm pack goes. */
class BrokenConfigStartTest {

    @TempDir
    static Path game;

    @BeforeAll
    static void start() throws Exception {
        Game.write(game.resolve("config/KaledelightsCompat/compat.json"), "{ not json");
        Game.write(game.resolve("datapacks/kaledelights_palm_density/pack.mcmeta"), "{}");
        Game.start(game, Dist.DEDICATED_SERVER, "kaleidoscope_cookery");
    }

    @Test
    void startsOnDefaultsAndRemovesThePalmPack() throws Exception {
        // oilPotSystem reading true shows the defaults were used in place of the file that failed
        // to parse.
        assertTrue(KaleConfig.compat().otherCompat.oilPotSystem);
        // The broken file must stay exactly as written; defaults are not saved over it.
        assertEquals("{ not json", Files.readString(game.resolve("config/KaledelightsCompat/compat.json")));
        assertTrue(Files.exists(game.resolve("config/KaledelightsCompat/rules.txt")), "server start reached the mod");
        // crabbersdelight is absent from mods.txt, so the pack directory written before start is
        // expected to be gone.
        assertFalse(Files.exists(game.resolve("datapacks/kaledelights_palm_density")));
        assertTrue(ModLoader.additionalModels().isEmpty(), "no extra models on a dedicated server");
    }
}
