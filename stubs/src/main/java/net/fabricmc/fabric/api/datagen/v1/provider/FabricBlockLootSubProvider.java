// Stand-in for Fabric API's FabricBlockLootSubProvider (with the game's BlockLootSubProvider helpers it uses): tables by block, in the pack output.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class FabricBlockLootSubProvider implements DataProvider {
    private final FabricPackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registriesFuture;

    protected FabricBlockLootSubProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        this.output = output;
        this.registriesFuture = registriesFuture;
    }

    protected abstract void generate();

    /** One roll of the block's own item, if it survives an explosion. */
    protected void dropSelf(Block block) {
        add(block, LootTable.lootTable().withPool(applyExplosionCondition(block,
                LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(LootItem.lootTableItem(block)))));
    }

    protected void add(Block block, LootTable.Builder table) {
        output.blockLootTables().put(block, table.build());
    }

    /** No item is explosion resistant here, so the pool always gets the survives-explosion condition. */
    protected LootPool.Builder applyExplosionCondition(ItemLike item, LootPool.Builder pool) {
        return pool.when(ExplosionCondition.survivesExplosion());
    }

    @Override
    public CompletableFuture<?> run() {
        return registriesFuture.thenRun(this::generate);
    }

    @Override
    public String getName() {
        return "Block Loot Tables";
    }
}
