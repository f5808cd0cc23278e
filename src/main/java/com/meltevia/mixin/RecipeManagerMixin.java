/*
 * Runs at the head of the RecipeManager method m_5787_, while the recipe JSON map can still be
 * edited. It reloads the config, applies the unify rules, removes chopping-board recipes when that
 * feature is off, and then optionally migrates recipes. Each of the first three steps swallows its
 * own failure, so one failing step does not stop the next step or the recipe load. Migration has
 * no such guard.
 */
package com.meltevia.mixin;

import com.google.gson.JsonElement;
import com.meltevia.compat.RecipeMigrator;
import com.meltevia.config.KaleConfig;
import com.meltevia.config.UnifyRuleApplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RecipeManager.class, remap = false)
public abstract class RecipeManagerMixin {

    private static final String CHOPPING_BOARD = "kaleidoscope_cookery:chopping_board";

    @Inject(method = "m_5787_", at = @At("HEAD"), remap = false)
    private void kaledelights$prepareRecipes(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller profiler, CallbackInfo ci) {
        // Config is loaded first so the checks after it read current settings.
        try { KaleConfig.load(); KaleConfig.reloadIfChanged(); } catch (Throwable ignored) {}
        try { UnifyRuleApplier.apply(); } catch (Throwable ignored) {}
        try { kaledelights$filterByConfig(map); } catch (Throwable ignored) {}
        if (KaleConfig.compat().otherCompat.recipeMigration) {
            RecipeMigrator.migrate(map);
        }
    }

    private void kaledelights$filterByConfig(Map<ResourceLocation, JsonElement> map) {
        if (KaleConfig.compat().choppingBoard.enabled) return;
        List<ResourceLocation> drop = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : map.entrySet()) {
            // Matching is a plain substring test on the serialized JSON, so a recipe that names
            // the board anywhere in it is dropped.
            String json = e.getValue() == null ? "" : e.getValue().toString();
            if (!json.contains(CHOPPING_BOARD)) continue;
            ResourceLocation id = e.getKey();
            // Exception: for example, farmersdelight:cutting/kk_onion is kept even if its JSON
            // names the board.
            if ("farmersdelight".equals(id.m_135827_()) && id.m_135815_().startsWith("cutting/kk_")) continue;
            drop.add(id);
        }
        // Removal waits until the loop ends so the map is not changed while it is being iterated.
        for (ResourceLocation id : drop) map.remove(id);
        if (!drop.isEmpty()) {
            LoggerFactory.getLogger("meltevia/config")
                    .info("[配置] 森罗砧板已关闭，移除相关配方 {} 条", drop.size());
        }
    }

}
