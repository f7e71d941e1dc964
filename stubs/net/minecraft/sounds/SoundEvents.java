// Stand-in for the host (Minecraft 1.21.1): the sounds called for.
package net.minecraft.sounds;

public final class SoundEvents {
	public static final SoundEvent TOTEM_USE = new SoundEvent("minecraft:item.totem.use");

	private SoundEvents() {
	}
}
