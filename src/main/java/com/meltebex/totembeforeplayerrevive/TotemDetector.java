/*
 * Finds the first item on a server player that counts as a totem, searching offhand, main hand and
 * main inventory in a configurable order. findFirst picks hands-first or inventory-first, and each
 * location is tested by classify. classify checks the vanilla id, then the configured allowlist,
 * then an optional "totem" substring rule. A hit is returned as a TotemMatch carrying the stack,
 * its registry id, where it was found and why it matched, which callers use for consumption and
 * messages.
 */
package com.meltebex.totembeforeplayerrevive;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TotemDetector {
	private static final String VANILLA_TOTEM_ID = "minecraft:totem_of_undying";

	private TotemDetector() {
	}

	public static Optional<TotemMatch> findFirst(ServerPlayer player) {
		// With this set to true the order is offhand, main hand, then inventory slots from 0;
		// otherwise inventory comes first.
		if (TotemBeforePlayerReviveConfig.PREFER_HANDS_BEFORE_INVENTORY.get()) {
			Optional<TotemMatch> handMatch = findInHands(player);
			return handMatch.isPresent() ? handMatch : findInInventory(player);
		}

		Optional<TotemMatch> inventoryMatch = findInInventory(player);
		return inventoryMatch.isPresent() ? inventoryMatch : findInHands(player);
	}

	public static MatchResult classify(ItemStack stack) {
		if (stack.isEmpty()) {
			return MatchResult.noMatch();
		}

		// A stack whose item has no registry key is treated as a non-totem.
		ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
		if (key == null) {
			return MatchResult.noMatch();
		}

		String id = key.toString();
		// The vanilla totem matches even when it is absent from the allowlist and the substring
		// rule is off.
		if (VANILLA_TOTEM_ID.equals(id)) {
			return MatchResult.match(id, MatchReason.VANILLA_ITEM);
		}

		if (allowedIds().contains(id)) {
			return MatchResult.match(id, MatchReason.ALLOWLIST);
		}

		// The id is lower-cased with the root locale so the test ignores case; "totem" anywhere in
		// namespace or path matches.
		if (TotemBeforePlayerReviveConfig.MATCH_ANY_ITEM_ID_CONTAINING_TOTEM.get() && id.toLowerCase(Locale.ROOT).contains("totem")) {
			return MatchResult.match(id, MatchReason.ID_CONTAINS_TOTEM);
		}

		// Non-matching stacks keep their id; only empty or unregistered stacks give an empty id.
		return MatchResult.noMatch(id);
	}

	private static Optional<TotemMatch> findInHands(ServerPlayer player) {
		if (TotemBeforePlayerReviveConfig.CHECK_OFFHAND.get()) {
			Optional<TotemMatch> match = match(player.getOffhandItem(), TotemLocation.offhand());
			if (match.isPresent()) {
				return match;
			}
		}

		if (TotemBeforePlayerReviveConfig.CHECK_MAIN_HAND.get()) {
			Optional<TotemMatch> match = match(player.getMainHandItem(), TotemLocation.mainhand());
			if (match.isPresent()) {
				return match;
			}
		}

		return Optional.empty();
	}

	private static Optional<TotemMatch> findInInventory(ServerPlayer player) {
		if (!TotemBeforePlayerReviveConfig.CHECK_INVENTORY.get()) {
			return Optional.empty();
		}

		// Walks the player's main inventory list from slot 0 and stops at the first match; the
		// slot number is kept for messages.
		for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
			Optional<TotemMatch> match = match(player.getInventory().items.get(slot), TotemLocation.inventory(slot));
			if (match.isPresent()) {
				return match;
			}
		}

		return Optional.empty();
	}

	private static Optional<TotemMatch> match(ItemStack stack, TotemLocation location) {
		MatchResult result = classify(stack);
		if (!result.matches()) {
			return Optional.empty();
		}

		// The stack is passed on as received from the player, with no copy made here.
		return Optional.of(new TotemMatch(stack, result.itemId(), location, result.reason()));
	}

	/**
	 * Rebuilt from config on every classify call; entries are normalized through ResourceLocation
	 * so they compare equal to registry key strings.
	 */
	private static Set<String> allowedIds() {
		Set<String> ids = new HashSet<>();
		for (String id : TotemBeforePlayerReviveConfig.ALLOWED_TOTEM_IDS.get()) {
			ResourceLocation parsed = ResourceLocation.tryParse(id);
			if (parsed != null) {
				ids.add(parsed.toString());
			}
		}

		return ids;
	}

	public record TotemMatch(ItemStack stack, String itemId, TotemLocation location, MatchReason reason) {
	}

	public record MatchResult(boolean matches, String itemId, MatchReason reason) {
		public static MatchResult match(String itemId, MatchReason reason) {
			return new MatchResult(true, itemId, reason);
		}

		public static MatchResult noMatch() {
			return new MatchResult(false, "", MatchReason.NONE);
		}

		public static MatchResult noMatch(String itemId) {
			return new MatchResult(false, itemId, MatchReason.NONE);
		}
	}

	public record TotemLocation(LocationType type, int inventorySlot) {
		public static TotemLocation offhand() {
			// Hand locations carry -1 as the slot, since only inventory locations read it.
			return new TotemLocation(LocationType.OFFHAND, -1);
		}

		public static TotemLocation mainhand() {
			return new TotemLocation(LocationType.MAINHAND, -1);
		}

		public static TotemLocation inventory(int slot) {
			return new TotemLocation(LocationType.INVENTORY, slot);
		}

		public String displayName() {
			return switch (type) {
				case OFFHAND -> "offhand";
				case MAINHAND -> "mainhand";
				case INVENTORY -> "inventory slot " + inventorySlot;
			};
		}
	}

	public enum LocationType {
		OFFHAND,
		MAINHAND,
		INVENTORY
	}

	public enum MatchReason {
		NONE("none"),
		VANILLA_ITEM("vanilla item"),
		ALLOWLIST("allowlist"),
		ID_CONTAINS_TOTEM("contains \"totem\"");

		private final String displayName;

		MatchReason(String displayName) {
			this.displayName = displayName;
		}

		public String displayName() {
			return displayName;
		}
	}
}
