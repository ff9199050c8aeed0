/*
 * Pushes living entities away from a spinning track or wheel on the server, and damages them when
 * it spins fast enough. pushEntities sizes the push and damage from the speed, then calls pushAway
 * for each entity in the box.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TrackInteractionHelper {
    private TrackInteractionHelper() {
    }

    public static void pushEntities(Level level, BlockPos pos, Vec3 center, float speed, float verticalReach) {
        // Client worlds and speeds below the configured threshold do nothing; the sign of speed is
        // ignored throughout.
        if (level.isClientSide || Math.abs(speed) < ABConfigs.SERVER.entityPushSpeedThreshold.get()) return;

        // Strength grows linearly with speed, capped at the configured maximum.
        double pushStrength = Math.min(
                ABConfigs.SERVER.entityPushStrengthMax.get(),
                ABConfigs.SERVER.entityPushStrengthBase.get() + Math.abs(speed) / ABConfigs.SERVER.entityPushStrengthScale.get()
        );
        // Damage scales with speed over 16, so speed 32 deals twice the crushing damage setting;
        // speeds up to 1 deal none.
        float damage = Math.abs(speed) > 1f
                ? (Math.abs(speed) / 16f) * AllConfigs.server().kinetics.crushingDamage.get()
                : 0f;
        // Shrinks the block box by 0.15 on each side, then stretches it downward by at least 0.75
        // blocks.
        AABB area = new AABB(pos).deflate(0.15).expandTowards(0.0, -Math.max(0.75, verticalReach), 0.0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area)) {
            pushAway(entity, center, pushStrength);
            if (damage > 0f)
                entity.hurt(ABDamageTypes.runOver(level), damage);
        }
    }

    /**
     * Pushes horizontally, straight out from center, at the given strength, skipping entities with
     * no physics or with passengers.
     */
    public static void pushAway(Entity entity, Vec3 center, double strength) {
        if (entity.noPhysics || entity.isVehicle()) return;

        double x = entity.getX() - center.x;
        double z = entity.getZ() - center.z;
        double length = Math.sqrt(x * x + z * z);
        // An entity within 0.01 of the center is pushed along +X, avoiding division by zero.
        if (length < 1e-2) {
            x = 1e-2;
            z = 0;
            length = 1e-2;
        }

        entity.push(x / length * strength, 0.0, z / length * strength);
    }
}
