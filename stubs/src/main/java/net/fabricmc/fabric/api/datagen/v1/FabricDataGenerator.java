// Stand-in for Fabric API's FabricDataGenerator: packs of providers over one output; run() runs every provider and waits.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataProvider;

public final class FabricDataGenerator {
    private final FabricPackOutput output;
    // The registries the providers look things up in: the built-in ones (the stand-in's server registries).
    private final CompletableFuture<HolderLookup.Provider> registriesFuture;
    private final List<DataProvider> providers = new ArrayList<>();
    private final Set<String> providerNames = new HashSet<>();

    public FabricDataGenerator(String modId) {
        this.output = new FabricPackOutput(modId);
        this.registriesFuture = CompletableFuture.completedFuture(RegistryAccess.forServer());
    }

    public Pack createPack() {
        return new Pack();
    }

    /** What the providers generated; every pack writes into this one output here. */
    public FabricPackOutput getOutput() {
        return output;
    }

    /** Runs each provider in the order they were added, waiting for each. */
    public void run() {
        for (DataProvider provider : providers) {
            provider.run().join();
        }
    }

    public final class Pack {
        private Pack() {
        }

        /** Creates the provider now, as Fabric does; a second provider with the same name is refused. */
        public <T extends DataProvider> T addProvider(RegistryDependentFactory<T> factory) {
            T provider = factory.create(output, registriesFuture);
            if (!providerNames.add(provider.getName())) {
                throw new IllegalStateException("Duplicate provider: " + provider.getName());
            }
            providers.add(provider);
            return provider;
        }

        @FunctionalInterface
        public interface RegistryDependentFactory<T extends DataProvider> {
            T create(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture);
        }
    }
}
