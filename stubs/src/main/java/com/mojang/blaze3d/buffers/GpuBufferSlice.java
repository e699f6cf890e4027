// Stand-in for Minecraft's GpuBufferSlice (blaze3d): only the type name this mod uses.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
