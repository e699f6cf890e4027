// Stand-in for Minecraft's Sound: one concrete sound file of a sound event.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.Weighted;
import net.minecraft.resources.Identifier;

public class Sound implements Weighted<Sound> {
    private final Identifier location;

    public Sound(Identifier location) {
        this.location = location;
    }

    /** The file behind the sound: "ns:name" is the resource "ns:sounds/name.ogg". */
    public Identifier getPath() {
        return Identifier.fromNamespaceAndPath(this.location.getNamespace(), "sounds/" + this.location.getPath() + ".ogg");
    }
}
