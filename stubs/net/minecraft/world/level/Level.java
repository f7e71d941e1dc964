// Stand-in for the host (Minecraft 1.21.1): a world with its game clock.
package net.minecraft.world.level;

public class Level {
	private long gameTime;

	public long getGameTime() {
		return gameTime;
	}

	public void tickTime() {
		gameTime++;
	}
}
