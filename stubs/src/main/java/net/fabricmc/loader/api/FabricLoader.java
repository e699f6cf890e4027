// Stand-in for Fabric Loader's FabricLoader: only what this mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        // The game folder: the one the host names in the system property "fabric.gameDir", else the working directory.
        return () -> Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath();
    }

    Path getGameDir();
}
