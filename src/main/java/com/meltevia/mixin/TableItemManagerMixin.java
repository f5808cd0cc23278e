/*
 * Hooks the static initializer of TableItemManager so that sushi variant registration runs right
 * after that class first sets up its static state.
 */
package com.meltevia.mixin;

import com.meltevia.compat.SushiVariantRegistration;

import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 {@link TableItemManager} 的 {@code <clinit>} 末尾调用
 * {@link SushiVariantRegistration#register()}，注册寿司变体。
 */
@Mixin(value = TableItemManager.class, remap = false)
public abstract class TableItemManagerMixin {

    /**
     * Injecting at RETURN of <clinit> means the registration runs only after every static field of
     * TableItemManager has been assigned.
     */
    @Inject(method = "<clinit>", at = @At("RETURN"), remap = false)
    private static void KaleDelightsCompat$onStaticInit(CallbackInfo ci) {
        // Runs once per class load, since a static initializer runs only once.
        SushiVariantRegistration.register();
    }
}
