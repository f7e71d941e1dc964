// Stand-in for the host (Minecraft 1.21.1): the effects called for.
package net.minecraft.world.effect;

public final class MobEffects {
	/**
	 * These are holders in Minecraft 1.21, and plain effects here.
	 */
	public static final MobEffect REGENERATION = new MobEffect("minecraft:regeneration");
	public static final MobEffect ABSORPTION = new MobEffect("minecraft:absorption");
	public static final MobEffect FIRE_RESISTANCE = new MobEffect("minecraft:fire_resistance");

	private MobEffects() {
	}
}
