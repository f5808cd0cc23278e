// Stand-in for Minecraft 1.20.1's ItemStack (the game is not available here): an item, a count and a tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {

    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** is */
    public boolean m_150930_(Item other) {
        return getItem() == other;
    }

    /** shrink */
    public void m_41774_(int amount) {
        count -= amount;
    }

    /** getTagElement: the compound under key, or null. */
    public CompoundTag m_41737_(String key) {
        return tag == null ? null : tag.getCompound(key);
    }

    /** removeTagKey: an emptied tag is dropped. */
    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (tag == null) tag = new CompoundTag();
        CompoundTag element = tag.getCompound(key);
        if (element == null) {
            element = new CompoundTag();
            tag.put(key, element);
        }
        return element;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    /** Same item and same tag, so the two can share a slot. */
    public boolean sameItemSameTag(ItemStack other) {
        return getItem() == other.getItem() && Objects.equals(tag, other.tag);
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(getItem(), newCount);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
