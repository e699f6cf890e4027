// Stand-in for Minecraft's FrameGraphBuilder (blaze3d): only the type name this mod uses.
package com.mojang.blaze3d.framegraph;

public class FrameGraphBuilder {
}
