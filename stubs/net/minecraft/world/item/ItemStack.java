// Stand-in for the host (Minecraft 1.21.1): a count of one item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);
	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	/**
	 * Returns the item even when the stack is empty; Minecraft gives air for an empty stack.
	 */
	public Item getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isEmpty() {
		return item == null || count <= 0;
	}

	public void shrink(int amount) {
		setCount(count - amount);
	}

	/**
	 * Minecraft returns EMPTY for an empty stack instead.
	 */
	public ItemStack copy() {
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
		return (T) components.getOrDefault(type, fallback);
	}

	/**
	 * A null value removes the component.
	 */
	public <T> void set(DataComponentType<T> type, T value) {
		if (value == null) {
			components.remove(type);
		} else {
			components.put(type, value);
		}
	}

	@Override
	public String toString() {
		return isEmpty() ? "empty" : count + " " + item + (components.isEmpty() ? "" : " " + components);
	}
}
