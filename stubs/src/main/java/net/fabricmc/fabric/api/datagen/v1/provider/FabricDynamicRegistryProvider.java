// Stand-in for Fabric API's FabricDynamicRegistryProvider: configure() adds entries, recorded by key in the pack output.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceKey;

public abstract class FabricDynamicRegistryProvider implements DataProvider {
    private final FabricPackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registriesFuture;

    public FabricDynamicRegistryProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        this.output = output;
        this.registriesFuture = registriesFuture;
    }

    protected abstract void configure(HolderLookup.Provider registries, Entries entries);

    @Override
    public CompletableFuture<?> run() {
        return registriesFuture.thenAccept(registries -> configure(registries, new Entries(output)));
    }

    public static final class Entries {
        private final FabricPackOutput output;

        private Entries(FabricPackOutput output) {
            this.output = output;
        }

        /**
         * The conditions are ignored in this stub, and the entry just goes into the output's map
         * by key; Fabric API writes them with the entry as load conditions.
         */
        public <T> void add(ResourceKey<T> key, T object, ResourceCondition... conditions) {
            output.registryEntries().put(key, object);
        }
    }
}
