/*
 * Changes how the sound engine plays each sound so that it follows disjunction fields. When play
 * starts, onPlay records the sound and the field at its position. A later hook captures the
 * channel handle. Two ModifyArgs hooks then replace the consumers that attach the loaded buffer or
 * stream. Sounds that should play reversed get a cached reversed asset loaded on the IO pool,
 * optionally starting at a frame offset. Other sounds, except UI, music and three mod sounds, get
 * the RewindPlaybackSound offset and the field's pitch multiplier. All per-call state lives in
 * ThreadLocals, which are filled at the head of play and cleared at its return.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.google.common.collect.Multimap;
import com.raldelio.temporaldisjunction.ClientRewindSoundManager;
import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.ModSounds;
import com.raldelio.temporaldisjunction.ReverseSoundCache;
import com.raldelio.temporaldisjunction.RewindPlaybackSound;
import com.raldelio.temporaldisjunction.SessionSoundInstance;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.mojang.blaze3d.audio.Listener;
import com.mojang.blaze3d.audio.SoundBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.client.sounds.LoopingAudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundEventListener;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import static org.lwjgl.openal.AL10.AL_PITCH;
import static org.lwjgl.openal.AL10.alGetSourcef;
import static org.lwjgl.openal.AL10.alSourcei;
import static org.lwjgl.openal.AL11.AL_SAMPLE_OFFSET;

@Mixin(SoundEngine.class)
public abstract class SoundSystemMixin {

    @Shadow private int tickCount;
    @Shadow @Final private List<TickableSoundInstance> queuedTickableSounds;
    @Shadow @Final private List<TickableSoundInstance> tickingSounds;
    @Shadow @Final private Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel;
    @Shadow @Final private Map<SoundInstance, Integer> soundDeleteTime;
    @Shadow @Final private static Marker MARKER;

    @Shadow
    @Final
    private Multimap<SoundSource, SoundInstance> instanceBySource;

    @Shadow public abstract void stop(SoundInstance sound);

    @Shadow private boolean loaded;

    @Shadow @Final private Listener listener;

    @Shadow @Final private List<SoundEventListener> listeners;

    @Shadow @Final private ChannelAccess channelAccess;

    @Shadow @Final private SoundBufferLibrary soundBuffers;

    @Shadow @Final private static Set<Identifier> ONLY_WARN_ONCE;

    @Shadow @Final private static Logger LOGGER;

    @Shadow @Final private SoundManager soundManager;

    @Shadow @Final private Map<SoundInstance, Integer> queuedSounds;

    @Shadow private float calculatePitch(SoundInstance instance) { return 0.0f; }

    @Shadow private float calculateVolume(SoundInstance instance) { return 0.0f; }

    @Shadow private static boolean shouldLoopManually(SoundInstance instance) { return false; };

    @Shadow public abstract SoundEngine.PlayResult play(SoundInstance sound);


    @Inject(at = @At("HEAD"), method = "stop(Lnet/minecraft/client/resources/sounds/SoundInstance;)V")
    private void onStop(SoundInstance instance, CallbackInfo info) {
    }

    @Unique
    private void saveSound(SoundInstance soundInstance, long soundDuration, long soundDurationRemaining) {
    }


    /**
     * Three ThreadLocals carry state between injections inside a single play call on one thread:
     * the field and the sound (set in onPlay) and the channel handle (set in afterRunSource). The
     * ModifyArgs hooks copy them into locals because the consumers run later, after onPlayEnd has
     * cleared them.
     */
    @Unique
    private ThreadLocal<DisjunctionField> field = new ThreadLocal<>();

    @Unique
    private ThreadLocal<ChannelAccess.ChannelHandle> sourceManager = new ThreadLocal<>();
    @Unique
    private ThreadLocal<SoundInstance> soundInstance = new ThreadLocal<>();

    /**
     * Captures the ChannelHandle local right after its execute call. With CAPTURE_FAILSOFT, a
     * local layout that does not match skips this injection. sourceManager then stays null, and
     * both ModifyArgs hooks leave play unchanged.
     */
    @Inject(method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/sounds/ChannelAccess$ChannelHandle;execute(Ljava/util/function/Consumer;)V", shift = At.Shift.AFTER),
            locals = LocalCapture.CAPTURE_FAILSOFT)
    private void afterRunSource(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> cir, WeighedSoundEvents weightedSound, Identifier identifier, Sound sound2, float f, float g, SoundSource category, float h, float i, SoundInstance.Attenuation attenuationType, boolean bl, boolean bl2, Vec3 vec3, boolean bl3, boolean bl4, CompletableFuture completableFuture, ChannelAccess.ChannelHandle sourceManager) {
        this.sourceManager.set(sourceManager);
    }


    /**
     * Ordinal 0 is the first thenAccept in play; its consumer receives a SoundBuffer, as the cast
     * below shows. Replacing argument 0 swaps in a different consumer for that buffer.
     */
    @ModifyArgs(method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;",
            at = @At(value = "INVOKE", target = "Ljava/util/concurrent/CompletableFuture;thenAccept(Ljava/util/function/Consumer;)Ljava/util/concurrent/CompletableFuture;", ordinal = 0))
    private void modifyPlaySoundBuffer(Args args) {
        var sourceManager = this.sourceManager.get();
        SoundInstance soundInstance = this.soundInstance.get();

        if (sourceManager == null || soundInstance == null) {
            return;
        }


        var field = this.field.get();

        // A sound is reversed when it is a RewindPlaybackSound that reports isReverse, or any
        // other sound inside a rewinding field. Being inside a rewinding field never reverses a
        // RewindPlaybackSound. This check comes before the category check, so UI and music sounds
        // in a rewinding field are reversed too.
        RewindPlaybackSound managed = soundInstance instanceof RewindPlaybackSound playback ? playback : null;
        boolean reverseInField = managed == null && field != null && field.isRewind;
        if ((managed != null && managed.temporaldisjunction$isReverse()) || reverseInField) {
            Sound sound = soundInstance.getSound();
            if (sound == null) return;
            long frameOffset = managed == null ? 0L : managed.temporaldisjunction$frameOffset();
            // The forward buffer handed to this consumer is ignored. The reversed asset is decoded
            // on Util.ioPool, and an IOException is wrapped in CompletionException so that
            // exceptionally logs it.
            Consumer<Object> reverseConsumer = ignored -> CompletableFuture.supplyAsync(() -> {
                try (InputStream input = new FileInputStream(temporaldisjunction$reversePath(sound))) {
                    JOrbisAudioStream stream = new JOrbisAudioStream(input);
                    return new SoundBuffer(stream.readAll(), stream.getFormat());
                } catch (IOException exception) {
                    throw new CompletionException(exception);
                }
            }, Util.ioPool()).thenAccept(buffer -> sourceManager.execute(source -> {
                // The check runs on the channel's thread, when the buffer is ready. A session
                // sound that is no longer the current playback is never attached or started.
                if (soundInstance instanceof SessionSoundInstance playback
                        && !ClientRewindSoundManager.isCurrentPlayback(playback)) {
                    return;
                }
                source.attachStaticBuffer(buffer);
                // The sample offset is set after the buffer is attached and before play. It is
                // clamped to the int range, so an offset of 3,000,000,000 frames becomes
                // 2,147,483,647.
                alSourcei(((ISource) source).getPointer(), AL_SAMPLE_OFFSET,
                        (int) Math.min(Integer.MAX_VALUE, frameOffset));
                source.setLooping(soundInstance.isLooping());
                source.play();
            })).exceptionally(error -> {
                LOGGER.error("Failed to attach reverse sound {}", sound.getPath(), error);
                return null;
            });
            args.set(0, reverseConsumer);
            return;
        }

        // UI, music, and the link, error and register mod sounds keep the engine's own consumer,
        // with no offset or pitch change.
        if (!(soundInstance.getSource() == SoundSource.UI || soundInstance.getSource() == SoundSource.MUSIC)) {
            if (!(soundInstance.getIdentifier().equals(ModSounds.linkSound) || soundInstance.getIdentifier().equals(ModSounds.errorSound) || soundInstance.getIdentifier().equals(ModSounds.registerSound))) {
                Consumer<Object> consumer = soundBuffer -> {
                    sourceManager.execute((source) -> {
                        if (soundInstance instanceof SessionSoundInstance managedSound
                                && !ClientRewindSoundManager.isCurrentPlayback(managedSound)) {
                            return;
                        }
                        source.attachStaticBuffer(((SoundBuffer)soundBuffer));
                        if (soundInstance instanceof RewindPlaybackSound authoritativePlayback) {
                            alSourcei(((ISource) source).getPointer(), AL_SAMPLE_OFFSET,
                                    (int) Math.min(Integer.MAX_VALUE, authoritativePlayback.temporaldisjunction$frameOffset()));
                        }
                        // Scales the pitch already set on the source; for example, pitch 1.0 with
                        // a time multiplier of 0.5 becomes 0.5. Session sounds are excluded, and
                        // the field here is one that is not rewinding, because rewinding fields
                        // took the branch above.
                        if (field != null && !(soundInstance instanceof SessionSoundInstance)) {
                            float oldPitch = alGetSourcef(((ISource) source).getPointer(), AL_PITCH);
                            source.setPitch(oldPitch * field.getTimeMultiplier());
                        }
                        source.play();
                    });
                };
                args.set(0, consumer);
            }
        }
    }

    /**
     * Ordinal 1 is the second thenAccept in play, the streamed path, whose consumer receives an
     * AudioStream.
     */
    @ModifyArgs(method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;",
            at = @At(value = "INVOKE", target = "Ljava/util/concurrent/CompletableFuture;thenAccept(Ljava/util/function/Consumer;)Ljava/util/concurrent/CompletableFuture;", ordinal = 1))
    private void modifyPlayStreamedSound(Args args) {


        var sourceManager = this.sourceManager.get();
        SoundInstance soundInstance = this.soundInstance.get();

        if (sourceManager == null || soundInstance == null) {
            return;
        }

        var field = this.field.get();
        RewindPlaybackSound managed = soundInstance instanceof RewindPlaybackSound playback ? playback : null;
        boolean reverseInField = managed == null && field != null && field.isRewind;
        if ((managed != null && managed.temporaldisjunction$isReverse()) || reverseInField) {
            Sound sound = soundInstance.getSound();
            if (sound == null) return;
            long frameOffset = managed == null ? 0L : managed.temporaldisjunction$frameOffset();
            // The forward stream that was opened for this sound goes unused, so it is closed
            // before the reversed file is opened.
            Consumer<Object> reverseConsumer = streamValue -> {
                if (streamValue instanceof AudioStream forwardStream) {
                    try {
                        forwardStream.close();
                    } catch (IOException ignored) {}
                }
                CompletableFuture.supplyAsync(() -> {
                    InputStream input = null;
                    try {
                        input = new FileInputStream(temporaldisjunction$reversePath(sound));
                        // Looping sounds wrap the reversed input in LoopingAudioStream; others
                        // read it once through JOrbisAudioStream.
                        return soundInstance.isLooping()
                                ? (AudioStream) new LoopingAudioStream(JOrbisAudioStream::new, input)
                                : new JOrbisAudioStream(input);
                    } catch (IOException exception) {
                        // If the decoder fails after the file was opened, the input is closed
                        // here, because no stream takes ownership of it.
                        if (input != null) try { input.close(); } catch (IOException ignored) {}
                        throw new CompletionException(exception);
                    }
                }, Util.ioPool()).thenAccept(stream -> {
                    // Currency is checked twice: once here, to avoid skipping frames for a stale
                    // playback, and again on the channel thread, because playback can change in
                    // between. Either failed check closes the stream.
                    if (soundInstance instanceof SessionSoundInstance playback
                            && !ClientRewindSoundManager.isCurrentPlayback(playback)) {
                        try { stream.close(); } catch (IOException ignored) {}
                        return;
                    }
                    // For reversed streams, frames are skipped on the IO thread, before the
                    // handoff. Forward streams skip inside the channel's execute instead.
                    temporaldisjunction$skipFrames(stream, frameOffset);
                    sourceManager.execute(source -> {
                        if (soundInstance instanceof SessionSoundInstance playback
                                && !ClientRewindSoundManager.isCurrentPlayback(playback)) {
                            try { stream.close(); } catch (IOException ignored) {}
                            return;
                        }
                        source.attachBufferStream(stream);
                        source.play();
                    });
                }).exceptionally(error -> {
                    LOGGER.error("Failed to attach reverse sound stream {}", sound.getPath(), error);
                    return null;
                });
            };
            args.set(0, reverseConsumer);
            return;
        }

        if (!(soundInstance.getSource() == SoundSource.UI || soundInstance.getSource() == SoundSource.MUSIC)) {
            if (!(soundInstance.getIdentifier().equals(ModSounds.linkSound) || soundInstance.getIdentifier().equals(ModSounds.errorSound) || soundInstance.getIdentifier().equals(ModSounds.registerSound))) {
                Consumer<Object> consumer = stream -> {
                    AudioStream audioStream = ((AudioStream)stream);
                    sourceManager.execute((source) -> {
                        if (soundInstance instanceof SessionSoundInstance managedSound
                                && !ClientRewindSoundManager.isCurrentPlayback(managedSound)) {
                            try { audioStream.close(); } catch (IOException ignored) {}
                            return;
                        }
                        // Only a RewindPlaybackSound has an offset; any other sound gets 0, which
                        // makes skipFrames return at once.
                        var frameOffset = soundInstance instanceof RewindPlaybackSound authoritativePlayback
                                ? authoritativePlayback.temporaldisjunction$frameOffset() : 0L;
                        temporaldisjunction$skipFrames(audioStream, frameOffset);
                        source.attachBufferStream(audioStream);
                        if (field != null && !(soundInstance instanceof SessionSoundInstance)) {
                            float oldPitch = alGetSourcef(((ISource) source).getPointer(), AL_PITCH);
                            source.setPitch(oldPitch * field.getTimeMultiplier());
                        }
                        source.play();
                    });
                };
                args.set(0, consumer);
            }
        }
    }
    /**
     * Records the sound and the field at its coordinates before play runs.
     * getDisjunctionFieldOfClient may give null, and the later hooks treat null as outside any
     * field. Nothing here cancels play.
     */
    @Inject(at = @At("HEAD"), method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;", cancellable = true)
    private void onPlay(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> info) {
        this.soundInstance.set(sound);
        net.minecraft.world.phys.Vec3 pos = new net.minecraft.world.phys.Vec3(sound.getX(), sound.getY(), sound.getZ());
        field.set(TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(pos));
    }
    /**
     * RETURN covers every return point of play, so the next play on this thread starts with empty
     * ThreadLocals.
     */
    @Inject(at = @At("RETURN"), method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;")
    private void onPlayEnd(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> info) {
        this.field.remove();
        this.sourceManager.remove();
        this.soundInstance.remove();
    }

    private static int getBufferSize(AudioFormat audioFormat, int i) {
        return (int)((float)(i * audioFormat.getSampleSizeInBits()) / 8.0F * (float)audioFormat.getChannels() * audioFormat.getSampleRate());
    }

    @Unique
    private static void temporaldisjunction$skipFrames(AudioStream stream, long frames) {
        if (frames <= 0L) {
            return;
        }

        long bytesRemaining = frames * stream.getFormat().getFrameSize();
        try {
            while (bytesRemaining > 0L) {
                int request = (int) Math.min(bytesRemaining, 1024L * 1024L);
                int read = stream.read(request).remaining();
                if (read <= 0) {
                    break;
                }
                bytesRemaining -= read;
            }
        } catch (IOException exception) {
            LOGGER.error("Failed to seek authoritative sound stream", exception);
        }
    }

    @Unique
    private static File temporaldisjunction$reversePath(Sound sound) throws IOException {
        return ReverseSoundCache.get(sound.getPath())
                .map(java.nio.file.Path::toFile)
                .orElseThrow(() -> new IOException("Reverse asset was not eagerly cached: " + sound.getPath()));
    }
}
