package com.meltevia.mixin;

import com.meltevia.compat.BananaPeelStep;

import dev.xkmc.youkaishomecoming.content.pot.table.item.BaseTableItem;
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
 * Inserts {@link BananaPeelStep} at the <b>root</b> of the master table: when the stack matches,
 * {@code find} returns the banana peel step.
 *
 * <p>Only intercepts when {@code this == TableItemManager.TABLE}, so other table items keep their
 * own lookup.
 */
@Mixin(value = BaseTableItem.class, remap = false)
public abstract class BaseTableItemMixin {

    /**
     * At HEAD this runs before the original lookup; setting a return value skips it entirely.
     */
    @Inject(method = "find", at = @At("HEAD"), cancellable = true)
    private void KaleDelightsCompat$bananaPeelAtRoot(Level level, ItemStack stack,
                                                    CallbackInfoReturnable<Optional<TableItem>> cir) {
        // Only intercept the master table; everything else uses its normal find logic.
        if ((Object) this != TableItemManager.TABLE) {
            return;
        }
        // The stack is checked before fillMappings, so other stacks never trigger mapping work.
        if (!BananaPeelStep.matches(stack)) {
            return;
        }
        // The mappings must be filled before step() is read.
        BananaPeelStep.fillMappings();
        IngredientTableItem hit = BananaPeelStep.step();
        // A null step falls through to the original find instead of returning an empty Optional.
        if (hit != null) {
            cir.setReturnValue(Optional.of(hit));
        }
    }
}
