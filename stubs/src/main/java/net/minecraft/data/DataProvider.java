// Stand-in for Minecraft's DataProvider: a named generator the data generator runs; no cached JSON output here.
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run();

    String getName();
}
