// Stand-in for the host (Minecraft 1.21.1): chat colours.
package net.minecraft;

public enum ChatFormatting {
	GREEN,
	YELLOW,
	RED
}
