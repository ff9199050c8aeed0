// Stand-in for Minecraft's ModelPart: one part of an entity model, with its pivot, rotation and child parts (its cubes
// are not kept: models are not drawn here).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    /** The pivot, in sixteenths of a block. */
    public float x;
    public float y;
    public float z;
    /** The rotation around the pivot, in radians. */
    public float xRot;
    public float yRot;
    public float zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(final Map<String, ModelPart> children) {
        this.children = Map.copyOf(children);
    }

    public ModelPart getChild(final String name) {
        final ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Moves the pose to the part's pivot and turns it by the part's rotation (z, then y, then x). */
    public void translateAndRotate(final PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }
}
