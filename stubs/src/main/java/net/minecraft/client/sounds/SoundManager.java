// Stand-in for Minecraft's SoundManager: the sound events that the sounds.json files list; nothing plays.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final Map<Identifier, WeighedSoundEvents> registry = new LinkedHashMap<>();

    /**
     * Loads the events of each assets/namespace/sounds.json in a classpath folder (the stand-in's resource
     * packs; jars are not read), as the game does: an event's sounds are "ns:name", or "name" in that namespace.
     */
    public SoundManager() {
        try {
            for (URL assets : Collections.list(SoundManager.class.getClassLoader().getResources("assets"))) {
                if (!assets.getProtocol().equals("file")) {
                    continue;
                }
                try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                    for (Path file : namespaces.map(namespace -> namespace.resolve("sounds.json")).filter(Files::isRegularFile).toList()) {
                        load(file.getParent().getFileName().toString(), JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("could not read the sound events", e);
        }
    }

    private void load(String namespace, JsonObject events) {
        for (String name : events.keySet()) {
            WeighedSoundEvents event = registry.computeIfAbsent(Identifier.fromNamespaceAndPath(namespace, name), id -> new WeighedSoundEvents());
            for (JsonElement entry : events.getAsJsonObject(name).getAsJsonArray("sounds")) {
                // Only plain string entries are read here; the game's sounds.json also allows
                // object entries carrying a name, weight and other settings, on which getAsString
                // fails.
                String sound = entry.getAsString();
                event.list.add(new Sound(sound.contains(":") ? Identifier.parse(sound) : Identifier.fromNamespaceAndPath(namespace, sound)));
            }
        }
    }

    public Collection<Identifier> getAvailableSounds() {
        return registry.keySet();
    }

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return registry.get(id);
    }

    /**
     * play and both stop methods do nothing, and isActive is always false, where the game's sound
     * engine starts, stops and tracks the instance.
     */
    public void play(SoundInstance sound) {
    }

    public void stop(SoundInstance sound) {
    }

    public void stop(Identifier id, SoundSource source) {
    }

    public boolean isActive(SoundInstance sound) {
        return false;
    }
}
