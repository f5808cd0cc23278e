// Stand-in for Youkai's Homecoming's cuisine-table TableItem (the mod is not available here): a step of the
// table, with the steps that may follow it.
package dev.xkmc.youkaishomecoming.content.pot.table.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public abstract class TableItem {

    private final Supplier<Ingredient> ingredient;
    private final List<TableItem> children = new ArrayList<>();

    protected TableItem(Supplier<Ingredient> ingredient) {
        this.ingredient = ingredient;
    }

    <T extends TableItem> T addChild(T child) {
        children.add(child);
        return child;
    }

    /** The first following step whose ingredient accepts the stack. */
    protected Optional<TableItem> findChild(ItemStack stack) {
        for (TableItem child : children) {
            if (child.ingredient != null && child.ingredient.get().test(stack)) return Optional.of(child);
        }
        return Optional.empty();
    }
}
