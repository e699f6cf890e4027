// Stand-in for Minecraft's PoseStack: a stack of poses; only push, pop and the top are modelled (no matrices).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Pose());
	}

	public void pushPose() {
		// Pushes a blank pose; Minecraft's copies the top.
		poses.push(new Pose());
	}

	public void popPose() {
		poses.pop();
	}

	public Pose last() {
		return poses.peek();
	}

	public static final class Pose {
	}
}
