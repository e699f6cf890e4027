/*
 * Resolves a namespaced sound name to its hashed .ogg file in the game directory's asset store,
 * and runs a batch preparation of reversed sounds behind a flag. getOggAssetPath reads the asset
 * index JSON and maps the logical path to objects/<first two hash characters>/<hash>.
 * rewindAllSounds raises isPreloadingSounds, passes the callbacks to ReverseSoundCache.prepareAll
 * and lowers the flag only when that call reports completion.
 */
package com.raldelio.temporaldisjunction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class SoundRewindManager {
    /**
     * True from the start of rewindAllSounds until ReverseSoundCache calls the completion
     * callback; it stays set if completion never fires.
     */
    public static boolean isPreloadingSounds = false;

    public static Optional<Path> getOggAssetPath(String namespace, String soundPath) {
        Path assetsDir = FabricLoader.getInstance().getGameDir().resolve("assets");
        Path indexJson = assetsDir.resolve("indexes").resolve("26.json"); // Check your version!

        try (JsonReader reader = new JsonReader(Files.newBufferedReader(indexJson))) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject objects = root.getAsJsonObject("objects");

            // For example namespace "minecraft" and soundPath "mob/cow/say1" give the key
            // "minecraft/sounds/mob/cow/say1.ogg"; a key absent from the index returns empty.
            String logicalPath = namespace + "/sounds/" + soundPath + ".ogg";

            if (objects.has(logicalPath)) {
                String hash = objects.getAsJsonObject(logicalPath).get("hash").getAsString();
                String prefix = hash.substring(0, 2);
                return Optional.of(assetsDir.resolve("objects").resolve(prefix).resolve(hash));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Optional.empty();
    }


    public static void rewindAllSounds(Minecraft client,
                                       Runnable onRewindStart,
                                       Consumer<Float> onRewindProgress,
                                       Runnable onRewindComplete) {
        isPreloadingSounds = true;
        ReverseSoundCache.prepareAll(client, onRewindStart, onRewindProgress, () -> {
            isPreloadingSounds = false;               // reopen gate
            onRewindComplete.run();                    // notify caller
        });
    }
}
