// Stand-in for Youkai's Homecoming's BaseTableItem (the mod is not available here): the empty table.
package dev.xkmc.youkaishomecoming.content.pot.table.item;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BaseTableItem extends TableItem {

    public BaseTableItem() {
        super(null);
    }

    public Optional<TableItem> find(Level level, ItemStack stack) {
        return findChild(stack);
    }
}
