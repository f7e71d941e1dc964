/*
 * Mod entry point: its constructor registers the common config spec and subscribes the command
 * class to the NeoForge event bus, so commands are added when the dispatcher is built.
 */
package com.meltebex.totembeforeplayerrevive;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Totem Before PlayerRevive.
 *
 * Registers the common config and the mod's commands.
 */
@Mod(TotemBeforePlayerRevive.MOD_ID)
public final class TotemBeforePlayerRevive {
	public static final String MOD_ID = "totembeforeplayerrevive";
	public static final String MOD_NAME = "Totem Before PlayerRevive";
	/**
	 * Shared logger for the handler's debug output and the config's warnings.
	 */
	public static final Logger LOGGER = LogUtils.getLogger();

	public TotemBeforePlayerRevive(ModContainer container) {
		container.registerConfig(ModConfig.Type.COMMON, TotemBeforePlayerReviveConfig.SPEC);
		NeoForge.EVENT_BUS.register(TotemBeforePlayerReviveCommands.class);
	}
}
