// Stand-in for the host (NeoForge 21.1): a loaded mod, whose registered configs are read at once
// from the config folder.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	private final Path configFolder;

	public ModContainer(String modId, Path configFolder) {
		this.modId = modId;
		this.configFolder = configFolder;
	}

	/**
	 * Reads MODID-TYPE.toml, for example totembeforeplayerrevive-common.toml, into the spec; a
	 * missing file keeps the defaults.
	 */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		Path file = configFolder.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
		// This reads at once; NeoForge loads later and creates missing files.
		spec.load(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
	}
}
