// Stand-in for Minecraft 1.20.1's CreativeModeTab (the game is not available here): the items shown in a tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    public final List<Item> items = new ArrayList<>();
}
