// Stand-in for the host (Minecraft 1.21.1): something in a world, with an id and a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
	private final UUID uuid;
	private final Level level;
	/**
	 * Position never changes here, unlike Minecraft, where entities move.
	 */
	private final double x;
	private final double y;
	private final double z;

	protected Entity(UUID uuid, Level level, double x, double y, double z) {
		this.uuid = uuid;
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Level level() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
