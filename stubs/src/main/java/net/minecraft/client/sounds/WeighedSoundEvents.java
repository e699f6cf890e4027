// Stand-in for Minecraft's WeighedSoundEvents: a sound event (its entries are reached through the mod's accessor).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.Sound;

public class WeighedSoundEvents implements Weighted<Sound> {
}
