// Stand-in for Minecraft's CollisionContext: who a collision shape is asked for; only the entity-less context is used.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    /** The context with no entity. */
    enum Empty implements CollisionContext {
        INSTANCE
    }
}
