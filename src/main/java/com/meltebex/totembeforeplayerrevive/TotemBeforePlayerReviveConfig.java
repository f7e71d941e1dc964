/*
 * Declares the common config spec and its typed values, plus a runtime debug toggle and a parser
 * for multi-use totem entries. Every value sits in the "general" section and is built once in the
 * static initializer; the handler, detector and commands read them through get() at each use.
 * debugLogging and debugStatus give the runtime override priority over the config flag.
 * multiUseMaxUses re-parses the configured list on every call.
 */
package com.meltebex.totembeforeplayerrevive;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class TotemBeforePlayerReviveConfig {
	public static final ModConfigSpec SPEC;

	private static final ModConfigSpec.BooleanValue DEBUG_LOGGING;
	public static final ModConfigSpec.BooleanValue MATCH_ANY_ITEM_ID_CONTAINING_TOTEM;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_TOTEM_IDS;

	public static final ModConfigSpec.BooleanValue CHECK_OFFHAND;
	public static final ModConfigSpec.BooleanValue CHECK_MAIN_HAND;
	public static final ModConfigSpec.BooleanValue CHECK_INVENTORY;
	public static final ModConfigSpec.BooleanValue PREFER_HANDS_BEFORE_INVENTORY;

	public static final ModConfigSpec.IntValue ACTIVATION_COOLDOWN_TICKS;
	public static final ModConfigSpec.BooleanValue CLEAR_EFFECTS_LIKE_VANILLA;
	public static final ModConfigSpec.BooleanValue ADD_VANILLA_TOTEM_EFFECTS;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> MULTI_USE_TOTEMS;
	/**
	 * Null until setDebugLoggingOverride is first called; from then on it outranks the config
	 * flag. Volatile so a change made by a command is visible to later reads on other threads.
	 */
	private static volatile Boolean debugLoggingOverride;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		builder.push("general");
		DEBUG_LOGGING = builder
				.comment("Writes detailed server logs for lethal-hit checks, chosen totems, and cooldown skips.")
				.define("debugLogging", false);

		MATCH_ANY_ITEM_ID_CONTAINING_TOTEM = builder
				.comment("When true, any item whose registry id contains \"totem\" is treated as a valid totem-like item.")
				.define("matchAnyItemIdContainingTotem", true);

		// Entries that ResourceLocation.tryParse rejects fail validation; the detector normalizes
		// accepted entries again on each lookup.
		ALLOWED_TOTEM_IDS = builder
				.comment(
						"Registry ids that should count as custom totems.",
						"Add custom totems by exact registry id, for example:",
						"  netheriteextras:totem_of_neverdying",
						"Use the exact id from your modpack if it differs."
				)
				.defineList(
						"allowedTotemIds",
						List.of(
								"minecraft:totem_of_undying",
								"affordabletotems:iron_totem",
								"netheriteextras:totem_of_neverdying"
						),
						value -> value instanceof String id && ResourceLocation.tryParse(id) != null
				);

		CHECK_OFFHAND = builder
				.comment("Check the player's offhand for a valid totem.")
				.define("checkOffhand", true);
		CHECK_MAIN_HAND = builder
				.comment("Check the player's main hand for a valid totem.")
				.define("checkMainHand", true);
		CHECK_INVENTORY = builder
				.comment("Check main inventory slots 0 upward for a valid totem.")
				.define("checkInventory", true);
		PREFER_HANDS_BEFORE_INVENTORY = builder
				.comment("When true, search offhand and main hand before inventory. When false, search inventory before hands.")
				.define("preferHandsBeforeInventory", true);

		// Range 0 to 200 ticks; 0 turns the cooldown off in the damage handler.
		ACTIVATION_COOLDOWN_TICKS = builder
				.comment("Per-player cooldown after this mod activates a totem. Prevents this mod from double-consuming during unusual event ordering.")
				.defineInRange("activationCooldownTicks", 10, 0, 200);
		CLEAR_EFFECTS_LIKE_VANILLA = builder
				.comment("Remove active effects before adding totem effects, like vanilla Totems of Undying.")
				.define("clearEffectsLikeVanilla", true);
		ADD_VANILLA_TOTEM_EFFECTS = builder
				.comment("Add vanilla-style regeneration, absorption, and fire resistance after activation.")
				.define("addVanillaTotemEffects", true);

		// Entries are only checked to be strings here; id and count are validated later by
		// parseMultiUseEntry, which skips bad entries rather than rejecting the whole list.
		MULTI_USE_TOTEMS = builder
				.comment(
						"Multi-use totems, formatted as namespace:path=maxUses.",
						"The maxUses value is total activations, not extra activations.",
						"Malformed entries and entries with maxUses below 2 are ignored.",
						"Example: netheriteextras:totem_of_neverdying=4"
				)
				.defineList(
						"multiUseTotems",
						List.of("netheriteextras:totem_of_neverdying=4"),
						value -> value instanceof String
				);
		builder.pop();

		SPEC = builder.build();
	}

	private TotemBeforePlayerReviveConfig() {
	}

	public static boolean debugLogging() {
		// Read once into a local so the null check and the returned value come from the same
		// snapshot.
		Boolean override = debugLoggingOverride;
		return override != null ? override : DEBUG_LOGGING.get();
	}

	public static String debugStatus() {
		Boolean override = debugLoggingOverride;
		if (override == null) {
			return DEBUG_LOGGING.get() ? "on (config)" : "off (config)";
		}

		return override ? "on (runtime override)" : "off (runtime override)";
	}

	public static void setDebugLoggingOverride(boolean enabled) {
		debugLoggingOverride = enabled;
	}

	/**
	 * The first valid entry whose normalized id equals itemId wins, so later duplicates are
	 * ignored; itemId must be in namespace:path form to match. Bad entries are parsed and warned
	 * about again on each call.
	 */
	public static OptionalInt multiUseMaxUses(String itemId) {
		for (String entry : MULTI_USE_TOTEMS.get()) {
			ParsedMultiUseTotem parsed = parseMultiUseEntry(entry);
			if (parsed != null && parsed.itemId().equals(itemId)) {
				return OptionalInt.of(parsed.maxUses());
			}
		}

		return OptionalInt.empty();
	}

	private static ParsedMultiUseTotem parseMultiUseEntry(String entry) {
		// lastIndexOf splits at the final '=', so the count is everything after it. Rejected cases
		// are no '=' (-1), '=' first (0) and '=' last (an empty count).
		int separator = entry.lastIndexOf('=');
		if (separator <= 0 || separator == entry.length() - 1) {
			warnBadMultiUseEntry(entry, "expected namespace:path=maxUses");
			return null;
		}

		String itemId = entry.substring(0, separator).trim();
		String maxUsesText = entry.substring(separator + 1).trim();
		// Example: "netheriteextras:totem_of_neverdying=4" gives that id and 4. An id with no
		// namespace, as in "totem_of_undying=3", normalizes to "minecraft:totem_of_undying".
		ResourceLocation parsedId = ResourceLocation.tryParse(itemId);
		if (parsedId == null) {
			warnBadMultiUseEntry(entry, "invalid item registry id");
			return null;
		}

		int maxUses;
		try {
			maxUses = Integer.parseInt(maxUsesText);
		} catch (NumberFormatException exception) {
			warnBadMultiUseEntry(entry, "maxUses is not a number");
			return null;
		}

		// Counts are total activations, so 1 adds nothing beyond a single use; entries such as
		// "x:y=1", zero and negative counts are skipped.
		if (maxUses < 2) {
			warnBadMultiUseEntry(entry, "maxUses must be at least 2");
			return null;
		}

		return new ParsedMultiUseTotem(parsedId.toString(), maxUses);
	}

	private static void warnBadMultiUseEntry(String entry, String reason) {
		// Warnings appear only with debug logging on; otherwise bad entries are skipped silently.
		if (debugLogging()) {
			TotemBeforePlayerRevive.LOGGER.warn("[{}] Ignoring multiUseTotems entry '{}': {}", TotemBeforePlayerRevive.MOD_NAME, entry, reason);
		}
	}

	private record ParsedMultiUseTotem(String itemId, int maxUses) {
	}
}
