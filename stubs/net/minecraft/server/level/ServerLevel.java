// Stand-in for the host (Minecraft 1.21.1): a server world that records what it sends to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	public final List<String> broadcasts = new ArrayList<>();

	public void broadcastEntityEvent(Entity entity, byte event) {
		broadcasts.add("entity event " + event + " for " + entity);
	}

	/**
	 * A null player means every player nearby hears it.
	 */
	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		broadcasts.add(String.format("sound %s (%s) at %.1f %.1f %.1f, volume %.1f, pitch %.1f", sound, source, x, y, z, volume, pitch));
	}
}
