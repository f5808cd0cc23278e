/*
 * Hooks the start of the ingredient table item's find: when the instance is the kelp step and the
 * stack is a banana peel, it fills the peel mappings, fetches the peel step and returns it,
 * skipping the normal lookup; otherwise find runs unchanged.
 */
package com.meltevia.mixin;

import com.meltevia.compat.BananaPeelStep;

import dev.xkmc.youkaishomecoming.content.pot.table.item.IngredientTableItem;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItem;
import dev.xkmc.youkaishomecoming.content.pot.table.item.TableItemManager;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Inserts {@link BananaPeelStep} after the {@code TableItemManager.KELP} step: when the stack
 * matches, {@code find} returns the banana peel step.
 *
 * <p>Only intercepts when {@code this == TableItemManager.KELP}.
 */
@Mixin(value = IngredientTableItem.class, remap = false)
public abstract class IngredientTableItemMixin {

    @Inject(method = "find", at = @At("HEAD"), cancellable = true)
    private void KaleDelightsCompat$bananaPeelFirstStep(Level level, ItemStack stack,
                                                        CallbackInfoReturnable<Optional<TableItem>> cir) {
        boolean isPeel = BananaPeelStep.matches(stack);
        // The cast to Object lets this mixin class be compared by identity with the kelp instance.
        if ((Object) this != TableItemManager.KELP) {
            return;
        }
        if (!isPeel) {
            return;
        }
        // Mappings are filled before step() is read, the same order the root-table mixin uses.
        BananaPeelStep.fillMappings();
        IngredientTableItem hit = BananaPeelStep.step();
        // On null no return value is set, so the original find still runs.
        if (hit != null) {
            cir.setReturnValue(Optional.of(hit));
        }
    }
}
