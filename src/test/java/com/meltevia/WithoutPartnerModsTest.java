package com.meltevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5, 14 and 15 with only kaleidoscope_cookery installed: nothing migrates, no tea items. */
class WithoutPartnerModsTest {

    @TempDir
    static Path game;

    @Test
    void nothingMigratesAndNoTeaItems() throws Exception {
        Game.write(game.resolve("datapacks/r/data/kaleidoscope_cookery/recipes/stockpot.json"), """
                {"type": "kaleidoscope_cookery:stockpot", "ingredients": [{"item": "minecraft:potato"}], "result": "minecraft:bowl"}
                """);
        Game.write(game.resolve("datapacks/r/data/kaleidoscope_cookery/recipes/steamer.json"), """
                {"type": "kaleidoscope_cookery:steamer", "ingredient": {"item": "minecraft:potato"}, "result": "minecraft:bread"}
                """);
        MinecraftServer server = Game.start(game, Dist.DEDICATED_SERVER, "minecraft potato bowl bread", "kaleidoscope_cookery");
        assertEquals(2, server.m_129894_().m_44051_().size());
        assertTrue(BuiltInRegistries.f_257033_.values().stream()
                .noneMatch(i -> BuiltInRegistries.f_257033_.m_7981_(i).m_135827_().equals("meltevia")));
        assertEquals(4, BuiltInRegistries.f_256975_.values().size(), "only air and the cookery blocks");
    }
}
