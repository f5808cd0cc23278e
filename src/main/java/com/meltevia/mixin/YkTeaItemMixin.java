/*
 * While a BottledFluid is constructed, rewrites the arguments of its L2Registrate.item(String,
 * NonNullFunction) call. This only happens when the tea system is enabled and YkTeacups.isTea
 * accepts the registered name. The factory is wrapped so that, when the item is created,
 * YkTeacups.makeTeacupItem is tried first. The original factory is used only if that returns null.
 */
package com.meltevia.mixin;

import com.meltevia.config.KaleConfig;
import com.meltevia.tea.YkTeacups;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import dev.xkmc.youkaishomecoming.content.item.fluid.BottledFluid;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(value = BottledFluid.class, remap = false)
public abstract class YkTeaItemMixin {

    // Swaps the item factory for tea fluids so they register as teacup items, falling back to the original.
    @ModifyArgs(
            method = "<init>",
            at = @At(value = "INVOKE",
                    target = "Ldev/xkmc/l2library/base/L2Registrate;item(Ljava/lang/String;Lcom/tterrag/registrate/util/nullness/NonNullFunction;)Lcom/tterrag/registrate/builders/ItemBuilder;",
                    remap = false),
            remap = false,
            require = 0)
    private void kaledelights$useTeacupFactory(Args args) {
        if (!KaleConfig.compat().otherCompat.teaSystem) return;
        Object nameArg = args.get(0);
        if (!(nameArg instanceof String name) || !YkTeacups.isTea(name)) return;
        NonNullFunction<Item.Properties, ? extends Item> original = args.get(1);
        args.set(1, (NonNullFunction<Item.Properties, Item>) (Item.Properties props) -> {
            // The config and the name are checked at construction, but the teacup item is built
            // later, whenever the wrapped factory is invoked.
            Item teacup = YkTeacups.makeTeacupItem(name);
            return teacup != null ? teacup : original.apply(props);
        });
    }
}
