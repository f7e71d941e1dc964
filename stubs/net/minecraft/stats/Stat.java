// Stand-in for the host (Minecraft 1.21.1): one statistic, such as one item used.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
	@Override
	public String toString() {
		return type.name() + " " + value;
	}
}
