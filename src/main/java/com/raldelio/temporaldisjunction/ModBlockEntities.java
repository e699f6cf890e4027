package com.raldelio.temporaldisjunction;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds the block entity type of the TDU block; registered when this class is first loaded.
 */
public class ModBlockEntities {
    /**
     * Reading ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK loads ModBlocks first, so the block is
     * registered before its block entity type.
     */
    public static final BlockEntityType<TemporalDisjunctionUnitBlockEntity> TEMPORAL_DISJUNCTION_UNIT_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("temporaldisjunction", "temporal_disjunction_unit"),
            FabricBlockEntityTypeBuilder.create(TemporalDisjunctionUnitBlockEntity::new, ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK).build());

    public static void initialize() {
        // Touching the class registers the type above.
    }
}
