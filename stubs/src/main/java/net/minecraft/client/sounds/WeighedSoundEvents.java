// Stand-in for Minecraft's WeighedSoundEvents: a sound event and its entries (reached through the mod's accessor).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import com.raldelio.temporaldisjunction.mixin.client.IWeighedSoundEvents;

import net.minecraft.client.resources.sounds.Sound;

// Implements the mod's pure accessor IWeighedSoundEvents, as the host's Mixin adds it.
public class WeighedSoundEvents implements Weighted<Sound>, IWeighedSoundEvents {
    final List<Weighted<Sound>> list = new ArrayList<>();

    @Override
    public List<Weighted<Sound>> temporaldisjunction$getEntries() {
        return list;
    }
}
