// Stand-in for the host (Mojang's brigadier): a literal word of a command tree, used as its own node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class LiteralArgumentBuilder<S> {
	private final String literal;
	private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
	private Predicate<S> requirement = source -> true;
	private Command<S> command;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String literal) {
		return new LiteralArgumentBuilder<>(literal);
	}

	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
		// A repeated literal replaces the earlier child here, whereas brigadier merges their
		// subtrees.
		children.put(child.literal, child);
		return this;
	}

	public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}

	/**
	 * The child for a typed word, or null when there is none or the source may not use it.
	 */
	public LiteralArgumentBuilder<S> child(String word, S source) {
		LiteralArgumentBuilder<S> child = children.get(word);
		return child != null && child.requirement.test(source) ? child : null;
	}

	public Command<S> getCommand() {
		return command;
	}
}
