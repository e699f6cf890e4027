// Stand-in for Fabric API's DataGeneratorEntrypoint: the `fabric-datagen` entrypoint, given the generator to add packs to.
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator generator);
}
