package com.meltevia.mixin;

import com.meltevia.config.KaleConfig;

import dev.xkmc.youkaishomecoming.content.pot.table.model.AdditionalModelHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * 在 {@code AdditionalModelHolder.addPart} 构造 {@code VariantModelPart} 时，把 slotMax 参数从 1 提到 2。
 *
 * <p>开关复用 {@link KaleConfig#compat()}{@code .otherCompat.sushiUnification}。
 */
@Mixin(value = AdditionalModelHolder.class, remap = false)
public abstract class IngredientSlotMaxMixin {

    /**
     * Targets the {@code VariantModelPart} constructor call inside {@code addPart}.
     *
     * <p>Index 2 = the {@code int} parameter of that constructor.
     */
    @ModifyArg(method = "addPart", remap = false, index = 2, at = @At(
            value = "INVOKE",
            target = "Ldev/xkmc/youkaishomecoming/content/pot/table/model/VariantModelPart;"
                    + "<init>(Ljava/lang/String;Lnet/minecraft/resources/ResourceLocation;I)V"))
    private int KaleDelightsCompat$extendSlotMax(int max) {
        // The switch is read per addPart call, so parts added before a toggle keep their old slot
        // limit.
        if (!KaleConfig.compat().otherCompat.sushiUnification) {
            return max;
        }
        // Only 1 is raised; every other value passes through, for example 3 stays 3.
        return max == 1 ? 2 : max;
    }
}
