// The example: plays the host's part (Fabric Loader and an integrated server) for this mod; not part of the mod.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Loads the mod's entrypoints from fabric.mod.json (once per JVM, as the loader does), starts an
 * integrated server on a world folder, lets one operator player join the overworld at 0 64 0 and runs
 * each line of standard input as a command typed by that player. Tests drive it the same way.
 */
public class ExampleHost {
	public static final int OPERATOR = 4;
	private static boolean modsLoaded;

	public final MinecraftServer server;
	public final ServerPlayer player;
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

	public ExampleHost(Path worldDir) {
		loadMods();
		CommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
		server = new MinecraftServer(worldDir);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		player = new ServerPlayer(server, server.overworld(), "Player", OPERATOR);
		player.setPos(0, 64, 0);
		player.connection = new ServerGamePacketListenerImpl(server, player);
		server.getPlayerList().placeNewPlayer(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, server);
	}

	/** Creates each "main" entrypoint named in fabric.mod.json and calls onInitialize(). */
	public static synchronized void loadMods() {
		if (modsLoaded) {
			return;
		}
		modsLoaded = true;
		try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
			for (JsonElement name : entrypoints.getAsJsonArray("main")) {
				((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
			}
		} catch (Exception e) {
			throw new IllegalStateException("could not load the mod", e);
		}
	}

	/** Runs one command line as the player; a leading '/' is optional. An error prints its message. */
	public void run(String line) {
		String command = line.startsWith("/") ? line.substring(1) : line;
		if (command.isBlank()) {
			return;
		}
		CommandSourceStack source = new CommandSourceStack(server, player.level(), player.position(), player, OPERATOR);
		try {
			commands.execute(command, source);
		} catch (CommandSyntaxException e) {
			System.out.println(e.getMessage());
		}
	}

	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
	}

	public static void main(String[] args) throws Exception {
		ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run/world"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			host.run(line.strip());
		}
		host.stop();
		System.exit(0);
	}
}
