// Stand-in for Minecraft's BeaconBlockEntity: only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * playSound does nothing in this stub, unlike Minecraft, which plays the sound at pos.
 */
public class BeaconBlockEntity extends BlockEntity implements BeaconBeamOwner {
    public BeaconBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void playSound(Level level, BlockPos pos, SoundEvent sound) {
    }
}
