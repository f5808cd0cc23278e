/*
 * Owns the one SimpleChannel used for config sync and recipe resync messages. register must run
 * before anything is sent, and it assigns message ids in a fixed order, so both sides need the
 * same registration. The server pushes ConfigSyncPacket to one player or to every online player,
 * and the client sends RecipeResyncPacket back. Every send swallows its exceptions, so a failed
 * send leaves no trace.
 */
package com.meltevia.net;

import com.meltevia.config.UnifyRuleApplier;

import java.util.ArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    private static final String PROTOCOL = "1";
    private static final ResourceLocation CHANNEL_NAME =
            new ResourceLocation("meltevia", "config_sync");

    /**
     * acceptMissingOr lets a peer connect whether it lacks this channel or reports protocol "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            CHANNEL_NAME, () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL),
            NetworkRegistry.acceptMissingOr(PROTOCOL)
    );

    /**
     * Guards register against a second call, which would register the same ids again.
     */
    private static boolean registered = false;

    private NetworkHandler() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        // Ids follow registration order: ConfigSyncPacket gets 0 and RecipeResyncPacket gets 1, so
        // reordering these calls changes the ids sent on the wire.
        int id = 0;
        CHANNEL.registerMessage(id++, ConfigSyncPacket.class,
                ConfigSyncPacket::encode, ConfigSyncPacket::decode, ConfigSyncPacket::handle);
        CHANNEL.registerMessage(id++, RecipeResyncPacket.class,
                RecipeResyncPacket::encode, RecipeResyncPacket::decode, RecipeResyncPacket::handle);
    }

    /**
     * Called from ConfigSyncPacket's handler; if sending throws, the error is dropped and recipes
     * stay as they were.
     */
    public static void requestRecipeResync() {
        try {
            CHANNEL.sendToServer(new RecipeResyncPacket());
        } catch (Throwable ignored) {
        }
    }

    public static void sendTo(ServerPlayer player, boolean allowItemDeletion, ArrayList<String> bannedSources) {
        if (player == null) return;
        try {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ConfigSyncPacket(allowItemDeletion, bannedSources));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Walks the server's player list and calls sendTo for each player, so every player gets a
     * separate packet holding its own copy of the list.
     */
    public static void broadcast(MinecraftServer server, boolean allowItemDeletion, ArrayList<String> bannedSources) {
        if (server == null) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            sendTo(p, allowItemDeletion, bannedSources);
        }
    }

    /**
     * Returns a fresh copy, so callers can hand it to sendTo or broadcast without sharing the
     * applier's collection.
     */
    public static ArrayList<String> currentBannedSources() {
        return new ArrayList<>(UnifyRuleApplier.bannedItemSources());
    }
}
