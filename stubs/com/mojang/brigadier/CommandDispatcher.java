// Stand-in for the host (Mojang's brigadier): runs typed lines through the registered literals.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public final class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	/**
	 * Follows each space-separated word to a child the source may use, then runs the last node's
	 * command; an unknown, refused or incomplete line throws.
	 */
	public int execute(String line, S source) {
		LiteralArgumentBuilder<S> node = root;
		for (String word : line.trim().split(" +")) {
			node = node == null ? null : node.child(word, source);
		}

		// Unlike brigadier, which throws CommandSyntaxException, this throws
		// IllegalArgumentException.
		if (node == null || node.getCommand() == null) {
			throw new IllegalArgumentException("Unknown or incomplete command: " + line);
		}

		return node.getCommand().run(new CommandContext<>(source));
	}
}
