// Stand-in for Minecraft's WeighedSoundEvents: a sound event's list of entries (reached through the mod's accessor).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;

public class WeighedSoundEvents implements Weighted<Sound> {
    private final List<Weighted<Sound>> list = new ArrayList<>();
}
