// Stand-in for the host (Minecraft 1.21.1): a player with a profile, abilities, inventory and stats.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.stats.Stat;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Abilities abilities = new Abilities();
	private final Inventory inventory = new Inventory();
	public final Map<Stat<?>, Integer> stats = new LinkedHashMap<>();

	protected Player(Level level, GameProfile gameProfile) {
		super(gameProfile.id(), level, 0.5, 64.0, 0.5);
		this.gameProfile = gameProfile;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getOffhandItem() {
		return inventory.offhand.get(0);
	}

	/**
	 * Minecraft gives an empty stack unless selected is 0 to 8.
	 */
	public ItemStack getMainHandItem() {
		return inventory.items.get(inventory.selected);
	}

	/**
	 * Counted in stats here; Minecraft's base Player ignores it.
	 */
	public void awardStat(Stat<?> stat) {
		stats.merge(stat, 1, Integer::sum);
	}

	@Override
	public String toString() {
		return gameProfile.getName();
	}
}
