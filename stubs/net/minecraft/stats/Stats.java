// Stand-in for the host (Minecraft 1.21.1): the statistic types called for.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
	public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");

	private Stats() {
	}
}
