// Stand-in for the host (NeoForge 21.1): config types.
package net.neoforged.fml.config;

public final class ModConfig {
	private ModConfig() {
	}

	public enum Type {
		COMMON
	}
}
