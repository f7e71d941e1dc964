// Stand-in for the host (Minecraft 1.21.1): an effect, known by its id.
package net.minecraft.world.effect;

public record MobEffect(String id) {
	@Override
	public String toString() {
		return id;
	}
}
