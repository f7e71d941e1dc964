// Example host, not part of the mod: does what NeoForge and a Minecraft server do for it. It loads
// the mod, its config and its listeners, and runs one player through lines typed on standard input.
package example;

import com.meltebex.totembeforeplayerrevive.TotemActivationHandler;
import com.meltebex.totembeforeplayerrevive.TotemBeforePlayerRevive;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ExampleServer {
	public final MinecraftServer server = new MinecraftServer();
	public final ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "Steve"));
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private int permissionLevel;

	/**
	 * Builds the server's commands, which the mod's listener adds to.
	 */
	public ExampleServer() {
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
	}

	/**
	 * Constructs the mod with a container that reads its configs, then registers its game-bus
	 * subscribers, as the loader does once at start-up.
	 */
	public static void loadMod(ModContainer container) {
		new TotemBeforePlayerRevive(container);
		String modId = TotemBeforePlayerRevive.class.getAnnotation(Mod.class).value();
		// NeoForge finds every class of the mod annotated with @EventBusSubscriber by scanning,
		// while this host registers only the class listed here.
		for (Class<?> subscriber : List.of(TotemActivationHandler.class)) {
			if (subscriber.getAnnotation(EventBusSubscriber.class).modid().equals(modId)) {
				NeoForge.EVENT_BUS.register(subscriber);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		loadMod(new ModContainer(TotemBeforePlayerRevive.MOD_ID, Path.of("config")));
		ExampleServer host = new ExampleServer();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			System.out.print(host.handle(line));
		}
	}

	/**
	 * Runs one typed line and returns what the player and the server log would show.
	 */
	public String handle(String line) {
		StringBuilder out = new StringBuilder();
		String[] words = line.trim().split(" +");
		Inventory inventory = player.getInventory();
		try {
			switch (words[0]) {
				case "" -> {
					return "";
				}
				case "offhand" -> inventory.offhand.set(0, stack(words, 1));
				case "mainhand" -> inventory.items.set(inventory.selected, stack(words, 1));
				case "slot" -> inventory.items.set(Integer.parseInt(words[1]), stack(words, 2));
				case "damage" -> damage(Float.parseFloat(words[1]), out);
				case "absorption" -> player.setAbsorptionAmount(Float.parseFloat(words[1]));
				case "creative" -> player.getAbilities().instabuild = words[1].equals("on");
				case "permission" -> permissionLevel = Integer.parseInt(words[1]);
				case "console" -> command(line.trim().substring(7), "Server", 4, null, out);
				case "tick" -> {
					for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
						server.overworld().tickTime();
						// Only ServerTickEvent.Post is posted here, while a NeoForge server also
						// posts ServerTickEvent.Pre on each tick.
						NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
					}
				}
				case "relog" -> {
					// Only the logged-out event is posted; on a real rejoin NeoForge would also
					// post PlayerLoggedInEvent.
					NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
					out.append(player).append(" left the game, then joined again\n");
				}
				default -> {
					if (!line.trim().startsWith("/")) {
						throw new IllegalArgumentException("unknown action " + words[0]);
					}

					command(line.trim(), player.toString(), permissionLevel, player, out);
				}
			}
		} catch (RuntimeException exception) {
			out.append("Could not do '").append(line.trim()).append("': ").append(exception.getMessage()).append('\n');
		}

		report(out);
		return out.toString();
	}

	/**
	 * The item for words[from] (registered as another mod's item would be when not yet known), with
	 * the count in the next word, 1 by default.
	 */
	private static ItemStack stack(String[] words, int from) {
		ResourceLocation id = ResourceLocation.tryParse(words[from]);
		if (id == null) {
			throw new IllegalArgumentException("bad item id " + words[from]);
		}

		Item item = BuiltInRegistries.ITEM.get(id);
		if (item == null) {
			item = BuiltInRegistries.ITEM.register(id, new Item());
		}

		return new ItemStack(item, words.length > from + 1 ? Integer.parseInt(words[from + 1]) : 1);
	}

	/**
	 * Posts the damage event, then takes what the listeners leave from absorption first and then
	 * health; a player at 0 health dies and respawns at full health.
	 */
	private void damage(float amount, StringBuilder out) {
		float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(player, amount)).getNewDamage();
		out.append(player).append(" is hit for ").append(amount).append(", ").append(damage).append(" after listeners\n");
		float absorbed = Math.min(damage, player.getAbsorptionAmount());
		player.setAbsorptionAmount(player.getAbsorptionAmount() - absorbed);
		player.setHealth(player.getHealth() - (damage - absorbed));
		// Unlike Minecraft, where a dead player stays dead until they choose to respawn, this host
		// respawns the player at once at full health, with effects and absorption cleared.
		if (player.getHealth() <= 0.0F) {
			out.append(player).append(" died, and respawns\n");
			player.removeAllEffects();
			player.setAbsorptionAmount(0.0F);
			player.setHealth(player.getMaxHealth());
		}
	}

	private void command(String line, String name, int level, ServerPlayer caller, StringBuilder out) {
		CommandSourceStack source = new CommandSourceStack(name, level, caller);
		try {
			dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
		} catch (IllegalArgumentException exception) {
			source.sendFailure(Component.literal(exception.getMessage()));
		}

		for (Component message : source.messages) {
			out.append("to ").append(name).append(": ").append(message).append('\n');
		}
	}

	private void report(StringBuilder out) {
		out.append(player).append(": health ").append(player.getHealth()).append(", absorption ").append(player.getAbsorptionAmount()).append('\n');
		player.getActiveEffects().forEach(effect -> out.append("  effect ").append(effect).append('\n'));
		Inventory inventory = player.getInventory();
		if (!player.getOffhandItem().isEmpty()) {
			out.append("  offhand: ").append(player.getOffhandItem()).append('\n');
		}
		for (int slot = 0; slot < inventory.items.size(); slot++) {
			if (!inventory.items.get(slot).isEmpty()) {
				out.append("  slot ").append(slot).append(slot == inventory.selected ? " (main hand): " : ": ").append(inventory.items.get(slot)).append('\n');
			}
		}
		player.stats.forEach((stat, count) -> out.append("  stat ").append(stat).append(" = ").append(count).append('\n'));
		ServerLevel level = server.overworld();
		for (String event : CriteriaTriggers.USED_TOTEM.fired) {
			out.append("advancement trigger ").append(event).append('\n');
		}
		for (String event : level.broadcasts) {
			out.append("broadcast ").append(event).append('\n');
		}
		CriteriaTriggers.USED_TOTEM.fired.clear();
		level.broadcasts.clear();
	}
}
