// Stand-in for Fabric API's LevelRenderContext: what a level render event hands its listeners.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

public interface LevelRenderContext {
	GameRenderer gameRenderer();

	PoseStack poseStack();

	MultiBufferSource bufferSource();
}
