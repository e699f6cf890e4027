package com.raldelio.temporaldisjunction;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * RenderTypes and MultiBufferSource exist only on the client, so this class must not load on a
 * dedicated server.
 */
@Environment(EnvType.CLIENT)
public class TemporalRenderUtils {
    /**
     * Draws the six faces of the box between the two corners, in one colour, through the buffer
     * source the caller passes. The corners are taken as given (callers pass them relative to the
     * camera) and are placed through the current pose of the stack. Each face is wound
     * counter-clockwise seen from outside the box.
     */
    public static void drawFilledCube(PoseStack matrices, MultiBufferSource bufferSource,
                                      double minX, double minY, double minZ,
                                      double maxX, double maxY, double maxZ,
                                      float r, float g, float b, float a) {
        // Quads here carry only position and colour, four vertices each.
        VertexConsumer buffer = bufferSource.getBuffer(RenderTypes.debugQuads());
        PoseStack.Pose pose = matrices.last();

        // Floats lose precision far from the origin, which is why the corners are expected
        // relative to the camera.
        float x0 = (float) minX, y0 = (float) minY, z0 = (float) minZ;
        float x1 = (float) maxX, y1 = (float) maxY, z1 = (float) maxZ;

        // Bottom (-Y) and top (+Y)
        quad(buffer, pose, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, r, g, b, a);
        quad(buffer, pose, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, r, g, b, a);
        // North (-Z) and south (+Z)
        quad(buffer, pose, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, r, g, b, a);
        quad(buffer, pose, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, r, g, b, a);
        // West (-X) and east (+X)
        quad(buffer, pose, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, r, g, b, a);
        quad(buffer, pose, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, r, g, b, a);
    }

    private static void quad(VertexConsumer buffer, PoseStack.Pose pose,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float r, float g, float b, float a) {
        buffer.addVertex(pose, ax, ay, az).setColor(r, g, b, a);
        buffer.addVertex(pose, bx, by, bz).setColor(r, g, b, a);
        buffer.addVertex(pose, cx, cy, cz).setColor(r, g, b, a);
        buffer.addVertex(pose, dx, dy, dz).setColor(r, g, b, a);
    }
}
