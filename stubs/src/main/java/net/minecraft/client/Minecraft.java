// Stand-in for Minecraft's Minecraft (the client): one instance, holding the local player, its level and the open screen.
package net.minecraft.client;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
	private static final Minecraft instance = new Minecraft();

	// Set by the host when its player joins; null until then.
	@Nullable
	public LocalPlayer player;
	@Nullable
	public ClientLevel level;
	@Nullable
	public Screen screen;
	public final GameRenderer gameRenderer = new GameRenderer();
	public final Gui gui = new Gui();
	public final Font font = new Font();
	private final ClientPacketListener connection = new ClientPacketListener();

	public static Minecraft getInstance() {
		return instance;
	}

	private final SoundManager soundManager = new SoundManager();

	public SoundManager getSoundManager() {
		return soundManager;
	}

	/** The loaded resources are those on the classpath: {@code ns:path} is {@code assets/ns/path}. */
	public ResourceManager getResourceManager() {
		return location -> Optional.ofNullable(Minecraft.class.getResource("/assets/" + location.getNamespace() + "/" + location.getPath()))
				.map(url -> new Resource(location.getNamespace(), url::openStream));
	}

	/** There is no separate game thread here: the task runs at once; a failure is printed and completes the future. */
	public CompletableFuture<Void> submit(Runnable task) {
		try {
			task.run();
			return CompletableFuture.completedFuture(null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return CompletableFuture.failedFuture(e);
		}
	}

	// The connection exists once the local player has joined.
	@Nullable
	public ClientPacketListener getConnection() {
		return player == null ? null : connection;
	}

	// The new screen is initialised, as in the game; there is no window here, so it is laid out for a 0 x 0 one.
	public void setScreen(@Nullable Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, 0, 0);
		}
	}
}
