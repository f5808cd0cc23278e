/*
 * A field-less message that a client sends to ask for a filtered recipe list. The server handler
 * runs on the main thread and walks the sender's full recipe set. It keeps the recipes that pass
 * the emptiness checks and sends those back to that one player in a single
 * ClientboundUpdateRecipesPacket. A recipe whose checks throw is dropped, while a failure outside
 * the loop ends the work with nothing sent.
 */
package com.meltevia.net;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.network.NetworkEvent;

public final class RecipeResyncPacket {

    /**
     * The message has no fields, so nothing is written and decode just builds a new instance.
     */
    public static void encode(RecipeResyncPacket pkt, FriendlyByteBuf buf) {
    }

    public static RecipeResyncPacket decode(FriendlyByteBuf buf) {
        return new RecipeResyncPacket();
    }

    public static void handle(RecipeResyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            try {
                ServerPlayer player = context.getSender();
                // Stops without replying when there is no sending player or either field it needs
                // is null.
                if (player == null || player.f_8924_ == null || player.f_8906_ == null) return;
                List<Recipe<?>> safe = new ArrayList<>();
                // A recipe is kept only if its result item and every stack of every ingredient
                // are non-empty.
                for (Recipe<?> recipe : player.f_8924_.m_129894_().m_44051_()) {
                    // A recipe that throws during the checks is left out instead of ending the
                    // whole scan.
                    try {
                        if (recipe.m_8043_(player.f_8924_.m_206579_()).m_41619_()) continue;
                        // broken lets the break in the inner loop also end the outer loop once one
                        // empty stack is found.
                        boolean broken = false;
                        for (Ingredient ing : recipe.m_7527_()) {
                            for (ItemStack stack : ing.m_43908_()) {
                                if (stack.m_41619_()) {
                                    broken = true;
                                    break;
                                }
                            }
                            if (broken) break;
                        }
                        if (!broken) safe.add(recipe);
                    } catch (Throwable ignored) {
                    }
                }
                // Sends the kept list even when it is empty, which replaces the client's recipes
                // with none.
                player.f_8906_.m_9829_(new ClientboundUpdateRecipesPacket(safe));
            } catch (Throwable ignored) {
            }
        });
        context.setPacketHandled(true);
    }
}
