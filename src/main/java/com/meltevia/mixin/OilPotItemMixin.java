/*
 * With the oil-pot system enabled, intercepts OilPotItem.setOilCount whenever the count is zero or
 * negative. The stack's BlockStateTag loses its oil_count key, and the original setter is
 * cancelled. Positive counts reach the original method untouched.
 */
package com.meltevia.mixin;

import com.github.ysbbbbbb.kaleidoscopecookery.item.OilPotItem;
import com.meltevia.config.KaleConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = OilPotItem.class, remap = false)
public abstract class OilPotItemMixin {

    // A zero count removes the oil_count entry (and an emptied BlockStateTag) instead of storing 0.
    @Inject(method = "setOilCount", at = @At("HEAD"), cancellable = true, remap = false)
    private static void kaledelights$clearZero(ItemStack stack, int count, CallbackInfo ci) {
        if (!KaleConfig.compat().otherCompat.oilPotSystem) return;
        if (count > 0) return;
        // A stack without a BlockStateTag is left as it is, but the call is still cancelled.
        CompoundTag blockState = stack.m_41737_("BlockStateTag");
        if (blockState != null) {
            blockState.m_128473_("oil_count");
            if (blockState.m_128456_()) stack.m_41749_("BlockStateTag");
        }
        ci.cancel();
    }
}
