// Stand-in for the host (Minecraft 1.21.1): an item's custom tag data, never changed in place.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());
	private final CompoundTag tag;

	private CustomData(CompoundTag tag) {
		this.tag = tag;
	}

	public CompoundTag copyTag() {
		return tag.copy();
	}

	/**
	 * Edits a copy of the stack's tag and writes it back; an empty tag removes the component.
	 */
	public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
		CompoundTag updated = stack.getOrDefault(type, EMPTY).copyTag();
		updater.accept(updated);
		stack.set(type, updated.isEmpty() ? null : new CustomData(updated));
	}

	@Override
	public String toString() {
		return tag.toString();
	}
}
