// Stand-in for the host (Minecraft 1.21.1): an entity with health, absorption and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
	private float health = getMaxHealth();
	private float absorption;
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

	protected LivingEntity(UUID uuid, Level level, double x, double y, double z) {
		super(uuid, level, x, y, z);
	}

	/**
	 * Fixed at 20 here; Minecraft reads the max health attribute.
	 */
	public float getMaxHealth() {
		return 20.0F;
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
	}

	public float getAbsorptionAmount() {
		return absorption;
	}

	public void setAbsorptionAmount(float absorption) {
		this.absorption = Math.max(0.0F, absorption);
	}

	public void removeAllEffects() {
		effects.clear();
	}

	/**
	 * A new instance of an effect replaces the one already active.
	 */
	public void addEffect(MobEffectInstance effect) {
		// Minecraft instead merges with the active instance, keeping the stronger or longer one.
		effects.put(effect.effect(), effect);
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return effects.values();
	}
}
