// Stand-in for the host (Minecraft 1.21.1): a namespace:path id.
package net.minecraft.resources;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record ResourceLocation(String namespace, String path) {
	private static final Pattern ID = Pattern.compile("(?:([a-z0-9_.-]+):)?([a-z0-9_./-]+)");

	/**
	 * Lower-case namespace and path; no namespace means minecraft; anything else gives null.
	 */
	public static ResourceLocation tryParse(String id) {
		Matcher matcher = ID.matcher(id);
		if (!matcher.matches()) {
			return null;
		}

		return new ResourceLocation(matcher.group(1) == null ? "minecraft" : matcher.group(1), matcher.group(2));
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
