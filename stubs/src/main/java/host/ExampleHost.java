// The example: plays the host's part (Fabric Loader and an integrated server) for this mod; not part of the mod.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Loads the mod's entrypoints from fabric.mod.json (once per JVM, as the loader does), starts an
 * integrated server on a world folder, lets one operator player join the overworld at 0 64 0 and runs
 * each line of standard input as a command typed by that player. Tests drive it the same way. With
 * --datagen as its argument it runs the mod's data generators instead and prints what they generated.
 */
public class ExampleHost {
	public static final int OPERATOR = 4;
	private static boolean modsLoaded;

	public final MinecraftServer server;
	public final ServerPlayer player;
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	public final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();

	public ExampleHost(Path worldDir) {
		loadMods();
		CommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
		ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new CommandBuildContext());
		server = new MinecraftServer(worldDir);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		player = new ServerPlayer(server, server.overworld(), "Player", OPERATOR);
		player.setPos(0, 64, 0);
		player.connection = new ServerGamePacketListenerImpl(server, player);
		connectClient();
		server.getPlayerList().placeNewPlayer(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, server);
	}

	/**
	 * The client of this process: a client level for the player's dimension holding the local player (same
	 * UUID, name, position and permissions); payloads sent to the player reach the client's receivers.
	 */
	private void connectClient() {
		Minecraft client = Minecraft.getInstance();
		ClientLevel level = new ClientLevel(player.level().dimension(), player.level().dimensionType(), server.registryAccess());
		LocalPlayer localPlayer = new LocalPlayer(level, player.getScoreboardName(), new PermissionSet(OPERATOR));
		localPlayer.setUUID(player.getUUID());
		localPlayer.setPos(player.getX(), player.getY(), player.getZ());
		level.addFreshEntity(localPlayer);
		client.level = level;
		client.player = localPlayer;
		client.setScreen(null);
		InProcessNetworking.clientPlayer = player;
	}

	/**
	 * Creates each "main" entrypoint named in fabric.mod.json and calls onInitialize(), then each "client"
	 * entrypoint (when the key is there) and onInitializeClient().
	 */
	public static synchronized void loadMods() {
		if (modsLoaded) {
			return;
		}
		modsLoaded = true;
		try {
			JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
			// Each entry must be a plain class name and "main" must be present; Fabric Loader also
			// accepts object entries and treats a missing key as none.
			for (JsonElement name : entrypoints.getAsJsonArray("main")) {
				((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
			}
			if (entrypoints.has("client")) {
				for (JsonElement name : entrypoints.getAsJsonArray("client")) {
					((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("could not load the mod", e);
		}
	}

	private static JsonObject modJson() throws Exception {
		try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/**
	 * Data generation, after loading the mod: creates the generator for the mod's id, calls each
	 * "fabric-datagen" entrypoint named in fabric.mod.json with it and runs it; returns what was generated.
	 */
	public static FabricPackOutput generateData() throws Exception {
		loadMods();
		JsonObject mod = modJson();
		FabricDataGenerator generator = new FabricDataGenerator(mod.get("id").getAsString());
		for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("fabric-datagen")) {
			((DataGeneratorEntrypoint) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeDataGenerator(generator);
		}
		generator.run();
		return generator.getOutput();
	}

	/** One line for each generated recipe, block loot table and enchantment: its id and what it makes. */
	private static void printGenerated(FabricPackOutput out) {
		out.recipes().forEach((key, recipe) -> {
			ItemStack result = recipe instanceof ShapedRecipe shaped ? shaped.result() : ((ShapelessRecipe) recipe).result();
			System.out.println("recipe " + key.identifier() + " makes " + result.getCount() + " " + BuiltInRegistries.ITEM.getKey(result.getItem()));
		});
		out.blockLootTables().forEach((block, table) -> {
			Identifier id = BuiltInRegistries.BLOCK.getKey(block);
			System.out.println("block loot table " + id.getNamespace() + ":blocks/" + id.getPath() + " drops " + table.pools().stream()
					.flatMap(pool -> pool.entries().stream()).map(entry -> String.valueOf(BuiltInRegistries.ITEM.getKey(entry.item()))).collect(Collectors.joining(", ")));
		});
		out.registryEntries().forEach((key, entry) -> {
			if (entry instanceof Enchantment enchantment) {
				System.out.println("enchantment " + key.identifier() + ": levels 1 to " + enchantment.definition().maxLevel());
			}
		});
	}

	/**
	 * Runs one command line as the player; a leading '/' is optional. A line whose first word is a client
	 * command goes to the client's dispatcher, any other to the server's. An error prints its message.
	 */
	public void run(String line) {
		String command = line.startsWith("/") ? line.substring(1) : line;
		if (command.isBlank()) {
			return;
		}
		String firstWord = command.split(" ", 2)[0];
		if (clientCommands.getRoot().getChild(firstWord) != null) {
			try {
				clientCommands.execute(command, new ClientSource());
			} catch (CommandSyntaxException | RuntimeException e) {
				System.out.println(e.getMessage());
			}
			return;
		}
		CommandSourceStack source = new CommandSourceStack(server, player.level(), player.position(), player, OPERATOR);
		try {
			commands.execute(command, source);
		} catch (CommandSyntaxException | RuntimeException e) {
			System.out.println(e.getMessage());
		}
	}

	/** The source of a client command: the client's player and level; feedback prints one line each. */
	private static final class ClientSource implements FabricClientCommandSource {
		@Override
		public void sendFeedback(Component message) {
			System.out.println(message.getString());
		}

		@Override
		public LocalPlayer getPlayer() {
			return Minecraft.getInstance().player;
		}

		@Override
		public ClientLevel getLevel() {
			return Minecraft.getInstance().level;
		}
	}

	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("--datagen")) {
			printGenerated(generateData());
			System.exit(0);
		}
		ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run/world"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			host.run(line.strip());
		}
		host.stop();
		System.exit(0);
	}
}
