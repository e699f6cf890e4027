// Stand-in for Fabric API's FabricCreativeModeTabOutput: collects the stacks listeners add to a creative tab.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FabricCreativeModeTabOutput {
	private final CreativeModeTab.ItemDisplayParameters context;
	private final List<ItemStack> stacks = new ArrayList<>();

	public FabricCreativeModeTabOutput(CreativeModeTab.ItemDisplayParameters context) {
		this.context = context;
	}

	public CreativeModeTab.ItemDisplayParameters getContext() {
		return context;
	}

	public void accept(ItemStack stack) {
		stacks.add(stack);
	}

	public void accept(ItemLike item) {
		accept(new ItemStack(item));
	}

	/** The stacks accepted so far, in order. */
	public List<ItemStack> getStacks() {
		return stacks;
	}
}
