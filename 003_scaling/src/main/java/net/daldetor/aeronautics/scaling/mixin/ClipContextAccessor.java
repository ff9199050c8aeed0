package net.daldetor.aeronautics.scaling.mixin;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the block mode, fluid mode and collision context out of a {@link ClipContext}.
 */
@Mixin(ClipContext.class)
public interface ClipContextAccessor {

    /**
     * The string must match the field name in ClipContext. This accessor is remapped, unlike the
     * other mixins here.
     */
    @Accessor("block")
    ClipContext.Block sableAeronauticsScaling$block();

    @Accessor("fluid")
    ClipContext.Fluid sableAeronauticsScaling$fluid();

    @Accessor("collisionContext")
    CollisionContext sableAeronauticsScaling$collisionContext();
}
