/*
 * Holds mod settings in a properties file in the world's root folder. init creates the file if
 * missing, loads it, then adds defaults only for absent keys, so values already in the file win.
 * Getters and setters work on that in-memory map, and nothing reaches disk until save rewrites the
 * whole file.
 */
package com.raldelio.temporaldisjunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class Config {
    /**
     * Created by init; every getter and setter reads this map, so init has to run first.
     */
    static Properties config;
    
    public static void init(MinecraftServer server) {
        File f = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "temporal_disjunction_config.properties");
        if(!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        config = new Properties();
        try(FileInputStream in = new FileInputStream(f)) {
            config.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Defaults: save limit 100, multiplier magnitude 5.0, and Integer.MAX_VALUE events per
        // tick.
        config.putIfAbsent("max-rewind-save-limit", "100");
        config.putIfAbsent("max-time-multiplier-magnitude", "5.0");
        config.putIfAbsent("max-rewind-events-per-tick-limit", String.valueOf(Integer.MAX_VALUE));
    }

    public static void save(MinecraftServer server) {
        File f = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "temporal_disjunction_config.properties");
        try(FileWriter out = new FileWriter(f)) {
            // Writes every property back under the given header line, replacing the file's
            // previous contents.
            config.store(out, "comments");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setMaxRewindSaveLimit(int limit) {
        config.put("max-rewind-save-limit", String.valueOf(limit));
    }
    
    public static int getMaxRewindSaveLimit() {
        // Values are parsed on each call, so a non-numeric value in the file throws
        // NumberFormatException here.
        return Integer.parseInt((String)config.get("max-rewind-save-limit"));
    }

    public static void setMaxEventsPerTickLimit(int limit) {
        config.put("max-rewind-events-per-tick-limit", String.valueOf(limit));
    }

    public static int getMaxEventsPerTickLimit() {
        return Integer.parseInt((String)config.get("max-rewind-events-per-tick-limit"));
    }

    public static float getMaxTimeMultiplierMagnitude() {
        return Float.parseFloat((String)config.get("max-time-multiplier-magnitude"));
    }

    public static void setMaxTimeMultiplierMagnitude(float magnitude) {
        config.put("max-time-multiplier-magnitude", String.valueOf(magnitude));
    }
}
