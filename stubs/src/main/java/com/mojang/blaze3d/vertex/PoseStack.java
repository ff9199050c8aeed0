// Stand-in for Minecraft's PoseStack: the stack of transforms a renderer draws with; it keeps its matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    /** The current transform. */
    public Pose last() {
        return poses.getLast();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(final Matrix4f pose) {
            this.pose = pose;
        }

        /** The position transform. */
        public Matrix4f pose() {
            return pose;
        }
    }
}
