// Stand-in for the host (Minecraft 1.21.1): the data component types called for.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");

	private DataComponents() {
	}
}
