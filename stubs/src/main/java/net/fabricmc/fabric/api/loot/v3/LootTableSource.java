// Stand-in for Fabric API's LootTableSource: where a loot table came from.
package net.fabricmc.fabric.api.loot.v3;

public enum LootTableSource {
	VANILLA(true),
	REPLACED(false),
	MOD(true),
	DATA_PACK(false);

	private final boolean builtin;

	LootTableSource(boolean builtin) {
		this.builtin = builtin;
	}

	/** True for vanilla and mod tables, false for tables replaced or added by data packs. */
	public boolean isBuiltin() {
		return builtin;
	}
}
