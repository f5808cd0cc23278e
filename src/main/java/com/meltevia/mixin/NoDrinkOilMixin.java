/*
 * When the oil-pot system is enabled, cancels the LivingEntity method m_6672_ at its head whenever
 * the stack in the given hand is the rusticdelight:cooking_oil item, so the original body never
 * runs for that hand. The item is looked up once and cached in this class's own static fields,
 * separate from the other mixin's cache.
 */
package com.meltevia.mixin;

import com.meltevia.config.KaleConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class NoDrinkOilMixin {

    private static Item cachedCookingOil;
    private static boolean resolved;

    @Inject(method = {"m_6672_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void kaledelights$blockDrinkOil(InteractionHand hand, CallbackInfo ci) {
        if (!KaleConfig.compat().otherCompat.oilPotSystem) return;
        if (!resolved) {
            cachedCookingOil = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("rusticdelight:cooking_oil"));
            resolved = true;
        }
        // Unregistered id: the hook does nothing, and because resolved is already set it never
        // retries.
        if (cachedCookingOil == null) return;
        LivingEntity self = (LivingEntity) (Object) this;
        ItemStack stack = self.m_21120_(hand);
        if (stack.m_150930_(cachedCookingOil)) {
            ci.cancel();
        }
    }
}
