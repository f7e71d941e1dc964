// Stand-in for the host (Minecraft 1.21.1): advancement triggers.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.UsedTotemTrigger;

public final class CriteriaTriggers {
	public static final UsedTotemTrigger USED_TOTEM = new UsedTotemTrigger();

	private CriteriaTriggers() {
	}
}
