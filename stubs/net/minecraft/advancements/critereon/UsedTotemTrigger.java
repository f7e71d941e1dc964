// Stand-in for the host (Minecraft 1.21.1): records each firing where the host can show it.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class UsedTotemTrigger {
	public final List<String> fired = new ArrayList<>();

	public void trigger(ServerPlayer player, ItemStack item) {
		fired.add("used_totem for " + player + " with " + item);
	}
}
