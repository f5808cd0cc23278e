// Stand-in for Minecraft 1.20.1's Player (the game is not available here): a profile, a creative flag, an
// inventory of 36 slots and the stacks dropped.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private static final int INVENTORY_SLOTS = 36;

    private final GameProfile profile;
    public boolean creative;
    public final List<ItemStack> inventory = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    /** isCreative */
    public boolean m_7500_() {
        return creative;
    }

    /** addItem: takes what fits, shrinking the stack; true when all of it fitted. */
    public boolean m_36356_(ItemStack stack) {
        for (ItemStack slot : inventory) {
            if (stack.m_41619_()) break;
            if (slot.sameItemSameTag(stack)) {
                int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(move);
                stack.m_41774_(move);
            }
        }
        while (!stack.m_41619_() && inventory.size() < INVENTORY_SLOTS) {
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            inventory.add(stack.copyWithCount(move));
            stack.m_41774_(move);
        }
        return stack.m_41619_();
    }

    /** drop */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        dropped.add(stack.copyWithCount(stack.getCount()));
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** How many of an item the inventory holds. */
    public int count(Item item) {
        return inventory.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::getCount).sum();
    }
}
