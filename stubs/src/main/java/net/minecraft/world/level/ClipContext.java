// Stand-in for Minecraft's ClipContext: a ray from one point to another for Level.clip (with Sable's no-projection flag).
package net.minecraft.world.level;

import dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Keeps the ray's ends; Block holds only COLLIDER and Fluid only NONE, unlike Minecraft, which has
 * more modes of each.
 */
public class ClipContext implements ClipContextExtension {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;
    private boolean doNotProject;

    public ClipContext(final Vec3 from, final Vec3 to, final Block block, final Fluid fluid, final CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    @Override
    public void sable$setDoNotProject(final boolean doNotProject) {
        this.doNotProject = doNotProject;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
