/*
 * Starts an integrated server (Dist.CLIENT) to show that config sync waits for a second player.
 * With only the host, a reload and a tick send nothing and leave the config unsynced. When a
 * friend joins, the synced values appear and packets are sent. After the client logs out the sync
 * is dropped, and a later reload with a changed deletion setting brings the new value back.
 */
package com.meltevia.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevia.Game;
import com.meltevia.config.SyncedRuleConfig;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: an integrated server syncs only once a second player has joined; the client's logout drops it. */
class ConfigSyncIntegratedTest {

    @TempDir
    static Path game;

    @Test
    void syncsOnlyWithTwoPlayers() throws Exception {
        MinecraftServer server = Game.start(game, Dist.CLIENT, "youkaisfeasts");
        ServerPlayer host = server.login("Host");
        server.reload();
        server.tick();
        assertFalse(SyncedRuleConfig.isSynced());
        // The host alone gets no packets at all, not even after reload and tick.
        assertTrue(host.f_8906_.sent.isEmpty());

        ServerPlayer friend = server.login("Friend");
        // No config was written before this point, so the synced value is the default, TRUE.
        assertEquals(Boolean.TRUE, SyncedRuleConfig.syncedAllowItemDeletion());
        assertFalse(friend.f_8906_.sent.isEmpty());

        server.logoutClient();
        assertFalse(SyncedRuleConfig.isSynced());
        // The file is written after logout, so the reload and tick below must read it and send it
        // again.
        Game.write(game.resolve("config/KaledelightsCompat/unify.omniconf"), "\"Item Deletion\" {\n B:AllowItemDeletion=false\n}\n");
        server.reload();
        server.tick();
        assertEquals(Boolean.FALSE, SyncedRuleConfig.syncedAllowItemDeletion(), "the reloaded value reaches the clients");
    }
}
