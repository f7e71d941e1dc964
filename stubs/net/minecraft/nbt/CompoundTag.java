// Stand-in for the host (Minecraft 1.21.1): named tag values; only whole numbers are called for.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

public final class CompoundTag {
	/**
	 * Holds only int values, unlike Minecraft's tag, which stores any tag type.
	 */
	private final Map<String, Integer> values = new TreeMap<>();

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public int getInt(String key) {
		return values.getOrDefault(key, 0);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
