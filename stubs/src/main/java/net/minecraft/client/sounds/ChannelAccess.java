// Stand-in for Minecraft's ChannelAccess: the channel handle this mod runs tasks on.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

public class ChannelAccess {
    public class ChannelHandle {
        // No audio channels exist in the stand-in: the task is not run.
        public void execute(Consumer<Channel> task) {
        }
    }
}
