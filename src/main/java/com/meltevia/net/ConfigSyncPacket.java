/*
 * Carries an item-deletion flag and a list of banned source strings between sides. encode writes
 * the boolean and then the list, and decode reads them back in that order. On receipt, the handler
 * runs on the main thread: it applies the values to SyncedRuleConfig, reapplies the unify rules,
 * and then asks the server to resend recipes. If any of those steps throws, SyncedRuleConfig is
 * reset instead.
 */
package com.meltevia.net;

import com.meltevia.config.SyncedRuleConfig;
import com.meltevia.config.UnifyRuleApplier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class ConfigSyncPacket {

    private final boolean allowItemDeletion;
    private final List<String> bannedSources;

    public ConfigSyncPacket(boolean allowItemDeletion, List<String> bannedSources) {
        this.allowItemDeletion = allowItemDeletion;
        // Copies the list so later changes to the caller's list cannot alter a packet already
        // built; a null list becomes an empty one.
        this.bannedSources = bannedSources == null ? new ArrayList<>() : new ArrayList<>(bannedSources);
    }

    public static void encode(ConfigSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.allowItemDeletion);
        buf.m_236828_(pkt.bannedSources, (b, s) -> b.m_130070_(s));
    }

    /**
     * Reads fields in exactly the order encode writes them, so changing one method without the
     * other breaks decoding.
     */
    public static ConfigSyncPacket decode(FriendlyByteBuf buf) {
        boolean allow = buf.readBoolean();
        List<String> list = buf.m_236845_(FriendlyByteBuf::m_130277_);
        return new ConfigSyncPacket(allow, list);
    }

    public static void handle(ConfigSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            try {
                SyncedRuleConfig.apply(pkt.allowItemDeletion, pkt.bannedSources);
                UnifyRuleApplier.reapplyRules();
                NetworkHandler.requestRecipeResync();
            } catch (Throwable ignored) {
                // A failure in any of the three steps above lands here, including one after apply
                // has already succeeded.
                SyncedRuleConfig.reset();
            }
        });
        // Marks the packet handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
