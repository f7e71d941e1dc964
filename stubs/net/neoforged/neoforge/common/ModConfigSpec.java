// Stand-in for the host (NeoForge 21.1): config values with their defaults and checks, filled from
// a parsed config file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ModConfigSpec {
	private final List<ConfigValue<?>> values;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	/**
	 * Sets every value from the config; a missing key, or a value its check refuses, gives the
	 * default.
	 */
	public void load(UnmodifiableConfig config) {
		for (ConfigValue<?> value : values) {
			// Nothing is written back here; NeoForge saves corrected values to the file.
			value.load(config.get(value.path));
		}
	}

	public static final class Builder {
		private final List<String> path = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		/**
		 * Comments only go into a written config file, and this stand-in writes none.
		 */
		public Builder comment(String... lines) {
			return this;
		}

		public BooleanValue define(String name, boolean defaultValue) {
			return add(new BooleanValue(key(name), defaultValue));
		}

		/**
		 * An out-of-range number falls back to the default here, where NeoForge clamps it to min
		 * or max.
		 */
		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			return add(new IntValue(key(name), defaultValue, min, max));
		}

		public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
			return add(new ConfigValue<>(key(name), defaultValue, value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(List.copyOf(values));
		}

		private List<String> key(String name) {
			List<String> key = new ArrayList<>(path);
			key.add(name);
			return key;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			return value;
		}
	}

	public static class ConfigValue<T> {
		private final List<String> path;
		private final T defaultValue;
		private final Predicate<Object> validator;
		private T value;

		ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.validator = validator;
			this.value = defaultValue;
		}

		/**
		 * Returns the default before any load here; NeoForge throws when a value is read before
		 * its config is loaded.
		 */
		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}

		@SuppressWarnings("unchecked")
		private void load(Object raw) {
			value = raw != null && validator.test(raw) ? (T) raw : defaultValue;
		}
	}

	public static final class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(List<String> path, boolean defaultValue) {
			super(path, defaultValue, value -> value instanceof Boolean);
		}
	}

	public static final class IntValue extends ConfigValue<Integer> {
		IntValue(List<String> path, int defaultValue, int min, int max) {
			super(path, defaultValue, value -> value instanceof Integer number && number >= min && number <= max);
		}
	}
}
