// Stand-in for Minecraft's PoseStack: the stack of transforms a renderer draws with; it keeps its matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    /** The current transform. */
    public Pose last() {
        return poses.getLast();
    }

    /** Saves the current transform: a copy of it becomes the current one until popPose. */
    public void pushPose() {
        poses.addLast(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        poses.removeLast();
    }

    public void translate(final float x, final float y, final float z) {
        last().pose().translate(x, y, z);
    }

    public void translate(final double x, final double y, final double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(final float x, final float y, final float z) {
        last().pose().scale(x, y, z);
    }

    public void mulPose(final Quaternionf rotation) {
        last().pose().rotate(rotation);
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
