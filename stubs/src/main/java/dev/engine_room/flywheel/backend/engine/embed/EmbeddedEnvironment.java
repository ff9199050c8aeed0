// Stand-in for Flywheel's EmbeddedEnvironment: the transform of visuals embedded in a moving structure, about its render origin.
package dev.engine_room.flywheel.backend.engine.embed;

import net.minecraft.core.Vec3i;

import org.joml.Matrix3f;
import org.joml.Matrix3fc;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class EmbeddedEnvironment {
    private final Matrix4f pose = new Matrix4f();
    private final Matrix3f normal = new Matrix3f();
    private final Vec3i renderOrigin;

    public EmbeddedEnvironment(final Vec3i renderOrigin) {
        this.renderOrigin = renderOrigin;
    }

    /** The visuals' pose and normal matrix for the next draw. */
    public void transforms(final Matrix4fc pose, final Matrix3fc normal) {
        this.pose.set(pose);
        this.normal.set(normal);
    }

    /** Stand-in helper: the pose the visuals are drawn with. */
    public Matrix4fc pose() {
        return pose;
    }
}
