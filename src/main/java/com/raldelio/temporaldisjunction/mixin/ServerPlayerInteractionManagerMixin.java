/*
 * Records a player's block breaks and game mode changes on the server as rewind memories. The HEAD
 * hook on destroyBlock reads the block state before vanilla code runs and stores it in a
 * per-thread slot. The RETURN hook takes that state back and, if the break succeeded, passes the
 * block's break sound to ServerSoundTimeline.capture. A game mode change is passed to
 * RewindEngine.remember as a bundle, unless the player stands in a field that is rewinding.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.sound.ServerSoundTimeline;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerInteractionManagerMixin {
    @Shadow
    @Final
    protected ServerPlayer player;

    @Shadow
    protected ServerLevel level;

    /**
     * Carries the pre-break state from the HEAD hook to the RETURN hook of the same call, because
     * the state at pos may have changed by RETURN.
     */
    @Unique
    private final ThreadLocal<BlockState> temporaldisjunction$destroyedState = new ThreadLocal<>();

    @Shadow
    public abstract GameType getGameModeForPlayer();

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void temporaldisjunction$captureDestroyedState(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        temporaldisjunction$destroyedState.set(level.getBlockState(pos));
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void temporaldisjunction$captureBreakSound(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        BlockState state = temporaldisjunction$destroyedState.get();
        // Cleared before any early return, so a leftover state cannot reach a later destroyBlock
        // on this thread.
        temporaldisjunction$destroyedState.remove();
        // A false return means the break failed; null means no HEAD value; air has no break sound
        // worth capturing.
        if (!cir.getReturnValueZ() || state == null || state.isAir()) {
            return;
        }

        SoundType soundType = state.getSoundType();
        // The sound is centred on the block and scaled: volume 1.0 gives (1.0 + 1) * 0.5 = 1.0,
        // and pitch 1.0 gives 0.8. The level's random supplies the seed.
        ServerSoundTimeline.capture(level, player, null, Vec3.atCenterOf(pos),
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundType.getBreakSound()), SoundSource.BLOCKS,
                (soundType.getVolume() + 1.0F) * 0.5F, soundType.getPitch() * 0.8F, level.getRandom().nextLong());
    }

    @Inject(method = "changeGameModeForPlayer", at = @At("HEAD"))
    private void onChangeGameMode(GameType gameMode, CallbackInfoReturnable<Boolean> cir) {
        // The same identifier string is used for the field lookup and as the key for
        // RewindEngine.remember.
        String dimension = level.dimension().identifier().toString();
        DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), dimension);

        // Nothing is stored while the player's field is rewinding, so changes made during a rewind
        // are not recorded.
        if (disjunctionField == null || !disjunctionField.isRewind) {
            // Inside a field that is not rewinding, the timestamp is the field's own time rather
            // than the level's game time.
            long now = disjunctionField == null ? level.getGameTime() : disjunctionField.time;
            // The hook runs at HEAD, so getGameModeForPlayer still returns the old mode, while the
            // packet carries the new mode's id; the bundle holds both.
            MemoryBundle memoryBundle = new MemoryBundle(
                    MemoryBundle.MemoryType.GAME_STATE_UPDATE,
                    level.dimension(),
                    new ClientboundGameEventPacket(ClientboundGameEventPacket.CHANGE_GAME_MODE, gameMode.getId()),
                    player.getUUID(),
                    player.position(),
                    getGameModeForPlayer()
            );
            RewindEngine.remember(dimension, now, memoryBundle);
        }
    }
}
