// Stand-in for Minecraft's VertexConsumer: where a renderer writes its vertices, one vertex and then its attributes.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** Starts a vertex at the position, given in the pose's space. */
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    /** The colour as ARGB. */
    VertexConsumer setColor(int color);

    /** The colour from 0..1 channels. */
    default VertexConsumer setColor(final float red, final float green, final float blue, final float alpha) {
        return setColor((int) (alpha * 255) << 24 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255));
    }

    VertexConsumer setUv(float u, float v);

    /** The packed overlay coordinates. */
    VertexConsumer setOverlay(int overlay);

    /** The packed light. */
    VertexConsumer setLight(int light);

    /** The normal, given in the pose's space. */
    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
