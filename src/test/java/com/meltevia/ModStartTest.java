/*
 * Starts one client-side game with kaleidoscope_cookery and youkaisfeasts (both listing mantou),
 * oneenoughitem and crabbersdelight, and shares the server and folder between two tests through
 * static fields. The first test checks config files, common-setup results, a packet send and the
 * unification cache before and after a reload. The second checks that the palm density pack
 * matches the bundled template and is rewritten only when its content differs.
 */
package com.meltevia;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mafuyu404.oneenoughitem.init.ItemReplacementCache;
import com.meltevia.compat.BananaPeelStep;
import com.meltevia.compat.PalmDensityCompat;
import com.meltevia.net.ConfigSyncPacket;
import com.meltevia.net.NetworkHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 and 16: the mod starts with its partner mods installed and its listeners are live. */
class ModStartTest {

    @TempDir
    static Path game;
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Each vararg becomes one line of mods.txt through Game.start.
        server = Game.start(game, Dist.CLIENT, "kaleidoscope_cookery mantou", "youkaisfeasts mantou",
                "oneenoughitem", "crabbersdelight");
    }

    @Test
    void startsWithConfigSetupAndListeners() throws Exception {
        assertTrue(Files.exists(game.resolve("config/KaledelightsCompat/compat.json")));
        assertTrue(Files.exists(game.resolve("config/KaledelightsCompat/rules.txt")), "server start applied the rules");
        assertNotNull(BananaPeelStep.step(), "common setup initialised the youkai table");
        ServerPlayer player = server.login("Alex");
        // Sending to a single player through PacketDistributor.PLAYER must not throw; a throw
        // would mean common setup left the channel unregistered.
        assertDoesNotThrow(() -> NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ConfigSyncPacket(true, List.of())), "common setup registered the channel");
        // This mapping is expected right after start, with no reload yet.
        assertEquals("youkaisfeasts:mantou", ItemReplacementCache.matchItem("kaleidoscope_cookery:mantou"));

        // The butcher:oil mapping is asserted only after server.reload(), unlike the mantou one.
        server.reload();
        assertEquals("rusticdelight:cooking_oil", ItemReplacementCache.matchItem("butcher:oil"));
    }

    @Test
    void palmPackIsWrittenAndRewrittenOnlyWhenItDiffers() throws Exception {
        Path placed = game.resolve("datapacks/kaledelights_palm_density/data/crabbersdelight/worldgen/placed_feature/palm_placed.json");
        // The expected content is the template resource on the classpath, so the pack on disk must
        // match it exactly.
        String template = new String(PalmDensityCompat.class.getResourceAsStream("/meltevia/palm_density/palm_placed.json").readAllBytes());
        assertEquals(template, Files.readString(placed));
        assertTrue(Files.exists(game.resolve("datapacks/kaledelights_palm_density/pack.mcmeta")));

        // 1,000,000 ms is just a timestamp install would not produce. If install rewrote the file,
        // its modification time would move away from it and the next assertion would fail.
        FileTime old = FileTime.fromMillis(1_000_000L);
        Files.setLastModifiedTime(placed, old);
        PalmDensityCompat.install();
        assertEquals(old, Files.getLastModifiedTime(placed), "unchanged pack is not rewritten");

        // Replacing the content with "{}" makes it differ from the template, so this install call
        // must restore the template text.
        Files.writeString(placed, "{}");
        PalmDensityCompat.install();
        assertEquals(template, Files.readString(placed));
    }
}
