// Stand-in for Youkai's Homecoming's BottledFluid (the mod is not available here): a drink, whose bottle item
// is registered through the mod's registrate.
package dev.xkmc.youkaishomecoming.content.item.fluid;

import dev.xkmc.youkaishomecoming.init.YoukaisHomecoming;

import net.minecraft.world.item.Item;

public class BottledFluid {

    public BottledFluid(String name) {
        YoukaisHomecoming.REGISTRATE.item(name, Item::new);
    }
}
