// Stand-in for the host (Minecraft 1.21.1): a chat message with an optional colour.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public final class Component {
	private final String text;
	private ChatFormatting style;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public Component withStyle(ChatFormatting style) {
		this.style = style;
		return this;
	}

	@Override
	public String toString() {
		return style == null ? text : "[" + style.name().toLowerCase(Locale.ROOT) + "] " + text;
	}
}
