package com.meltevia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.meltevia.Game;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: with only kaleidoscope_cookery installed nothing is migrated. */
class RecipeMigrationWithoutPartnersTest {

    @TempDir
    static Path game;

    @Test
    void nothingMigrates() throws Exception {
        Game.write(game.resolve("datapacks/r/data/kaleidoscope_cookery/recipes/stockpot.json"), """
                {"type": "kaleidoscope_cookery:stockpot", "ingredients": [{"item": "minecraft:potato"}], "result": "minecraft:bowl"}
                """);
        Game.write(game.resolve("datapacks/r/data/kaleidoscope_cookery/recipes/steamer.json"), """
                {"type": "kaleidoscope_cookery:steamer", "ingredient": {"item": "minecraft:potato"}, "result": "minecraft:bread"}
                """);
        MinecraftServer server = Game.start(game, Dist.DEDICATED_SERVER, "minecraft potato bowl bread", "kaleidoscope_cookery");
        assertEquals(2, server.m_129894_().m_44051_().size());
    }
}
