/*
 * When the oil-pot system is enabled in the compat config, the item registered as
 * rusticdelight:cooking_oil is made to return false from the Boolean Item method m_41465_ and null
 * from the FoodProperties method m_41473_. Both are done by cancelling at the head of the method.
 * Both hooks share one lazily resolved item held in two static fields, so the lookup happens at
 * most once.
 */
package com.meltevia.mixin;

import com.meltevia.config.KaleConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Item.class, remap = false)
public abstract class CookingOilNoFoodMixin {

    /**
     * Stays null if the id is not registered; resolved is set either way, so a missing item is not
     * looked up again.
     */
    private static Item cachedCookingOil;
    private static boolean resolved;

    @Inject(method = {"m_41465_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void kaledelights$noEdible(CallbackInfoReturnable<Boolean> cir) {
        if (!KaleConfig.compat().otherCompat.oilPotSystem) return;
        // Identity comparison against the cached item; the cast through Object is needed because
        // the mixin class is not itself typed as an Item.
        if (resolve() && (Object) this == cachedCookingOil) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = {"m_41473_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void kaledelights$noFood(CallbackInfoReturnable<FoodProperties> cir) {
        if (!KaleConfig.compat().otherCompat.oilPotSystem) return;
        if (resolve() && (Object) this == cachedCookingOil) {
            cir.setReturnValue(null);
        }
    }

    // Looks up the cooking oil item once and caches the result.
    private static boolean resolve() {
        if (!resolved) {
            cachedCookingOil = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("rusticdelight:cooking_oil"));
            resolved = true;
        }
        return cachedCookingOil != null;
    }
}
