/*
 * Starts a dedicated server with item deletion off and butcher:oil blacklisted, and a datapack
 * with three shapeless recipes. Only one of them has both a known ingredient and a known result.
 * When a player logs in, the test checks the synced criteria and the item cache. That player
 * receives only the valid recipe. After a reload with a second player online, both players receive
 * the recipe again, but only on the next tick.
 */
package com.meltevia.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mafuyu404.oneenoughitem.init.ItemReplacementCache;
import com.meltevia.Game;
import com.meltevia.config.SyncedRuleConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: a dedicated server sends its unification criteria to players, who resync their recipes. */
class ConfigSyncDedicatedTest {

    @TempDir
    static Path game;

    /**
     * Collects the recipe ids from every recipe-update packet recorded as sent to the player,
     * across all packets. Each recipe is cast to RecipeManager.JsonRecipe, so a recipe of any
     * other type would throw ClassCastException.
     */
    static List<String> recipesReceived(ServerPlayer player) {
        return player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundUpdateRecipesPacket)
                .flatMap(p -> ((ClientboundUpdateRecipesPacket) p).getRecipes().stream())
                .map(r -> ((RecipeManager.JsonRecipe) r).id().toString()).toList();
    }

    @Test
    void playersGetTheServerCriteria() throws Exception {
        Game.write(game.resolve("config/KaledelightsCompat/unify.omniconf"), "\"Item Deletion\" {\n B:AllowItemDeletion=false\n}\n\"Blacklist\" {\n S:Items <\n  butcher:oil\n >\n}\n");
        String shapeless = "{\"type\": \"minecraft:crafting_shapeless\", ";
        Game.write(game.resolve("datapacks/r/data/t/recipes/good.json"), shapeless + "\"ingredients\": [{\"item\": \"minecraft:wheat\"}], \"result\": \"minecraft:bread\"}");
        Game.write(game.resolve("datapacks/r/data/t/recipes/no_ingredient.json"), shapeless + "\"ingredients\": [{\"item\": \"nope:x\"}], \"result\": \"minecraft:bread\"}");
        Game.write(game.resolve("datapacks/r/data/t/recipes/no_result.json"), shapeless + "\"ingredients\": [{\"item\": \"minecraft:wheat\"}], \"result\": \"nope:y\"}");
        MinecraftServer server = Game.start(game, Dist.DEDICATED_SERVER, "minecraft wheat bread", "youkaisfeasts", "oneenoughitem");

        ServerPlayer alex = server.login("Alex");
        // Just after login, the client-side synced values are the server's own: deletion is false
        // and banned sources hold only butcher:oil.
        assertEquals(Boolean.FALSE, SyncedRuleConfig.syncedAllowItemDeletion());
        assertEquals(Set.of("butcher:oil"), SyncedRuleConfig.syncedBannedSources());
        assertEquals("youkaisfeasts:tofu", ItemReplacementCache.matchItem("immortalers_delight:tofu"), "built-in rules re-aligned");
        // no_ingredient and no_result point at unknown items, so only t:good is sent.
        assertEquals(List.of("t:good"), recipesReceived(alex));

        ServerPlayer steve = server.login("Steve");
        server.reload();
        // The count is one because the reload queues the resend instead of sending at once.
        assertEquals(1, recipesReceived(alex).size(), "sent on the next tick, not during the reload");
        server.tick();
        // Each count is two because every player now holds one t:good from login and one from the
        // tick.
        assertEquals(2, recipesReceived(alex).size());
        assertEquals(2, recipesReceived(steve).size());
    }
}
