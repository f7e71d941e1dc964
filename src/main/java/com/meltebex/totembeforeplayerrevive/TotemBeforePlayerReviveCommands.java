/*
 * Adds the /totembeforeplayerrevive command tree with debug on, debug off, debug status and scan.
 * The debug toggles set a runtime override in the config class. scan runs the same TotemDetector
 * search as lethal-hit handling without consuming anything, and reports what would be used.
 */
package com.meltebex.totembeforeplayerrevive;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class TotemBeforePlayerReviveCommands {
	private TotemBeforePlayerReviveCommands() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		register(event.getDispatcher());
	}

	private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Only the on and off toggles require permission level 2; status and scan carry no
		// permission check.
		dispatcher.register(Commands.literal("totembeforeplayerrevive")
				.then(Commands.literal("debug")
						.then(Commands.literal("on")
								.requires(source -> source.hasPermission(2))
								.executes(context -> setDebug(context.getSource(), true)))
						.then(Commands.literal("off")
								.requires(source -> source.hasPermission(2))
								.executes(context -> setDebug(context.getSource(), false)))
						.then(Commands.literal("status")
								.executes(context -> debugStatus(context.getSource()))))
				.then(Commands.literal("scan")
						.executes(context -> scan(context.getSource()))));
	}

	private static int setDebug(CommandSourceStack source, boolean enabled) {
		TotemBeforePlayerReviveConfig.setDebugLoggingOverride(enabled);
		// Passing true also echoes the change to other operators and the server log.
		source.sendSuccess(() -> Component.literal("Totem Before PlayerRevive debug logging is now " + (enabled ? "on" : "off") + "."), true);
		// Brigadier treats the returned int as the command result; 1 signals success.
		return 1;
	}

	private static int debugStatus(CommandSourceStack source) {
		source.sendSuccess(() -> Component.literal("Totem Before PlayerRevive debug logging is " + TotemBeforePlayerReviveConfig.debugStatus() + "."), false);
		return 1;
	}

	private static int scan(CommandSourceStack source) {
		ServerPlayer player;
		try {
			// Throws when the source is not a player, such as the console; any exception becomes a
			// failure message and a result of 0.
			player = source.getPlayerOrException();
		} catch (Exception exception) {
			source.sendFailure(Component.literal("Only a player can scan their inventory."));
			return 0;
		}

		Optional<TotemDetector.TotemMatch> match = TotemDetector.findFirst(player);
		if (match.isPresent()) {
			TotemDetector.TotemMatch found = match.get();
			// inspect only reads use information, unlike consumeForActivation in the damage
			// handler.
			TotemUseTracker.UseInfo useInfo = TotemUseTracker.inspect(found.itemId(), found.stack());
			String useText = useInfo.multiUse()
					? "multi-use, max uses " + useInfo.maxUses() + ", remaining uses " + useInfo.remainingUses()
					: "single-use";
			source.sendSuccess(() -> Component.literal("Valid totem found: " + found.itemId() + " in " + found.location().displayName() + " (" + found.reason().displayName() + "; " + useText + ").")
					.withStyle(ChatFormatting.GREEN), false);
			return 1;
		}

		source.sendSuccess(() -> Component.literal("No valid totem found.").withStyle(ChatFormatting.YELLOW), false);
		// Returns 0 when nothing matched, though the message is sent as a success rather than a
		// failure.
		return 0;
	}
}
