/*
 * Tracks how many activations a totem item stack has left before it is used up. Items with no
 * configured multi-use count are single-use and shrink by one on activation, except in creative
 * mode. Multi-use items keep their remaining count in the stack's custom data under one key, which
 * consumeForActivation decrements and remainingUses reads back.
 */
package com.meltebex.totembeforeplayerrevive;

import java.util.OptionalInt;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class TotemUseTracker {
    /**
     * Changing this key makes stacks that already hold a count read as full again.
     */
    public static final String USES_REMAINING_TAG = "TotemBeforePlayerReviveUsesRemaining";

    private TotemUseTracker() {
    }

    public static UseInfo inspect(String itemId, ItemStack stack) {
        OptionalInt maxUses = TotemBeforePlayerReviveConfig.multiUseMaxUses(itemId);
        if (maxUses.isEmpty()) {
            return UseInfo.singleUse();
        }

        return UseInfo.multiUse(maxUses.getAsInt(), remainingUses(itemId, stack));
    }

    public static ConsumptionResult consumeForActivation(String itemId, ItemStack stack, boolean creative) {
        OptionalInt configuredMaxUses = TotemBeforePlayerReviveConfig.multiUseMaxUses(itemId);
        if (configuredMaxUses.isEmpty()) {
            boolean shrunk = false;
            if (!creative) {
                stack.shrink(1);
                shrunk = true;
            }
            return ConsumptionResult.singleUse(shrunk);
        }

        int maxUses = configuredMaxUses.getAsInt();
        int remainingBefore = remainingUses(itemId, stack);
        // Creative activations report the count unchanged and never write data or shrink the
        // stack.
        if (creative) {
            return ConsumptionResult.multiUse(maxUses, remainingBefore, remainingBefore, false);
        }

        // Example with max 3 and no stored tag: before is 3, after is 2, and 2 is written. With 1
        // stored, after is 0, so the tag is removed and one item is taken.
        int remainingAfter = remainingBefore - 1;
        boolean shrunk = false;
        if (remainingAfter > 0) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(USES_REMAINING_TAG, remainingAfter));
        } else {
            // Removing the key before shrinking means any items left in the stack start again at
            // the full maximum.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(USES_REMAINING_TAG));
            stack.shrink(1);
            shrunk = true;
        }

        return ConsumptionResult.multiUse(maxUses, remainingBefore, Math.max(remainingAfter, 0), shrunk);
    }

    private static int remainingUses(String itemId, ItemStack stack) {
        // An item without a configured count falls back to a maximum of 1.
        int maxUses = TotemBeforePlayerReviveConfig.multiUseMaxUses(itemId).orElse(1);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(USES_REMAINING_TAG)) {
            return maxUses;
        }

        int storedRemaining = tag.getInt(USES_REMAINING_TAG);
        // An out-of-range value is replaced by the maximum, e.g. a stored 5 after the max drops to
        // 3 reads as 3.
        if (storedRemaining <= 0 || storedRemaining > maxUses) {
            return maxUses;
        }

        return storedRemaining;
    }

    public record UseInfo(boolean multiUse, int maxUses, int remainingUses) {
        public static UseInfo singleUse() {
            return new UseInfo(false, 1, 1);
        }

        public static UseInfo multiUse(int maxUses, int remainingUses) {
            return new UseInfo(true, maxUses, remainingUses);
        }
    }

    public record ConsumptionResult(
        boolean multiUse,
        int maxUses,
        int remainingBefore,
        int remainingAfter,
        boolean shrunk
    ) {
        public static ConsumptionResult singleUse(boolean shrunk) {
            // Reports one use before and none after, even in creative, where shrunk is false.
            return new ConsumptionResult(false, 1, 1, 0, shrunk);
        }

        public static ConsumptionResult multiUse(int maxUses, int remainingBefore, int remainingAfter, boolean shrunk) {
            return new ConsumptionResult(true, maxUses, remainingBefore, remainingAfter, shrunk);
        }
    }
}
