// Stand-in for Minecraft's ItemStack: an item, a count, its data components and its enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    /**
     * Enchantments sit in their own field, apart from the component map, so get and set on a
     * component type never see them; the game keeps enchantments as a data component of the stack.
     */
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (copy != EMPTY)
            copy.setCount(count);
        return copy;
    }

    // Same item, count, components and enchantments.
    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b)
            return true;
        if (a.getCount() != b.getCount() || a.getItem() != b.getItem())
            return false;
        if (a.isEmpty())
            return true;
        if (!a.components.equals(b.components) || !a.enchantments.keySet().equals(b.enchantments.keySet()))
            return false;
        for (Holder<Enchantment> enchantment : a.enchantments.keySet()) {
            if (a.enchantments.getLevel(enchantment) != b.enchantments.getLevel(enchantment))
                return false;
        }
        return true;
    }

    public ItemStack copy() {
        if (isEmpty())
            return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        copy.enchantments = enchantments;
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return components.containsKey(type) ? (T) components.get(type) : defaultValue;
    }

    // Returns the previous value; setting null removes the component.
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    // Keeps the higher level when the enchantment is already there.
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchantments);
        mutable.upgrade(enchantment, level);
        enchantments = mutable.toImmutable();
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }
}
