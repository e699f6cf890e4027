// Stand-in for Minecraft's WrappedGoal: only what this mod calls; goals are not run here.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    public boolean isRunning() { return false; }

    public void stop() {}
}
