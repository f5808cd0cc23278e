/*
 * When sushi unification is enabled, rewrites the model list returned by
 * VariantTableItem.getModels. If the table's contents hold cherry petals, himekaido or pitcher
 * plant, the first entry is replaced by a matching base model id built through YkCompat. Three
 * separate return hooks run on the same list. Each checks one ingredient through has and writes
 * through replaceBase, so if several ingredients are present they overwrite the same slot and only
 * one base remains.
 */
package com.meltevia.mixin;

import com.meltevia.compat.YkCompat;
import com.meltevia.config.KaleConfig;

import dev.xkmc.youkaishomecoming.content.pot.table.item.VariantTableItem;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = VariantTableItem.class, remap = false)
public abstract class VariantTableItemMixin {

    /**
     * The table's ingredient stacks, read by each hook to pick the base.
     */
    @Shadow @Final private List<ItemStack> contents;

    private static final ResourceLocation CHERRY_PETAL = new ResourceLocation("trailandtales_delight:cherry_petal");
    private static final ResourceLocation HIMEKAIDO    = new ResourceLocation("immortalers_delight:himekaido");
    private static final ResourceLocation PITCHER_PLANT = new ResourceLocation("minecraft:pitcher_plant");

    /**
     * Ids are rebuilt through YkCompat.id on each call rather than stored in fields.
     */
    private static ResourceLocation baseCherry()  { return YkCompat.id("cuisine/sushi/base_cherry"); }
    private static ResourceLocation baseHimekaido(){ return YkCompat.id("cuisine/sushi/base_himekaido"); }
    private static ResourceLocation basePitcher() { return YkCompat.id("cuisine/sushi/base_pitcher"); }

    /**
     * True if any stack in contents is the item registered under id. A null or air lookup (an id
     * that is not registered) counts as absent.
     */
    private static boolean has(List<ItemStack> contents, ResourceLocation id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == Items.f_41852_) return false;
        for (ItemStack stack : contents) {
            if (stack.m_150930_(item)) return true;
        }
        return false;
    }

    // The first model in the returned list is the sushi base.
    private static void replaceBase(CallbackInfoReturnable<List<ResourceLocation>> cir, ResourceLocation replacement) {
        List<ResourceLocation> list = cir.getReturnValue();
        // The list is edited in place, so it must be mutable; a null or empty result is left
        // alone.
        if (list != null && !list.isEmpty()) list.set(0, replacement);
    }

    /**
     * Runs at each return point, after the original list has been built.
     */
    @Inject(method = "getModels", at = @At("RETURN"), remap = false)
    private void KaleDelightsCompat$replaceCherryBase(CallbackInfoReturnable<List<ResourceLocation>> cir) {
        if (!KaleConfig.compat().otherCompat.sushiUnification) return;
        if (has(contents, CHERRY_PETAL)) replaceBase(cir, baseCherry());
    }

    @Inject(method = "getModels", at = @At("RETURN"), remap = false)
    private void KaleDelightsCompat$replaceHimekaidoBase(CallbackInfoReturnable<List<ResourceLocation>> cir) {
        if (!KaleConfig.compat().otherCompat.sushiUnification) return;
        if (has(contents, HIMEKAIDO)) replaceBase(cir, baseHimekaido());
    }

    @Inject(method = "getModels", at = @At("RETURN"), remap = false)
    private void KaleDelightsCompat$replacePitcherBase(CallbackInfoReturnable<List<ResourceLocation>> cir) {
        if (!KaleConfig.compat().otherCompat.sushiUnification) return;
        if (has(contents, PITCHER_PLANT)) replaceBase(cir, basePitcher());
    }
}
