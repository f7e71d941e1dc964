/*
 * Drives the mod end to end through ExampleServer. The mod is loaded once for the class, and each
 * test gets a new host whose player Steve starts at 20 health. Lines such as "offhand <id>",
 * "damage 30" or a slash command go through run, and the text they return is checked along with
 * the player's health, items and effects. Config values, the event bus and the item registry are
 * static and shared by every test, so putBack reloads the config and clears the debug override
 * after each one.
 */
package com.meltebex.totembeforeplayerrevive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TotemBeforePlayerReviveTest {
	private static final String VANILLA = "minecraft:totem_of_undying";
	private static final String MULTI = "netheriteextras:totem_of_neverdying";
	private static final String SCAN = "/totembeforeplayerrevive scan";
	/**
	 * Filled by the container override in loadMod with each config spec the mod registers, keyed
	 * by type.
	 */
	private static final Map<ModConfig.Type, ModConfigSpec> REGISTERED = new EnumMap<>(ModConfig.Type.class);
	@TempDir
	static Path configFolder;
	private final ExampleServer host = new ExampleServer();

	@BeforeAll
	static void loadMod() {
		ExampleServer.loadMod(new ModContainer(TotemBeforePlayerRevive.MOD_ID, configFolder) {
			@Override
			public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
				// Recording the spec before the normal registration lets a test check exactly
				// which configs were registered.
				REGISTERED.put(type, spec);
				super.registerConfig(type, spec);
			}
		});
	}

	@AfterEach
	void putBack() throws Exception {
		// Rewrites the file with an empty [general] section and reloads it, so values a test set
		// fall back to their defaults before the next test.
		readConfig("");
		// The runtime override left by the debug command is static; setting it back to null makes
		// debug status report "(config)" again.
		Field override = TotemBeforePlayerReviveConfig.class.getDeclaredField("debugLoggingOverride");
		override.setAccessible(true);
		override.set(null, null);
	}

	private static void readConfig(String toml) throws Exception {
		// The file name is the one the COMMON registration reads from configFolder; "[general]\n"
		// is prefixed so callers pass only key lines.
		Files.writeString(configFolder.resolve("totembeforeplayerrevive-common.toml"), "[general]\n" + toml);
		new ModContainer(TotemBeforePlayerRevive.MOD_ID, configFolder).registerConfig(ModConfig.Type.COMMON, TotemBeforePlayerReviveConfig.SPEC);
	}

	private String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			out.append(host.handle(line));
		}
		return out.toString();
	}

	private static void assertShows(String out, String... parts) {
		for (String part : parts) {
			assertTrue(out.contains(part), () -> "missing '" + part + "' in:\n" + out);
		}
	}

	private float damageAfterListeners(float amount) {
		// Posts the event directly instead of using the host's damage line, so health and
		// absorption stay unchanged and one setup can be probed with several amounts.
		return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(host.player, amount)).getNewDamage();
	}

	private int usesTag(ItemStack stack) {
		// getInt gives 0 for a missing key, so 0 means either no stored count or a stored 0.
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt(TotemUseTracker.USES_REMAINING_TAG);
	}

	@Test
	void modLoadRegistersCommonConfigAndListeners() {
		// Equality with a one-entry map shows that only the common config was registered.
		assertEquals(Map.of(ModConfig.Type.COMMON, TotemBeforePlayerReviveConfig.SPEC), REGISTERED);
		assertShows(run("/totembeforeplayerrevive debug status"), "debug logging is off (config).");
		run("offhand " + VANILLA);
		assertEquals(0.0F, damageAfterListeners(30));
	}

	@Test
	void configFileChangesBehaviourAndOutOfRangeFallsBack() throws Exception {
		readConfig("checkOffhand = false\nactivationCooldownTicks = 500\n");
		// With checkOffhand = false the offhand totem is invisible to the scan.
		assertShows(run("offhand " + VANILLA, SCAN), "[yellow] No valid totem found.");
		// 500 is outside the allowed range, so get() returns the default 10.
		assertEquals(10, TotemBeforePlayerReviveConfig.ACTIVATION_COOLDOWN_TICKS.get());
	}

	@Test
	void lethalHitSpendsTotemLikeVanilla() {
		host.player.addEffect(new MobEffectInstance(new MobEffect("minecraft:poison"), 100, 0));
		String out = run("offhand " + VANILLA, "damage 30");
		assertShows(out, "hit for 30.0, 0.0 after listeners", "stat minecraft:used " + VANILLA + " = 1",
				"advancement trigger used_totem for Steve with 1 " + VANILLA, "broadcast entity event 35 for Steve",
				"broadcast sound minecraft:item.totem.use (PLAYERS)");
		// The revive leaves 1 health and spends the single offhand totem; the earlier poison is
		// cleared before the three totem effects are added.
		assertEquals(1.0F, host.player.getHealth());
		assertTrue(host.player.getOffhandItem().isEmpty());
		assertEquals("[minecraft:regeneration 900 ticks, amplifier 1, minecraft:absorption 100 ticks, amplifier 1, minecraft:fire_resistance 800 ticks, amplifier 0]",
				host.player.getActiveEffects().toString());
	}

	@Test
	void cooldownBlocksSecondHitUntilLogoutOrTicks() {
		// Three totems: the first lethal hit spends one (3 to 2) and starts the default 10-tick
		// cooldown.
		run("offhand " + VANILLA + " 3", "damage 30");
		// Within the cooldown no totem fires, so the host kills and respawns the player and the
		// stack stays at 2.
		assertShows(run("damage 30"), "Steve died");
		assertEquals(2, host.player.getOffhandItem().getCount());
		// Logging out clears the cooldown, so the next lethal hit spends another (2 to 1).
		run("relog", "damage 30");
		assertEquals(1, host.player.getOffhandItem().getCount());
		// After 10 ticks the cooldown is over and the last totem is spent.
		assertShows(run("tick 10", "damage 30"), "0.0 after listeners");
		assertTrue(host.player.getOffhandItem().isEmpty());
	}

	@Test
	void detectionReasonsAndSubstringSwitch() {
		// A new allowlist does not stop the vanilla id or the "totem" substring from matching;
		// each scan names the rule that matched.
		TotemBeforePlayerReviveConfig.ALLOWED_TOTEM_IDS.set(List.of("mymod:lucky_charm"));
		assertShows(run("offhand " + VANILLA, SCAN), "(vanilla item; single-use)");
		assertShows(run("offhand mymod:lucky_charm", SCAN), "mymod:lucky_charm in offhand (allowlist; single-use)");
		assertShows(run("offhand othermod:golden_totem", SCAN), "(contains \"totem\"; single-use)");
		// With the substring switch off, othermod:golden_totem, still in the offhand, no longer
		// counts.
		TotemBeforePlayerReviveConfig.MATCH_ANY_ITEM_ID_CONTAINING_TOTEM.set(false);
		assertShows(run(SCAN), "No valid totem found.");
	}

	@Test
	void multiUseTotemCountsDownThenIsSpent() {
		run("mainhand " + MULTI);
		ItemStack totem = host.player.getMainHandItem();
		// Each lethal hit stores one fewer use in the tag (3, 2, 1) without shrinking the stack;
		// tick 10 ends the cooldown between hits.
		for (int remaining = 3; remaining >= 1; remaining--) {
			run("damage 30", "tick 10");
			assertEquals(remaining, usesTag(totem));
			assertEquals(1, totem.getCount());
		}
		// The fourth hit takes the last use: the player is revived to 1 health, the same stack
		// object empties and its tag is removed.
		run("damage 30");
		assertEquals(1.0F, host.player.getHealth());
		assertTrue(totem.isEmpty());
		assertFalse(totem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().contains(TotemUseTracker.USES_REMAINING_TAG));
	}

	@Test
	void debugCommandNeedsLevelTwoAndSetsOverride() {
		// At level 0 the level-2 debug node is refused and reported as unknown, so status still
		// shows the config value.
		assertShows(run("/totembeforeplayerrevive debug on", "/totembeforeplayerrevive debug status"),
				"[red] Unknown or incomplete command", "debug logging is off (config).");
		assertShows(run("permission 2", "/totembeforeplayerrevive debug on", "/totembeforeplayerrevive debug status"),
				"debug logging is now on.", "debug logging is on (runtime override).");
		assertShows(run("/totembeforeplayerrevive debug off", "/totembeforeplayerrevive debug status"),
				"debug logging is now off.", "debug logging is off (runtime override).");
	}

	@Test
	void scanReportsMultiUseOrNoneAndNeedsPlayer() {
		assertShows(run("slot 7 " + MULTI, SCAN), "[green] Valid totem found: " + MULTI + " in inventory slot 7 (allowlist; multi-use, max uses 4, remaining uses 4).");
		assertShows(run("slot 7 minecraft:stick", SCAN), "to Steve: [yellow] No valid totem found.");
		assertShows(run("console totembeforeplayerrevive scan"), "to Server: [red] Only a player can scan their inventory.");
	}

	@Test
	void debugLoggingFollowsSwitch() {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The debug line is read from standard error, so it is swapped for a buffer and restored
		// in finally.
		System.setErr(new PrintStream(log, true));
		try {
			run("permission 2", "/totembeforeplayerrevive debug on", "damage 5");
			assertShows(log.toString(), "Damage check player=Steve health=20.0 incoming=5.0");
			run("/totembeforeplayerrevive debug off", "damage 6");
			assertFalse(log.toString().contains("incoming=6.0"));
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void onlyHealthOverflowIsLethal() {
		// Two totems and 4 absorption; damageAfterListeners never applies damage, so each probe
		// starts from 4 absorption.
		run("offhand " + VANILLA + " 2", "absorption 4");
		host.player.setHealth(0);
		// Health 0: the 4-point hit is fully absorbed, so nothing reaches health, the hit is not
		// lethal and it passes unchanged.
		assertEquals(4.0F, damageAfterListeners(4));
		host.player.setHealth(7);
		// Health 7: 10 minus 4 absorbed leaves 6, below 7, so the hit is not lethal and passes.
		assertEquals(10.0F, damageAfterListeners(10));
		host.player.setHealth(6);
		// Health 6: the 6 that gets through reaches health, so the hit is cancelled to 0 and one
		// totem is spent.
		assertEquals(0.0F, damageAfterListeners(10));
		assertEquals(1, host.player.getOffhandItem().getCount());
	}

	@Test
	void nonPlayersNonLethalHitsAndEmptyHandsAreLeftAlone() {
		LivingEntity zombie = new LivingEntity(UUID.randomUUID(), host.server.overworld(), 0, 0, 0) {
		};
		run("offhand " + VANILLA);
		// A non-player entity keeps the full 30 even while the player holds a totem.
		assertEquals(30.0F, NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(zombie, 30)).getNewDamage());
		assertEquals(19.0F, damageAfterListeners(19));
		assertEquals(1, host.player.getOffhandItem().getCount());
		assertShows(run("offhand minecraft:stick", "damage 30"), "30.0 after listeners", "Steve died");
	}

	@Test
	void zeroCooldownLetsEachHitSpend() {
		TotemBeforePlayerReviveConfig.ACTIVATION_COOLDOWN_TICKS.set(0);
		// With cooldown 0 the second hit is not blocked, so both totems are spent.
		run("offhand " + VANILLA + " 2", "damage 30", "damage 30");
		assertTrue(host.player.getOffhandItem().isEmpty());
	}

	@Test
	void searchOrderAndCheckToggles() {
		// The main hand is items[selected], slot 0 here, so golden_totem also sits in inventory
		// slot 0, ahead of slot 5.
		run("offhand " + VANILLA, "mainhand othermod:golden_totem", "slot 5 othermod:iron_totem");
		assertShows(run(SCAN), "in offhand");
		TotemBeforePlayerReviveConfig.PREFER_HANDS_BEFORE_INVENTORY.set(false);
		assertShows(run(SCAN), "in inventory slot 0");
		TotemBeforePlayerReviveConfig.PREFER_HANDS_BEFORE_INVENTORY.set(true);
		TotemBeforePlayerReviveConfig.CHECK_OFFHAND.set(false);
		assertShows(run(SCAN), "othermod:golden_totem in mainhand");
		TotemBeforePlayerReviveConfig.CHECK_MAIN_HAND.set(false);
		// Turning off the main-hand check does not hide slot 0 from the inventory pass.
		assertShows(run(SCAN), "in inventory slot 0");
		TotemBeforePlayerReviveConfig.CHECK_INVENTORY.set(false);
		assertShows(run(SCAN), "No valid totem found.");
	}

	@Test
	void creativeSpendsNothing() {
		// Cooldown 0 stops the first activation from blocking the second hit.
		TotemBeforePlayerReviveConfig.ACTIVATION_COOLDOWN_TICKS.set(0);
		run("creative on", "offhand " + VANILLA, "damage 30");
		assertEquals(1, host.player.getOffhandItem().getCount());
		run("offhand " + MULTI, "damage 30");
		assertEquals(1.0F, host.player.getHealth());
		// The revive still gives 1 health, but usesTag reads 0, so no count from 3 down was
		// stored.
		assertEquals(0, usesTag(host.player.getOffhandItem()));
	}

	@Test
	void storedCountOutsideRangeCountsAsFresh() {
		run("mainhand " + MULTI);
		// Stored 0 is below 1 and 9 is above the maximum of 4; both are reported as a fresh 4
		// uses.
		for (int stored : new int[] {0, 9}) {
			CustomData.update(DataComponents.CUSTOM_DATA, host.player.getMainHandItem(), tag -> tag.putInt(TotemUseTracker.USES_REMAINING_TAG, stored));
			assertShows(run(SCAN), "remaining uses 4)");
		}
	}

	@Test
	void malformedMultiUseEntriesAreIgnored() {
		run("mainhand othermod:golden_totem");
		// An empty id, an empty count, a non-numeric count and a count of 1 each leave
		// golden_totem reported as single-use.
		for (String entry : List.of("=4", "othermod:golden_totem=", "othermod:golden_totem=x", "othermod:golden_totem=1")) {
			TotemBeforePlayerReviveConfig.MULTI_USE_TOTEMS.set(List.of(entry));
			assertShows(run(SCAN), "single-use");
		}
	}

	@Test
	void effectSwitchesOff() {
		TotemBeforePlayerReviveConfig.CLEAR_EFFECTS_LIKE_VANILLA.set(false);
		TotemBeforePlayerReviveConfig.ADD_VANILLA_TOTEM_EFFECTS.set(false);
		host.player.addEffect(new MobEffectInstance(new MobEffect("minecraft:poison"), 100, 0));
		run("offhand " + VANILLA, "damage 30");
		// With both switches off the poison stays and no totem effect is added.
		assertEquals("[minecraft:poison 100 ticks, amplifier 0]", host.player.getActiveEffects().toString());
	}
}
