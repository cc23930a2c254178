// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * An empty stack gives null here, while the game gives the air item.
     */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }
    public void m_41774_(int amount) { setCount(count - amount); }
    public int getCount() { return m_41619_() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    /**
     * Throws here for a stack with no item, while the game's empty stack reports the air item's
     * limit.
     */
    public int getMaxStackSize() { return item.getMaxStackSize(); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null; }
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public boolean sameItemSameTags(ItemStack other) {
        // Compares tag text, so key order matters, while the game compares tag contents.
        return item == other.item && String.valueOf(tag).equals(String.valueOf(other.tag));
    }

    public CompoundTag save(CompoundTag entry) {
        entry.m_128359_("id", ForgeRegistries.ITEMS.getKey(item));
        entry.put("Count", (byte) count);
        if (tag != null) entry.put("tag", tag.copy());
        return entry;
    }

    public static ItemStack of(CompoundTag entry) {
        Item item = ForgeRegistries.ITEMS.getValue(entry.m_128461_("id"));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, entry.m_128451_("Count"));
        if (entry.get("tag") instanceof CompoundTag tag) stack.tag = tag.copy();
        return stack;
    }

    @Override
    public String toString() { return m_41619_() ? "empty" : count + " " + ForgeRegistries.ITEMS.getKey(item); }
}
