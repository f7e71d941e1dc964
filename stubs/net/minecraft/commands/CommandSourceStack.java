// Stand-in for the host (Minecraft 1.21.1): who runs a command, at what permission level, and the
// messages sent back to it.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandSourceStack {
	private static final Logger LOGGER = LoggerFactory.getLogger("Server");
	private final String name;
	private final int permissionLevel;
	private final ServerPlayer player;
	public final List<Component> messages = new ArrayList<>();

	/**
	 * A null player is the server console.
	 */
	public CommandSourceStack(String name, int permissionLevel, ServerPlayer player) {
		this.name = name;
		this.permissionLevel = permissionLevel;
		this.player = player;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/**
	 * With broadcastToAdmins the message also goes to the server log, where operators see it.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		Component component = message.get();
		messages.add(component);
		if (broadcastToAdmins) {
			LOGGER.info("[{}: {}]", name, component);
		}
	}

	public void sendFailure(Component message) {
		messages.add(message.withStyle(ChatFormatting.RED));
	}

	/**
	 * Minecraft throws CommandSyntaxException here; this stub throws a plain Exception.
	 */
	public ServerPlayer getPlayerOrException() throws Exception {
		if (player == null) {
			throw new Exception("A player is required to run this command here");
		}

		return player;
	}
}
