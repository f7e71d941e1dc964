/*
 * Saves a server player from a lethal hit by using a totem-like item found wherever the detector
 * is allowed to look. At highest priority on each pre-damage event, onLivingDamage judges whether
 * the hit would kill after absorption and checks a per-player cooldown. It then asks TotemDetector
 * for the first match, zeroes the damage and calls activate. activate hands the live stack to
 * TotemUseTracker, then applies vanilla-style stats, advancement trigger, healing, effects,
 * animation and sound. COOLDOWNS is shared by three handlers: written on activation, dropped on
 * logout and purged each server tick once expired.
 */
package com.meltebex.totembeforeplayerrevive;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = TotemBeforePlayerRevive.MOD_ID)
public final class TotemActivationHandler {
	/**
	 * Maps a player UUID to the game tick until which a new activation is skipped; a missing entry
	 * reads as 0, which means no cooldown.
	 */
	private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

	private TotemActivationHandler() {
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onLivingDamage(LivingDamageEvent.Pre event) {
		// Only server-side players are handled; the ServerLevel is needed for game time, entity
		// events and sound.
		if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel serverLevel)) {
			return;
		}

		float incomingDamage = event.getNewDamage();
		// Absorption soaks damage first. Example: health 4, absorption 2 and incoming 7 give 5 to
		// health, and 5 >= 4 is lethal; incoming 5 gives 3, which is not lethal.
		float healthDamage = Math.max(incomingDamage - player.getAbsorptionAmount(), 0.0F);
		float currentHealth = player.getHealth();
		// Requiring healthDamage > 0 keeps a hit that absorption fully covers from counting as
		// lethal.
		boolean lethal = healthDamage > 0.0F && healthDamage >= currentHealth;

		debug("Damage check player={} health={} incoming={} afterAbsorption={} lethal={}",
				player.getGameProfile().getName(),
				currentHealth,
				incomingDamage,
				healthDamage,
				lethal);

		if (!lethal) {
			return;
		}

		long now = serverLevel.getGameTime();
		long cooldownUntil = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
		// Example: an activation at tick 1000 with a 10-tick cooldown stores 1010, so lethal hits
		// through tick 1009 are skipped.
		if (cooldownUntil > now) {
			debug("Skipping activation for {} because cooldown has {} ticks remaining",
					player.getGameProfile().getName(),
					cooldownUntil - now);
			return;
		}

		Optional<TotemDetector.TotemMatch> match = TotemDetector.findFirst(player);
		if (match.isEmpty()) {
			debug("No valid totem found for {}", player.getGameProfile().getName());
			return;
		}

		TotemDetector.TotemMatch foundTotem = match.get();
		// Damage is zeroed before activate runs, so the hit itself cannot kill; activate then sets
		// health to 1.
		event.setNewDamage(0.0F);
		TotemUseTracker.ConsumptionResult consumption = activate(serverLevel, player, foundTotem);
		int cooldownTicks = TotemBeforePlayerReviveConfig.ACTIVATION_COOLDOWN_TICKS.get();
		// A cooldown of 0 stores nothing, so every lethal hit may activate another totem.
		if (cooldownTicks > 0) {
			COOLDOWNS.put(player.getUUID(), now + cooldownTicks);
		}

		debug("Lethal damage reduced to zero for {} after {} activation: item={} location={} maxUses={} remainingBefore={} remainingAfter={} shrunk={}",
				player.getGameProfile().getName(),
				consumption.multiUse() ? "multi-use" : "single-use",
				foundTotem.itemId(),
				foundTotem.location().displayName(),
				consumption.maxUses(),
				consumption.remainingBefore(),
				consumption.remainingAfter(),
				consumption.shrunk());
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		COOLDOWNS.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		long tick = event.getServer().overworld().getGameTime();
		// Drops entries whose end tick has been reached, measured on the overworld clock, so the
		// map holds only players still on cooldown.
		COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= tick);
	}

	private static TotemUseTracker.ConsumptionResult activate(ServerLevel serverLevel, ServerPlayer player, TotemDetector.TotemMatch foundTotem) {
		// Copied before consumeForActivation so the stat and advancement trigger still see one of
		// the item, even if the live stack is changed.
		ItemStack usedStack = foundTotem.stack().copy();
		usedStack.setCount(1);
		// The creative-mode flag is passed to the tracker; the result reports whether the stack
		// was shrunk and the uses before and after.
		TotemUseTracker.ConsumptionResult consumption = TotemUseTracker.consumeForActivation(foundTotem.itemId(), foundTotem.stack(), player.getAbilities().instabuild);

		player.awardStat(Stats.ITEM_USED.get(usedStack.getItem()));
		CriteriaTriggers.USED_TOTEM.trigger(player, usedStack);

		if (TotemBeforePlayerReviveConfig.CLEAR_EFFECTS_LIKE_VANILLA.get()) {
			player.removeAllEffects();
		}

		// Health is set after effects are cleared and before new effects are added.
		player.setHealth(1.0F);

		if (TotemBeforePlayerReviveConfig.ADD_VANILLA_TOTEM_EFFECTS.get()) {
			// Durations are in ticks; amplifier 1 is effect level II.
			player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
			player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
			player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));
		}

		serverLevel.broadcastEntityEvent(player, (byte)35);
		serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 1.0F);

		debug("Activated {} from {} for {} via {}; type={} maxUses={} remainingBefore={} remainingAfter={} shrunk={}",
				foundTotem.itemId(),
				foundTotem.location().displayName(),
				player.getGameProfile().getName(),
				foundTotem.reason().displayName(),
				consumption.multiUse() ? "multi-use" : "single-use",
				consumption.maxUses(),
				consumption.remainingBefore(),
				consumption.remainingAfter(),
				consumption.shrunk());
		return consumption;
	}

	private static void debug(String message, Object... args) {
		if (TotemBeforePlayerReviveConfig.debugLogging()) {
			// The mod name is placed first so it fills the "[{}]" placeholder. Example: two args
			// become a three-element array.
			Object[] allArgs = new Object[args.length + 1];
			allArgs[0] = TotemBeforePlayerRevive.MOD_NAME;
			System.arraycopy(args, 0, allArgs, 1, args.length);
			TotemBeforePlayerRevive.LOGGER.info("[{}] " + message, allArgs);
		}
	}
}
