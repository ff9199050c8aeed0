/*
 * Computes server-side suspension, traction and velocity corrections for wheel and track blocks
 * mounted on a Sable sub-level. For each node, accumulateTrackForces casts three rays along the
 * body's own down axis from a point set by the block position, ride height and wheel radius. It
 * turns the nearest hit into a suspension length, records that sample in SableTrackRuntimeCache,
 * and converts spring, damper and slip-based traction forces into impulses queued on the
 * sub-level's levitation and propulsion force groups. applyEqualLengthCoupling later reads the
 * recorded samples of a left/right pair and pushes up on the more compressed side. isNodeGrounded
 * and sampleWheelTravel repeat the same ray geometry without applying force, while the static-lock
 * and parking helpers change the rigid body's velocity directly. Most gains and limits are
 * ABConfigs server settings, read on each call.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension;
import dev.ryanhcode.sable.mixinterface.clip_overwrite.LevelPoseProviderExtension;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Server-side suspension and traction forces for track and wheel blocks mounted on Sable sub-levels.
 */
public final class SableTrackPhysicsHelper {
    /**
     * Equal to π/30, so revolutions per minute times this gives radians per second, and rpm × this
     * × radius gives a surface speed: 60 rpm on a radius-1 wheel gives about 6.28.
     */
    private static final double RPM_TO_RAD = 0.10471975512;
    /**
     * Drive inputs with an absolute rpm below this count as idle, both here and in isDriveIdle. An
     * idle node keeps only lateral grip on tracks, and only the world-Y part of its support force.
     */
    private static final double IDLE_RPM_EPSILON = 1.0E-4;
    /**
     * Largest drive slip a powered, non-free-spinning wheel or oleo node turns into traction; any
     * other wheel node is limited to MAX_FREESPIN_DRIVE_SLIP.
     */
    private static final double MAX_DRIVE_SLIP = 10.0;
    private static final double MAX_FREESPIN_DRIVE_SLIP = 0.07;
    /**
     * Cap on drive slip for powered, grounded TRACK nodes; PHYS_TRACK uses its own cap of 3.0.
     */
    private static final double MAX_TRACK_GROUNDED_SLIP = 6.0;
    /**
     * Lateral slip is capped at this fraction of the body's in-plane speed, so at a speed of 4 at
     * most 0.6 of sideways slip becomes force, and a body at rest gets no lateral grip at all.
     */
    private static final double TRACK_LATERAL_SLIP_RATIO = 0.15;
    /**
     * Caps the forward friction term of both track types at this fraction of the body's in-plane
     * speed; at a speed of 4 the opposing velocity term is at most 0.2.
     */
    private static final double TRACK_FORWARD_FRICTION_RATIO = 0.05;
    /**
     * Time constant handed to the cache's damping filter for every controller type, not only
     * tracks.
     */
    private static final double TRACK_DAMPING_TIME_CONSTANT = 0.05;
    /**
     * Rate passed to SableTrackRuntimeCache.updateDriveSpeed, so track surface speed goes through
     * cached per-block state instead of being taken straight from rpm.
     */
    private static final double TRACK_LAUNCH_RAMP = 8.0;
    /**
     * Shared mutable vector that is only read, through new Vector3d(WORLD_UP), dot, or mul with a
     * separate destination, so its value stays (0, 1, 0).
     */
    private static final Vector3d WORLD_UP = new Vector3d(0.0, 1.0, 0.0);
    /**
     * Support impulses go to the levitation group and traction impulses to propulsion; both are
     * looked up in the registry on each use, and a missing entry throws.
     */
    private static final ResourceLocation LEVITATION_FORCE_GROUP_ID = Sable.sablePath("levitation");
    private static final ResourceLocation PROPULSION_FORCE_GROUP_ID = Sable.sablePath("propulsion");

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private SableTrackPhysicsHelper() {
    }

    /**
     * Computes one node's forces and then calls applyForcesAndReset on the handle with forceTotal.
     * accumulateTrackForces does the same work without that final call.
     */
    public static void applyTrackForces(
        final Level level,
        final ServerSubLevel subLevel,
        final RigidBodyHandle handle,
        final ForceTotal forceTotal,
        final BlockPos pos,
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final double rideHeightOffset,
        final double wheelRadius,
        final double suspensionTravel,
        final double suspensionStiffness,
        final double tractionScale,
        final double drivenRpm,
        final boolean freeSpin,
        final double steeringValue,
        final SubLevelSuspensionController.ControllerType controllerType,
        final int networkSize,
        final double allocatedSprungMass,
        final double timeStep
    ) {
        // Also checked inside accumulateTrackForces; here it additionally skips the
        // applyForcesAndReset flush.
        if (level == null || level.isClientSide || !handle.isValid()) {
            return;
        }

        accumulateTrackForces(
            level,
            subLevel,
            handle,
            forceTotal,
            pos,
            driveAxis,
            horizontalOffset,
            axialOffset,
            rideHeightOffset,
            wheelRadius,
            suspensionTravel,
            suspensionStiffness,
            tractionScale,
            drivenRpm,
            freeSpin,
            steeringValue,
            controllerType,
            networkSize,
            allocatedSprungMass,
            timeStep
        );
        // Runs after this node's impulses have been queued on the sub-level's force groups;
        // accumulateTrackForces itself never writes to forceTotal.
        handle.applyForcesAndReset(forceTotal);
    }

    /**
     * Computes one node's support and traction for this tick in a fixed order. The controller
     * sample fixes the travel, the ray result fixes suspension length and ground velocity, and the
     * sample is recorded. Then come spring and damper force, slip traction, a shared acceleration
     * cap, and conversion to local impulses. steeringValue turns the axle by 30 degrees per unit,
     * and allocatedSprungMass only bounds TRACK support.
     */
    public static void accumulateTrackForces(
        final Level level,
        final ServerSubLevel subLevel,
        final RigidBodyHandle handle,
        final ForceTotal forceTotal,
        final BlockPos pos,
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final double rideHeightOffset,
        final double wheelRadius,
        final double suspensionTravel,
        final double suspensionStiffness,
        final double tractionScale,
        final double drivenRpm,
        final boolean freeSpin,
        final double steeringValue,
        final SubLevelSuspensionController.ControllerType controllerType,
        final int networkSize,
        final double allocatedSprungMass,
        final double timeStep
    ) {
        if (level == null || level.isClientSide || !handle.isValid()) {
            return;
        }

        // Every force gain scales with mass, so without valid mass data the node adds nothing and
        // records no sample.
        final MassData massData = subLevel.getMassTracker();
        if (massData == null || massData.isInvalid()) {
            return;
        }

        // From here on the travel comes from the controller sample, not from the suspensionTravel
        // argument.
        final SubLevelSuspensionController.Sample controllerSample =
            SubLevelSuspensionController.sample(subLevel, pos, (float) suspensionTravel, controllerType);

        final Pose3dc pose = subLevel.logicalPose();
        final double effectiveSuspensionTravel = controllerSample.effectiveSuspensionTravel();
        // Wheels larger than radius 0.5 start their ray lower by the excess, so radius 1.0 lowers
        // the start by 0.5 and the fixed 0.5 offsets below stay tied to a half-block wheel.
        final double restOffset = Math.max(0.0, wheelRadius - 0.5);

        // Block center lowered by ride height and rest offset, then shifted by the type's offset:
        // tracks shift only along the forward vector, wheels and oleos also along the axle.
        final Vector3d localStartPoint = getLocalStartPoint(pos, rideHeightOffset, restOffset, new Vector3d());
        final Vector3d localRaycastPoint = new Vector3d(localStartPoint)
            .add(getLocalRaycastOffset(driveAxis, horizontalOffset, axialOffset, controllerType, new Vector3d()));
        // Forces act at the block center for every controller type.
        final Vector3d localApplicationPoint = getLocalForceApplicationPoint(pos, rideHeightOffset, new Vector3d());
        // Tracks measure body velocity at the unshifted start point, wheels and oleos at the
        // shifted ray point.
        final Vector3d localVelocitySamplePoint =
            getLocalVelocitySamplePoint(localStartPoint, localRaycastPoint, controllerType, new Vector3d());
        final Vector3d worldRaycastPoint = pose.transformPosition(new Vector3d(localRaycastPoint), new Vector3d());
        // Down is the sub-level's own down, not the gravity direction, so rays and springs follow
        // the body as it tilts; trackNormal is this vector and suspensionUp its opposite.
        final Vector3d worldDown = pose.transformNormal(new Vector3d(0.0, -1.0, 0.0), new Vector3d()).normalize();
        final Vector3d trackNormal = new Vector3d(worldDown);
        final Vector3d suspensionUp = new Vector3d(trackNormal).negate();

        // A steeringValue of 1 turns the axle 30 degrees about local Y before it is taken into
        // world space.
        final Vector3d localDriveAxis = getAxisVector(driveAxis, new Vector3d())
            .rotateY(steeringValue * Math.toRadians(30.0));
        final Vector3d worldDriveAxis = pose.transformNormal(localDriveAxis, new Vector3d());
        // If the transformed axle is near zero, or parallel to down so the cross product vanishes,
        // there is no rolling direction; the node returns without recording a sample.
        if (worldDriveAxis.lengthSquared() < 1.0e-6) {
            return;
        }

        worldDriveAxis.normalize();
        // Down crossed with the axle gives the rolling direction in the contact plane; its sign
        // decides which way positive rpm drives.
        final Vector3d driveDirection = trackNormal.cross(worldDriveAxis, new Vector3d());
        if (driveDirection.lengthSquared() < 1.0e-6) {
            return;
        }
        driveDirection.normalize();

        final boolean hasDriveInput = Math.abs(drivenRpm) >= IDLE_RPM_EPSILON;
        final Vector3d bodyPointVelocity = Sable.HELPER.getVelocity(level, subLevel, localVelocitySamplePoint, new Vector3d());
        // Covers the travel plus the 0.5 that reads as full compression, with a floor of 0.25; a
        // travel of 1.0 gives a ray of 1.5.
        final double rayLength = Math.max(0.25, effectiveSuspensionTravel + 0.5);
        final int contactOrder = getContactPatchOrder(controllerType);
        // The selection always yields AGGRESSIVE_MINIMUM, so the shortest of the three ray hits
        // sets the suspension length.
        final ContactAggregationMode contactAggregationMode =
            selectContactAggregationMode(hasDriveInput, bodyPointVelocity, trackNormal);
        final ContactSample contact = raycastGround(
            level,
            subLevel,
            worldRaycastPoint,
            trackNormal,
            rayLength,
            driveDirection,
            wheelRadius,
            contactOrder,
            contactAggregationMode
        );

        // Subtracting the averaged ground velocity measures slip against a moving sub-level
        // underneath; main-level terrain contributes zero ground velocity.
        final Vector3d pointVelocity = new Vector3d(bodyPointVelocity);
        if (contact != null) {
            pointVelocity.sub(contact.groundVelocity());
        }

        final double powerCoefficient = computePowerCoefficient(controllerType, networkSize);
        // Cosine of the body's tilt from world up, floored at 0.3; wheel traction is scaled by it,
        // so a body on its side still keeps 30 percent.
        final double gravityFactor =
            Math.max(0.3, pose.transformNormal(new Vector3d(WORLD_UP), new Vector3d()).normalize().dot(WORLD_UP));
        final double gravityMagnitude = getGravityMagnitude(level, worldRaycastPoint);
        final double mass = massData.getMass();
        // The 0.125 floor keeps the TRACK support limit positive when the caller allocates no
        // mass.
        final double sprungMass = Math.max(0.125, allocatedSprungMass);
        final boolean grounded = contact != null;
        // The hit distance is clamped to [0.5, travel + 0.5] and the raw length is that minus 0.5.
        // With travel 1.0, a hit at 0.8 gives length 0.3 and compression 0.7, while a miss reads
        // as fully extended.
        final double hitDistance = contact == null
            ? effectiveSuspensionTravel + 0.5
            : Math.max(0.5, Math.min(effectiveSuspensionTravel + 0.5, contact.hitDistance()));
        final double rawSuspensionLength = contact == null
            ? effectiveSuspensionTravel
            : Math.max(0.0, Math.min(effectiveSuspensionTravel, hitDistance - 0.5));
        // Tracks reshape the length through the low-compression curve; wheels and oleos only clamp
        // it.
        final double suspensionLength = remapSuspensionLengthState(controllerType, rawSuspensionLength, effectiveSuspensionTravel);
        // NaN marks an airborne node so that applyEqualLengthCoupling rejects it through its
        // isFinite check.
        final double localGroundHeight =
            grounded ? localRaycastPoint.y - hitDistance : Double.NaN;
        // Adds back the rest offset, so a radius-1 wheel at length 0.3 shows a travel of 0.8.
        final double visualTravel = suspensionLength + wheelRadius - 0.5;
        // Recorded before any force work, so coupling and visual readers get this tick's sample
        // even when every force ends up zero.
        SableTrackRuntimeCache.recordSuspensionSample(level, subLevel, pos,
            new SableTrackRuntimeCache.SuspensionSample(
                (float) visualTravel,
                (float) hitDistance,
                (float) suspensionLength,
                (float) localGroundHeight,
                grounded,
                controllerSample
            )
        );

        final Vector3d supportForce = new Vector3d();
        final Vector3d tractionForce = new Vector3d();

        // Scaling by radius / 0.5 here and later by rpm × RPM_TO_RAD × 0.5 gives the same surface
        // speed as rpm × RPM_TO_RAD × radius.
        final Vector3d forceVec = new Vector3d(driveDirection).mul(wheelRadius / 0.5);
        final Vector3d trackSurface;
        // Track types take a ramped surface speed from the cache, while wheels use the target
        // speed at once.
        if (controllerType == SubLevelSuspensionController.ControllerType.TRACK
            || controllerType == SubLevelSuspensionController.ControllerType.PHYS_TRACK) {
            final double targetSurfaceSpeed = drivenRpm * RPM_TO_RAD * wheelRadius;
            final double rampSurfaceSpeed = SableTrackRuntimeCache.updateDriveSpeed(
                subLevel,
                pos,
                targetSurfaceSpeed,
                timeStep,
                TRACK_LAUNCH_RAMP
            );
            trackSurface = driveDirection.mul(rampSurfaceSpeed, new Vector3d());
        } else {
            trackSurface = forceVec.mul(drivenRpm * RPM_TO_RAD * 0.5, new Vector3d());
        }

        // Stays 0 when airborne and becomes 1 on any contact; traction and damper gains are
        // multiplied by it.
        double contactEngagement = 0.0;

        // PHYS_TRACK gets no spring or damper force here, only contact engagement for traction.
        if (grounded && controllerType != SubLevelSuspensionController.ControllerType.PHYS_TRACK) {
            // TRACK and PHYS_TRACK pass the compression of the already remapped length. WHEEL and
            // OLEO pass the raw compression, which remapLowCompressionNonlinear reshapes instead.
            final double springCompression = remapSpringCompression(
                controllerType,
                Math.max(0.0, effectiveSuspensionTravel - suspensionLength),
                Math.max(0.0, effectiveSuspensionTravel - rawSuspensionLength),
                effectiveSuspensionTravel
            );
            contactEngagement = 1.0;
            accumulateTrackworkSuspensionForce(
                level,
                subLevel,
                pos,
                controllerType,
                mass,
                powerCoefficient,
                suspensionStiffness,
                controllerSample.springScale(),
                effectiveSuspensionTravel,
                springCompression,
                suspensionUp,
                trackNormal,
                new Vector3d(pointVelocity),
                gravityMagnitude,
                contactEngagement,
                timeStep,
                supportForce
            );

            // While idle only the world-Y part of the support is kept, so a tilted body's spring
            // cannot push it sideways when no drive is applied.
            if (!hasDriveInput) {
                supportForce.set(0.0, supportForce.y(), 0.0);
            }

            // Only TRACK has a cap here, sized from the allocated sprung mass rather than the
            // whole body mass.
            clampSuspensionSupportForce(controllerType, supportForce, sprungMass, gravityMagnitude);
        } else if (grounded) {
            contactEngagement = 1.0;
        }

        if (grounded) {
            // Removes the normal component so slip is measured in the contact plane; the dest
            // argument leaves pointVelocity and trackNormal unchanged.
            final Vector3d surfaceVelocity =
                pointVelocity.sub(trackNormal.mul(pointVelocity.dot(trackNormal), new Vector3d()), new Vector3d());
            // Slip is the tread surface speed minus the ground-relative contact velocity, split
            // into a part along driveDirection and the remainder. Example: a surface speed of 3
            // forward against a contact moving 1 forward and 0.5 left gives drive slip 2 forward
            // and lateral slip 0.5 right.
            final Vector3d rawSlipVelocity = trackSurface.sub(surfaceVelocity, new Vector3d());
            final Vector3d driveSlip = driveDirection.mul(driveDirection.dot(rawSlipVelocity), new Vector3d());
            final Vector3d lateralSlip = rawSlipVelocity.sub(driveSlip, new Vector3d());
            // Uses the body velocity, not the ground-relative one, so the lateral and forward caps
            // scale with how fast the body itself moves across the plane.
            final double bodySurfaceSpeed =
                bodyPointVelocity.sub(trackNormal.mul(bodyPointVelocity.dot(trackNormal), new Vector3d()), new Vector3d()).length();
            final double bodyPointSpeed = handle.getLinearVelocity(new Vector3d()).length();
            accumulateTrackworkTractionForce(
                controllerType,
                mass,
                powerCoefficient,
                tractionScale,
                gravityFactor,
                freeSpin,
                grounded,
                hasDriveInput,
                contactEngagement,
                bodySurfaceSpeed,
                bodyPointSpeed,
                surfaceVelocity,
                rawSlipVelocity,
                driveSlip,
                lateralSlip,
                driveDirection,
                tractionForce
            );
        }

        // Copies keep the unscaled vectors. The gate scales both by one factor, so their sum
        // respects the acceleration limit while their ratio is kept.
        final Vector3d clampedSupportForce = new Vector3d(supportForce);
        final Vector3d clampedTractionForce = new Vector3d(tractionForce);
        clampTrackworkAccelerationGate(clampedSupportForce, clampedTractionForce, mass, gravityMagnitude);

        // Forces are turned into local-frame impulses by multiplying by timeStep; very small
        // forces are dropped before the registry lookup.
        if (clampedSupportForce.lengthSquared() >= 1.0e-8) {
            final Vector3d localSupportImpulse = pose.transformNormalInverse(clampedSupportForce, new Vector3d()).mul(timeStep);
            queuePointImpulse(subLevel, resolveRegisteredForceGroup(LEVITATION_FORCE_GROUP_ID), localApplicationPoint, localSupportImpulse);
        }

        if (clampedTractionForce.lengthSquared() >= 1.0e-8) {
            final Vector3d localTractionImpulse = pose.transformNormalInverse(clampedTractionForce, new Vector3d()).mul(timeStep);
            queuePointImpulse(subLevel, resolveRegisteredForceGroup(PROPULSION_FORCE_GROUP_ID), localApplicationPoint, localTractionImpulse);
        }
    }

    /**
     * Returns 0.5 plus the radius, with the radius floored at 0.5, so radius 0.5 gives 1.0 and
     * radius 1.5 gives 2.0.
     */
    public static double estimateSuspensionTravel(final double wheelRadius) {
        return 0.5 + Math.max(0.5, wheelRadius);
    }

    /**
     * Divides the input speed by the radius floored at 0.25, so speed 16 on radius 2 gives 8, and
     * radius 0.1 counts as 0.25.
     */
    public static double drivenRpm(final float speed, final double wheelRadius) {
        return speed / Math.max(0.25, wheelRadius);
    }

    public static boolean isDriveIdle(final double drivenRpm) {
        return Math.abs(drivenRpm) < IDLE_RPM_EPSILON;
    }

    /**
     * Repeats the start point, ray length and three-ray sampling of accumulateTrackForces without
     * reading velocity or applying force, and reports whether any ray hits. It returns false for a
     * missing level, a client level or an axle with no usable rolling direction.
     */
    public static boolean isNodeGrounded(
        final Level level,
        final ServerSubLevel subLevel,
        final BlockPos pos,
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final double rideHeightOffset,
        final double wheelRadius,
        final double suspensionTravel,
        final double steeringValue,
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        if (level == null || level.isClientSide) {
            return false;
        }

        final SubLevelSuspensionController.Sample controllerSample =
            SubLevelSuspensionController.sample(subLevel, pos, (float) suspensionTravel, controllerType);

        final Pose3dc pose = subLevel.logicalPose();
        final double effectiveTravel = controllerSample.effectiveSuspensionTravel();
        final double restOffset = Math.max(0.0, wheelRadius - 0.5);

        final Vector3d localStartPoint = getLocalStartPoint(pos, rideHeightOffset, restOffset, new Vector3d());
        final Vector3d localRaycastPoint = new Vector3d(localStartPoint)
            .add(getLocalRaycastOffset(driveAxis, horizontalOffset, axialOffset, controllerType, new Vector3d()));
        final Vector3d worldRaycastPoint = pose.transformPosition(new Vector3d(localRaycastPoint), new Vector3d());
        final Vector3d worldDown = pose.transformNormal(new Vector3d(0.0, -1.0, 0.0), new Vector3d()).normalize();

        final double rayLength = Math.max(0.25, effectiveTravel + 0.5);
        final int contactOrder = getContactPatchOrder(controllerType);
        final Vector3d localDriveAxis = getAxisVector(driveAxis, new Vector3d())
            .rotateY(steeringValue * Math.toRadians(30.0));
        final Vector3d worldDriveAxis = pose.transformNormal(localDriveAxis, new Vector3d());

        if (worldDriveAxis.lengthSquared() < 1.0e-6) {
            return false;
        }

        worldDriveAxis.normalize();
        // Same rolling direction as driveDirection in accumulateTrackForces, which spreads the
        // sample rays along the wheel or track.
        final Vector3d contactTangent = worldDown.cross(worldDriveAxis, new Vector3d());
        if (contactTangent.lengthSquared() < 1.0e-6) {
            return false;
        }

        contactTangent.normalize();
        final ContactSample contact = raycastGround(
            level,
            subLevel,
            worldRaycastPoint,
            worldDown,
            rayLength,
            contactTangent,
            wheelRadius,
            contactOrder,
            ContactAggregationMode.AGGRESSIVE_MINIMUM
        );
        return contact != null;
    }

    /**
     * True when horizontal linear speed and yaw rate, both in world axes, are within the
     * configured static-lock thresholds; vertical speed and pitch or roll rates are ignored.
     * Squared values are compared, so a threshold of 0.1 admits speeds up to 0.1.
     */
    public static boolean isNearlyStatic(final RigidBodyHandle handle) {
        final Vector3d linearVelocity = handle.getLinearVelocity(new Vector3d());
        final Vector3d angularVelocity = handle.getAngularVelocity(new Vector3d());
        final Vector3d verticalLinearVelocity = WORLD_UP.mul(linearVelocity.dot(WORLD_UP), new Vector3d());
        final Vector3d horizontalLinearVelocity = linearVelocity.sub(verticalLinearVelocity, new Vector3d());
        final Vector3d yawAngularVelocity = WORLD_UP.mul(angularVelocity.dot(WORLD_UP), new Vector3d());
        return horizontalLinearVelocity.lengthSquared() <= getStaticLockLinearVelocityThresholdSquared()
            && yawAngularVelocity.lengthSquared() <= getStaticLockAngularVelocityThresholdSquared();
    }

    /**
     * Cancels horizontal linear velocity and yaw rate by adding their negatives, leaving vertical
     * motion and pitch and roll alone; skips the call when both velocities are already almost
     * zero.
     */
    public static void zeroResidualMotion(final RigidBodyHandle handle) {
        final Vector3d linearVelocity = handle.getLinearVelocity(new Vector3d());
        final Vector3d angularVelocity = handle.getAngularVelocity(new Vector3d());
        if (linearVelocity.lengthSquared() < 1.0e-10 && angularVelocity.lengthSquared() < 1.0e-10) {
            return;
        }

        final Vector3d verticalLinearVelocity = WORLD_UP.mul(linearVelocity.dot(WORLD_UP), new Vector3d());
        final Vector3d horizontalLinearVelocity = linearVelocity.sub(verticalLinearVelocity, new Vector3d());
        final Vector3d yawAngularVelocity = WORLD_UP.mul(angularVelocity.dot(WORLD_UP), new Vector3d());
        handle.addLinearAndAngularVelocity(horizontalLinearVelocity.negate(), yawAngularVelocity.negate());
    }

    /**
     * Damps local-vertical velocity and pitch and roll rates, each by the fraction 1 −
     * exp(−damping × timeStep). Damping 10 with timeStep 0.05 removes about 39 percent per call.
     * The fraction stays below 1 for any step, so velocities shrink without reversing. Returns
     * early when both damping settings are near zero.
     */
    public static void applyParkingAssist(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        final double verticalDamping = Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.parkingAssistVerticalDamping.get());
        final double pitchRollDamping = Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.parkingAssistPitchRollDamping.get());
        if (verticalDamping <= 1.0e-6 && pitchRollDamping <= 1.0e-6) {
            return;
        }

        final Pose3dc pose = subLevel.logicalPose();
        // Velocities are taken into body axes so that local Y is the suspension direction and
        // local X and Z carry pitch and roll; the corrections are turned back to world axes before
        // being added.
        final Vector3d localLinearVelocity =
            pose.orientation().transformInverse(handle.getLinearVelocity(new Vector3d()), new Vector3d());
        final Vector3d localAngularVelocity =
            pose.orientation().transformInverse(handle.getAngularVelocity(new Vector3d()), new Vector3d());
        final double verticalScale = 1.0 - Math.exp(-verticalDamping * timeStep);
        final double pitchRollScale = 1.0 - Math.exp(-pitchRollDamping * timeStep);
        final Vector3d localLinearCorrection = new Vector3d(0.0, -localLinearVelocity.y() * verticalScale, 0.0);
        final Vector3d localAngularCorrection =
            new Vector3d(-localAngularVelocity.x() * pitchRollScale, 0.0, -localAngularVelocity.z() * pitchRollScale);

        if (localLinearCorrection.lengthSquared() < 1.0e-10 && localAngularCorrection.lengthSquared() < 1.0e-10) {
            return;
        }

        final Vector3d worldLinearCorrection = pose.orientation().transform(localLinearCorrection, new Vector3d());
        final Vector3d worldAngularCorrection = pose.orientation().transform(localAngularCorrection, new Vector3d());
        handle.addLinearAndAngularVelocity(worldLinearCorrection, worldAngularCorrection);
    }

    /**
     * Couples a left/right pair using the samples accumulateTrackForces recorded, so it needs both
     * nodes' force pass to have run first. It acts only when both nodes are grounded on finite
     * ground heights that differ by no more than the configured tolerance, and then pushes up on
     * the more compressed node.
     */
    public static void applyEqualLengthCoupling(
        final Level level,
        final ServerSubLevel subLevel,
        final BlockPos leftPos,
        final BlockPos rightPos,
        final Direction.Axis driveAxis,
        final double leftHorizontalOffset,
        final double leftAxialOffset,
        final double leftRideHeightOffset,
        final double leftWheelRadius,
        final double rightHorizontalOffset,
        final double rightAxialOffset,
        final double rightRideHeightOffset,
        final double rightWheelRadius,
        final SubLevelSuspensionController.ControllerType controllerType,
        final double timeStep
    ) {
        final double stiffness = Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.equalLengthCouplingStiffness.get());
        if (stiffness <= 1.0e-6) {
            return;
        }

        final SableTrackRuntimeCache.SuspensionSample leftSample = SableTrackRuntimeCache.getSuspensionSample(subLevel, leftPos);
        final SableTrackRuntimeCache.SuspensionSample rightSample = SableTrackRuntimeCache.getSuspensionSample(subLevel, rightPos);
        if (leftSample == null || rightSample == null || !leftSample.grounded() || !rightSample.grounded()) {
            return;
        }

        final double leftGroundHeight = leftSample.localGroundHeight();
        final double rightGroundHeight = rightSample.localGroundHeight();
        if (!Double.isFinite(leftGroundHeight) || !Double.isFinite(rightGroundHeight)) {
            return;
        }
        final double heightTolerance =
            Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.equalLengthGroundHeightTolerance.get());
        if (Math.abs(leftGroundHeight - rightGroundHeight) > heightTolerance) {
            return;
        }

        final Pose3dc pose = subLevel.logicalPose();
        final Vector3d suspensionAxisUp = pose.transformNormal(new Vector3d(WORLD_UP), new Vector3d()).normalize();
        final Vector3d leftApplicationPoint = getLocalForceApplicationPoint(leftPos, 0.0, new Vector3d());
        final Vector3d rightApplicationPoint = getLocalForceApplicationPoint(rightPos, 0.0, new Vector3d());
        final double leftRestOffset = Math.max(0.0, leftWheelRadius - 0.5);
        final Vector3d leftStartPoint =
            getLocalStartPoint(leftPos, leftRideHeightOffset, leftRestOffset, new Vector3d());
        final Vector3d leftRaycastPoint = new Vector3d(leftStartPoint)
            .add(getLocalRaycastOffset(driveAxis, leftHorizontalOffset, leftAxialOffset, controllerType, new Vector3d()));
        final Vector3d leftVelocitySamplePoint =
            getLocalVelocitySamplePoint(leftStartPoint, leftRaycastPoint, controllerType, new Vector3d());
        final double rightRestOffset = Math.max(0.0, rightWheelRadius - 0.5);
        final Vector3d rightStartPoint =
            getLocalStartPoint(rightPos, rightRideHeightOffset, rightRestOffset, new Vector3d());
        final Vector3d rightRaycastPoint = new Vector3d(rightStartPoint)
            .add(getLocalRaycastOffset(driveAxis, rightHorizontalOffset, rightAxialOffset, controllerType, new Vector3d()));
        final Vector3d rightVelocitySamplePoint =
            getLocalVelocitySamplePoint(rightStartPoint, rightRaycastPoint, controllerType, new Vector3d());

        // Positive when the left suspension is longer, that is, less compressed; the push then
        // goes to the right node.
        final double suspensionLengthError = leftSample.suspensionLength() - rightSample.suspensionLength();
        final double damping = Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.equalLengthCouplingDamping.get());
        final double gravityMagnitude =
            getGravityMagnitude(level, pose.position());
        // Spring term on the length error plus damping on the pair's relative speed along body up,
        // both taken as absolute values, so only the sign of the length error picks the side.
        // Stiffness 5 with error 0.2 and no damping gives 1.0.
        double forceMagnitude = stiffness * Math.abs(suspensionLengthError);
        if (damping > 1.0e-6) {
            final Vector3d leftVelocity = Sable.HELPER.getVelocity(level, subLevel, leftVelocitySamplePoint, new Vector3d());
            final Vector3d rightVelocity = Sable.HELPER.getVelocity(level, subLevel, rightVelocitySamplePoint, new Vector3d());
            final double relativeRate = leftVelocity.sub(rightVelocity, new Vector3d()).dot(suspensionAxisUp);
            forceMagnitude += damping * Math.abs(relativeRate);
        }
        // Capped at 0.35 times the gravity magnitude, which is 3.85 with the 11.0 fallback
        // gravity.
        forceMagnitude = Math.min(forceMagnitude, gravityMagnitude * 0.35);
        if (Math.abs(forceMagnitude) <= 1.0e-6) {
            return;
        }

        // An error of exactly zero still picks the right node when damping alone gives a force.
        final Vector3d targetApplicationPoint = suspensionLengthError >= 0.0 ? rightApplicationPoint : leftApplicationPoint;

        // Impulse for one step along body up, sent through the same levitation group as the normal
        // support.
        final Vector3d worldImpulse = suspensionAxisUp.mul(forceMagnitude * timeStep, new Vector3d());
        final Vector3d localImpulse = pose.transformNormalInverse(worldImpulse, new Vector3d());
        final var levitationForceGroup = resolveRegisteredForceGroup(LEVITATION_FORCE_GROUP_ID);
        queuePointImpulse(subLevel, levitationForceGroup, targetApplicationPoint, localImpulse);
    }

    /**
     * Block-center coordinate on the horizontal axis perpendicular to an X or Z drive axis, and
     * the Y center for a Y axis; block (3, 4, 7) with axis X gives 7.5.
     */
    public static double computePairingCoordinate(final BlockPos pos, final Direction.Axis driveAxis) {
        return switch (driveAxis) {
            case X -> pos.getZ() + 0.5;
            case Y -> pos.getY() + 0.5;
            case Z -> pos.getX() + 0.5;
        };
    }

    public static double computeLateralCoordinate(final BlockPos pos, final Direction.Axis driveAxis) {
        return switch (driveAxis) {
            case X -> pos.getX() + 0.5;
            case Y -> pos.getZ() + 0.5;
            case Z -> pos.getZ() + 0.5;
        };
    }

    /**
     * Weights SMALL, MEDIUM and LARGE nodes 1, 2 and 4, based on the block at pos.
     */
    public static double computeSuspensionSizeWeight(
        final BlockPos pos,
        final Level level,
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        return switch (classifySize(level, pos, controllerType)) {
            case SMALL -> 1.0;
            case MEDIUM -> 2.0;
            case LARGE -> 4.0;
        };
    }

    /**
     * Reads the configured tolerance, with negative values clamped to zero.
     */
    public static double getEqualLengthPairingTolerance() {
        return Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.equalLengthPairingTolerance.get());
    }

    /**
     * Returns the displayed travel for a node without applying forces, using the same start point,
     * ray length and contact sampling as the force path. An axle with no rolling direction, or a
     * miss, gives the fully extended value travel + radius − 0.5.
     */
    public static float sampleWheelTravel(
        final Level level,
        final ServerSubLevel subLevel,
        final BlockPos pos,
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final double rideHeightOffset,
        final double wheelRadius,
        final double suspensionTravel,
        final double steeringValue,
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        final SubLevelSuspensionController.Sample controllerSample =
            SubLevelSuspensionController.sample(subLevel, pos, (float) suspensionTravel, controllerType);

        final Pose3dc pose = subLevel.logicalPose();
        final double effectiveTravel = controllerSample.effectiveSuspensionTravel();
        final double restOffset = Math.max(0.0, wheelRadius - 0.5);

        final Vector3d localStartPoint = getLocalStartPoint(pos, rideHeightOffset, restOffset, new Vector3d());
        final Vector3d localContactPoint = new Vector3d(localStartPoint)
            .add(getLocalRaycastOffset(driveAxis, horizontalOffset, axialOffset, controllerType, new Vector3d()));
        final Vector3d worldContactPoint = pose.transformPosition(new Vector3d(localContactPoint), new Vector3d());
        final Vector3d worldDown = pose.transformNormal(new Vector3d(0.0, -1.0, 0.0), new Vector3d()).normalize();
        final Vector3d localDriveAxis = getAxisVector(driveAxis, new Vector3d())
            .rotateY(steeringValue * Math.toRadians(30.0));
        final Vector3d worldDriveAxis = pose.transformNormal(localDriveAxis, new Vector3d());
        if (worldDriveAxis.lengthSquared() < 1.0e-6) {
            return (float) (effectiveTravel + wheelRadius - 0.5);
        }
        worldDriveAxis.normalize();
        final Vector3d contactTangent = worldDown.cross(worldDriveAxis, new Vector3d());
        if (contactTangent.lengthSquared() < 1.0e-6) {
            return (float) (effectiveTravel + wheelRadius - 0.5);
        }
        contactTangent.normalize();

        final double rayLength = Math.max(0.25, effectiveTravel + 0.5);
        final ContactSample contact = raycastGround(
            level,
            subLevel,
            worldContactPoint,
            worldDown,
            rayLength,
            contactTangent,
            wheelRadius,
            getContactPatchOrder(controllerType),
            ContactAggregationMode.AGGRESSIVE_MINIMUM
        );
        return (float) computeWheelTravelFromContact(contact, effectiveTravel, wheelRadius, controllerType);
    }

    /**
     * Horizontal unit vector perpendicular to a horizontal drive axis, so X maps to +Z and Z to
     * +X. A Y axis gives the zero vector, and forward offsets then have no effect.
     */
    public static Vector3d getForwardVector(final Direction.Axis axis, final Vector3d dest) {
        return switch (axis) {
            case X -> dest.set(0.0, 0.0, 1.0);
            case Y -> dest.set(0.0, 0.0, 0.0);
            case Z -> dest.set(1.0, 0.0, 0.0);
        };
    }

    /**
     * Writes the unit vector of the given axis into dest and returns dest.
     */
    public static Vector3d getAxisVector(final Direction.Axis axis, final Vector3d dest) {
        return switch (axis) {
            case X -> dest.set(1.0, 0.0, 0.0);
            case Y -> dest.set(0.0, 1.0, 0.0);
            case Z -> dest.set(0.0, 0.0, 1.0);
        };
    }

    /**
     * Drops the fractional part toward zero: 1.7 gives 1 and −1.7 gives −1.
     */
    public static double roundTowardZero(final double value) {
        if (value < 0.0) {
            return Math.ceil(value);
        }
        return Math.floor(value);
    }

    private static Vector3d getLocalContactPoint(
        final BlockPos pos,
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final double rideHeightOffset,
        final Vector3d dest
    ) {
        dest.set(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        dest.add(getForwardVector(driveAxis, new Vector3d()).mul(horizontalOffset));
        dest.add(getAxisVector(driveAxis, new Vector3d()).mul(axialOffset));
        dest.y -= rideHeightOffset;
        return dest;
    }

    /**
     * Ray start at the block center lowered by ride height plus rest offset; block y 10, ride
     * height 0.25 and radius 1.0 give y 10.5 − 0.75 = 9.75.
     */
    private static Vector3d getLocalStartPoint(
        final BlockPos pos,
        final double rideHeightOffset,
        final double restOffset,
        final Vector3d dest
    ) {
        dest.set(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        dest.y -= rideHeightOffset + restOffset;
        return dest;
    }

    private static Vector3d getLocalForceApplicationPoint(
        final BlockPos pos,
        final double rideHeightOffset,
        final Vector3d dest
    ) {
        dest.set(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        return dest;
    }

    /**
     * Sum of the forward vector scaled by horizontalOffset and the axle vector scaled by
     * axialOffset.
     */
    private static Vector3d getLocalOffset(
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final Vector3d dest
    ) {
        dest.set(0.0, 0.0, 0.0);
        dest.add(getForwardVector(driveAxis, new Vector3d()).mul(horizontalOffset));
        dest.add(getAxisVector(driveAxis, new Vector3d()).mul(axialOffset));
        return dest;
    }

    /**
     * Tracks are offset only along the forward direction, so axialOffset has no effect for them;
     * wheels and oleos use both offsets.
     */
    private static Vector3d getLocalRaycastOffset(
        final Direction.Axis driveAxis,
        final double horizontalOffset,
        final double axialOffset,
        final SubLevelSuspensionController.ControllerType controllerType,
        final Vector3d dest
    ) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> getForwardVector(driveAxis, dest).mul(horizontalOffset);
            case WHEEL, OLEO -> getLocalOffset(driveAxis, horizontalOffset, axialOffset, dest);
        };
    }

    /**
     * Writes the track or wheel velocity sample point into dest, chosen by controller type.
     */
    private static Vector3d getLocalVelocitySamplePoint(
        final Vector3dc localStartPoint,
        final Vector3dc localRaycastPoint,
        final SubLevelSuspensionController.ControllerType controllerType,
        final Vector3d dest
    ) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> dest.set(localStartPoint);
            case WHEEL, OLEO -> dest.set(localRaycastPoint);
        };
    }

    /**
     * Both orders give three rays; order 1 keeps the side rays level, while order 2 raises them
     * onto an arc of the wheel.
     */
    private static int getContactPatchOrder(final SubLevelSuspensionController.ControllerType controllerType) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> 1;
            case WHEEL, OLEO -> 2;
        };
    }

    /**
     * Divides a per-type numerator by the node count and caps the result. TRACK gives 2 for 7
     * nodes, 1 for 14 and 0.5 for 28, and a size of 0 or less counts as 1.
     */
    private static double computePowerCoefficient(
        final SubLevelSuspensionController.ControllerType controllerType,
        final int networkSize
    ) {
        final double size = Math.max(1, networkSize);
        return switch (controllerType) {
            case TRACK -> Math.min(2.0, 14.0 / size);
            case PHYS_TRACK -> Math.min(1.0, 4.0 / size);
            case WHEEL, OLEO -> Math.min(2.0, 3.0 / size);
        };
    }

    /**
     * Limits value to the range [−limit, limit], so 5 with limit 3 gives 3 and −5 gives −3.
     */
    private static double clampScalar(final double value, final double limit) {
        if (value > limit) {
            return limit;
        }
        if (value < -limit) {
            return -limit;
        }
        return value;
    }

    /**
     * Caps the combined support and traction at gravity × maxAccelerationG × mass by scaling both
     * vectors by the same factor. Mass 100, gravity 10 and a limit of 2 give 2000, so a combined
     * force of 4000 scales both by 0.5.
     */
    private static void clampTrackworkAccelerationGate(
        final Vector3d supportForce,
        final Vector3d tractionForce,
        final double mass,
        final double gravityMagnitude
    ) {
        final Vector3d combined = new Vector3d(supportForce).add(tractionForce);
        final double maxForce =
            gravityMagnitude * ABConfigs.SERVER.suspensionPhysics.maxAccelerationG.get() * mass;
        final double combinedLengthSquared = combined.lengthSquared();
        if (combinedLengthSquared < 1.0e-12 || combinedLengthSquared <= maxForce * maxForce) {
            return;
        }

        final double scale = Math.sqrt((maxForce * maxForce) / combinedLengthSquared);
        supportForce.mul(scale);
        tractionForce.mul(scale);
    }

    private static double getStaticLinearVelocityDeadzoneSquared() {
        final double value = ABConfigs.SERVER.suspensionPhysics.staticLinearVelocityDeadzone.get();
        return value * value;
    }

    private static double getStaticAngularVelocityDeadzoneSquared() {
        final double value = ABConfigs.SERVER.suspensionPhysics.staticAngularVelocityDeadzone.get();
        return value * value;
    }

    private static double getStaticLockLinearVelocityThresholdSquared() {
        final double value = ABConfigs.SERVER.suspensionPhysics.staticLockLinearVelocityThreshold.get();
        return value * value;
    }

    private static double getStaticLockAngularVelocityThresholdSquared() {
        final double value = ABConfigs.SERVER.suspensionPhysics.staticLockAngularVelocityThreshold.get();
        return value * value;
    }

    /**
     * Returns AGGRESSIVE_MINIMUM for every input.
     */
    private static ContactAggregationMode selectContactAggregationMode(
        final boolean hasDriveInput,
        final Vector3dc bodyPointVelocity,
        final Vector3dc trackNormal
    ) {
        return ContactAggregationMode.AGGRESSIVE_MINIMUM;
    }

    /**
     * Gives the same length as accumulateTrackForces, where max(0, hit − 0.5) stands in for its
     * 0.5 floor on hit distance; a missing contact reads as full travel.
     */
    private static double computeWheelTravelFromContact(
        @Nullable final ContactSample contact,
        final double effectiveTravel,
        final double wheelRadius,
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        final double rawSuspensionLength = contact == null
            ? effectiveTravel
            : Math.max(0.0, Math.min(effectiveTravel, contact.hitDistance() - 0.5));
        final double suspensionLength = remapSuspensionLengthState(controllerType, rawSuspensionLength, effectiveTravel);
        return suspensionLength + wheelRadius - 0.5;
    }

    /**
     * Softens small compressions while leaving larger ones on a slope-1 line; non-positive
     * compression or travel passes through with negatives clamped to zero.
     */
    private static double remapLowCompressionNonlinear(
        final double compression,
        final double effectiveTravel,
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        if (compression <= 1.0e-6 || effectiveTravel <= 1.0e-6) {
            return Math.max(0.0, compression);
        }

        // The ratio is clamped to [0, 1] and the exponent to at least 1, so inside the window the
        // curve never rises above plain compression.
        final double windowRatio = Mth.clamp(getLowCompressionNonlinearWindowRatio(controllerType), 0.0, 1.0);
        final double exponent = Math.max(1.0, getLowCompressionNonlinearExponent(controllerType));
        final double window = effectiveTravel * windowRatio;
        if (window <= 1.0e-6) {
            return compression;
        }
        // Inside the window compression becomes window × (c / window)^exponent, and past it the
        // curve rises with slope 1 from the window value, so both pieces meet at c = window.
        // Travel 1, ratio 0.2 and exponent 2 map c 0.1 to 0.05 and c 0.5 to 0.5.
        if (compression <= window) {
            final double t = compression / window;
            return window * Math.pow(t, exponent);
        }
        return window + (compression - window);
    }

    /**
     * Chooses the spring compression per type: TRACK uses its own narrower curve, PHYS_TRACK
     * passes through, and WHEEL and OLEO reshape the raw compression.
     */
    private static double remapSpringCompression(
        final SubLevelSuspensionController.ControllerType controllerType,
        final double compression,
        final double rawCompression,
        final double effectiveTravel
    ) {
        return switch (controllerType) {
            case TRACK -> remapTrackSpringCompression(compression, effectiveTravel);
            case PHYS_TRACK -> compression;
            case WHEEL, OLEO -> remapLowCompressionNonlinear(rawCompression, effectiveTravel, controllerType);
        };
    }

    /**
     * Narrower, steeper variant for TRACK springs, using a window ratio of the track ratio × 0.35
     * and an exponent of the track exponent + 0.45. Ratio 0.5 with exponent 2 gives a window of
     * 0.175 of the travel and exponent 2.45.
     */
    private static double remapTrackSpringCompression(final double compression, final double effectiveTravel) {
        if (compression <= 1.0e-6 || effectiveTravel <= 1.0e-6) {
            return Math.max(0.0, compression);
        }

        final double baseWindow = Mth.clamp(
            getLowCompressionNonlinearWindowRatio(SubLevelSuspensionController.ControllerType.TRACK),
            0.0,
            1.0
        );
        final double windowRatio = Mth.clamp(baseWindow * 0.35, 0.0, 0.45);
        final double exponent =
            Math.max(1.0, getLowCompressionNonlinearExponent(SubLevelSuspensionController.ControllerType.TRACK) + 0.45);
        final double window = effectiveTravel * windowRatio;
        if (window <= 1.0e-6) {
            return compression;
        }

        if (compression <= window) {
            final double t = compression / window;
            return window * Math.pow(t, exponent);
        }

        return window + (compression - window);
    }

    /**
     * Maps a length through the compression curve and back, as travel − remap(travel − length).
     * With travel 1, ratio 0.2 and exponent 2, a length of 0.9 (compression 0.1) becomes 0.95.
     * Wheel types and near-zero travel only clamp the length to [0, travel].
     */
    private static double remapSuspensionLengthState(
        final SubLevelSuspensionController.ControllerType controllerType,
        final double suspensionLength,
        final double effectiveTravel
    ) {
        final double clampedLength = Mth.clamp(suspensionLength, 0.0, Math.max(0.0, effectiveTravel));
        if (!usesNonlinearSuspensionLengthState(controllerType) || effectiveTravel <= 1.0e-6) {
            return clampedLength;
        }

        final double rawCompression = Math.max(0.0, effectiveTravel - clampedLength);
        final double remappedCompression =
            remapLowCompressionNonlinear(rawCompression, effectiveTravel, controllerType);
        return Mth.clamp(effectiveTravel - remappedCompression, 0.0, effectiveTravel);
    }

    private static boolean usesNonlinearSuspensionLengthState(
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> true;
            case WHEEL, OLEO -> false;
        };
    }

    /**
     * Window ratio setting shared by both track types, with a separate one shared by wheels and
     * oleos.
     */
    private static double getLowCompressionNonlinearWindowRatio(
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> ABConfigs.SERVER.suspensionPhysics.trackLowCompressionNonlinearWindowRatio.get();
            case WHEEL, OLEO -> ABConfigs.SERVER.suspensionPhysics.wheelLowCompressionNonlinearWindowRatio.get();
        };
    }

    private static double getLowCompressionNonlinearExponent(
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> ABConfigs.SERVER.suspensionPhysics.trackLowCompressionNonlinearExponent.get();
            case WHEEL, OLEO -> ABConfigs.SERVER.suspensionPhysics.wheelLowCompressionNonlinearExponent.get();
        };
    }

    /**
     * Length of the dimension gravity at the position, falling back to 11.0 when that is near zero
     * so that gains multiplied by gravity stay positive.
     */
    private static double getGravityMagnitude(final Level level, final Vector3dc position) {
        final double gravityMagnitude = DimensionPhysicsData.getGravity(level, position, new Vector3d()).length();
        return gravityMagnitude > 1.0e-6 ? gravityMagnitude : 11.0;
    }

    /**
     * Adds slip-based traction to tractionForce, scaled by mass × power coefficient ×
     * tractionScale floored at 0.1. Each type clamps drive and lateral slip its own way. Track
     * types also add a capped term opposing forward body motion, and wheel types scale by
     * gravityFactor.
     */
    private static void accumulateTrackworkTractionForce(
        final SubLevelSuspensionController.ControllerType controllerType,
        final double mass,
        final double powerCoefficient,
        final double tractionScale,
        final double gravityFactor,
        final boolean freeSpin,
        final boolean grounded,
        final boolean hasDriveInput,
        final double contactEngagement,
        final double bodySurfaceSpeed,
        final double bodyPointSpeed,
        final Vector3dc surfaceVelocity,
        final Vector3dc rawSlipVelocity,
        final Vector3dc driveSlip,
        final Vector3dc lateralSlip,
        final Vector3dc driveDirection,
        final Vector3d tractionForce
    ) {
        // A grounded node with no engagement adds nothing.
        if (grounded && contactEngagement <= 1.0e-6) {
            return;
        }

        final double scale = mass * powerCoefficient * Math.max(0.1, tractionScale);
        switch (controllerType) {
            case TRACK -> {
                if (grounded) {
                    final double maxLateralSlip = bodySurfaceSpeed * TRACK_LATERAL_SLIP_RATIO;
                    final double forwardFrictionLimit = bodySurfaceSpeed * TRACK_FORWARD_FRICTION_RATIO;
                    final Vector3d appliedSlip;
                    // Powered tracks combine drive slip capped at 6 with capped lateral slip; idle
                    // tracks keep only the lateral part.
                    if (hasDriveInput) {
                        appliedSlip = new Vector3d(clampCopy(driveSlip, MAX_TRACK_GROUNDED_SLIP))
                            .add(clampCopy(lateralSlip, maxLateralSlip));
                    } else {
                        appliedSlip = clampCopy(lateralSlip, maxLateralSlip);
                    }

                    // A near-zero slip returns before the forward friction term as well, so that
                    // term then adds nothing either.
                    if (appliedSlip.lengthSquared() < 1.0e-12) {
                        return;
                    }

                    tractionForce.add(appliedSlip.mul(scale * contactEngagement));
                    // The body's forward in-plane velocity, capped at 5 percent of its in-plane
                    // speed, is applied against the motion with the same gain.
                    final Vector3d bodyForwardVelocity =
                        driveDirection.mul(driveDirection.dot(surfaceVelocity), new Vector3d());
                    tractionForce.add(clampCopy(bodyForwardVelocity, forwardFrictionLimit).mul(-scale * contactEngagement));
                } else {
                    final Vector3d appliedSlip = projectOntoDirection(surfaceVelocity, rawSlipVelocity);
                    if (appliedSlip.lengthSquared() < 1.0e-12) {
                        return;
                    }
                    tractionForce.add(appliedSlip.mul(scale));
                }
            }
            case PHYS_TRACK -> {
                if (grounded && hasDriveInput) {
                    // Drive slip capped at 3.0 and scaled by the physTrackDriveSlipScale setting;
                    // returning on a tiny slip here also skips the lateral and friction terms
                    // below.
                    final Vector3d appliedSlip = clampCopy(
                        driveSlip,
                        3.0
                    );
                    if (appliedSlip.lengthSquared() < 1.0e-12) {
                        return;
                    }

                    tractionForce.add(
                        appliedSlip.mul(
                            scale
                                * ABConfigs.SERVER.suspensionPhysics.physTrackDriveSlipScale.get()
                                * contactEngagement
                        )
                    );
                }

                // Lateral grip and forward friction match the TRACK caps, but are added whether or
                // not drive input is present.
                if (grounded) {
                    final double maxLateralSlip = bodySurfaceSpeed * TRACK_LATERAL_SLIP_RATIO;
                    tractionForce.add(clampCopy(lateralSlip, maxLateralSlip).mul(scale * contactEngagement));

                    final double forwardFrictionLimit = bodySurfaceSpeed * TRACK_FORWARD_FRICTION_RATIO;
                    final Vector3d bodyForwardVelocity =
                        driveDirection.mul(driveDirection.dot(surfaceVelocity), new Vector3d());
                    tractionForce.add(clampCopy(bodyForwardVelocity, forwardFrictionLimit).mul(-scale * contactEngagement));
                }
            }
            case WHEEL, OLEO -> {
                if (grounded) {
                    final double maxLateralSlip = bodySurfaceSpeed * TRACK_LATERAL_SLIP_RATIO;
                    // Powered, non-free-spinning wheels pass up to 10 of drive slip; every other
                    // wheel node passes at most 0.07.
                    final Vector3d clampedDrive =
                        clampCopy(driveSlip, !freeSpin && hasDriveInput ? MAX_DRIVE_SLIP : MAX_FREESPIN_DRIVE_SLIP);
                    final Vector3d appliedSlip =
                        clampedDrive.lengthSquared() >= 1.0e-12 ? clampedDrive : new Vector3d();
                    if (lateralSlip.lengthSquared() >= 1.0e-12) {
                        final Vector3d clampedLateral = clampCopy(lateralSlip, maxLateralSlip);
                        // Lateral slip loses its world-Y part, so wheel grip cannot lift or press
                        // the body.
                        clampedLateral.y = 0.0;
                        appliedSlip.add(clampedLateral);
                    }

                    if (appliedSlip.lengthSquared() < 1.0e-12) {
                        return;
                    }

                    // gravityFactor lowers wheel traction as the body tilts, down to 30 percent.
                    tractionForce.add(appliedSlip.mul(scale * gravityFactor * contactEngagement));
                } else if (!freeSpin) {
                    final Vector3d appliedSlip = clampCopy(driveSlip, MAX_DRIVE_SLIP);
                    if (appliedSlip.lengthSquared() < 1.0e-12) {
                        return;
                    }

                    tractionForce.add(appliedSlip.mul(scale * gravityFactor));
                }
            }
        }
    }

    /**
     * Adds a spring force proportional to compression and a filtered damper force along
     * suspensionUp. The spring gain is mass × type coefficient × power coefficient × stiffness ×
     * max(0.1, springScale). A compression of 1e-4 or less calls clearDampingFilter for the node
     * and adds nothing.
     */
    private static void accumulateTrackworkSuspensionForce(
        final Level level,
        final ServerSubLevel subLevel,
        final BlockPos pos,
        final SubLevelSuspensionController.ControllerType controllerType,
        final double mass,
        final double powerCoefficient,
        final double suspensionStiffness,
        final double springScale,
        final double effectiveSuspensionTravel,
        final double compression,
        final Vector3dc suspensionUp,
        final Vector3dc trackNormal,
        final Vector3dc pointVelocity,
        final double gravityMagnitude,
        final double contactEngagement,
        final double timeStep,
        final Vector3d supportForce
    ) {
        if (compression <= 1.0e-4) {
            SableTrackRuntimeCache.clearDampingFilter(subLevel, pos);
            return;
        }

        final double tilt = Math.max(0.1, springScale);
        supportForce.fma(
            mass * getTrackworkSpringCoefficient(controllerType) * powerCoefficient * suspensionStiffness * tilt * compression,
            suspensionUp
        );

        // The cache turns the compression and timeStep into a filtered rate; only positive results
        // add force, so this damper only ever pushes along suspensionUp.
        final double filteredVelocity = SableTrackRuntimeCache.updateDampingFilter(
            subLevel,
            pos,
            compression,
            timeStep,
            TRACK_DAMPING_TIME_CONSTANT
        );
        if (filteredVelocity > 1.0e-8) {
            double damperForceMagnitude =
                mass * filteredVelocity * powerCoefficient * getTrackworkDamperCoefficient(controllerType) * contactEngagement;
            // OLEO damping is halved after the type coefficient is applied.
            if (controllerType == SubLevelSuspensionController.ControllerType.OLEO) {
                damperForceMagnitude *= 0.5;
            }
            // The damper force is clamped after scaling, so the G limit applies to the final
            // magnitude.
            damperForceMagnitude =
                clampSuspensionDampingForceMagnitude(damperForceMagnitude, mass, powerCoefficient, gravityMagnitude);
            if (damperForceMagnitude > 1.0e-6) {
                supportForce.fma(damperForceMagnitude, suspensionUp);
            }
        }
    }

    private static double getTrackworkSpringCoefficient(final SubLevelSuspensionController.ControllerType controllerType) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> ABConfigs.SERVER.suspensionPhysics.trackSpringForceCoefficient.get();
            case WHEEL, OLEO -> ABConfigs.SERVER.suspensionPhysics.wheelSpringForceCoefficient.get();
        };
    }

    private static double getTrackworkDamperCoefficient(final SubLevelSuspensionController.ControllerType controllerType) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK -> ABConfigs.SERVER.suspensionPhysics.trackDampingForceCoefficient.get();
            case WHEEL, OLEO -> ABConfigs.SERVER.suspensionPhysics.wheelDampingForceCoefficient.get();
        };
    }

    /**
     * Limits the damper force to mass × power coefficient × gravity × the configured G value; a
     * setting of zero or less leaves the force unchanged.
     */
    private static double clampSuspensionDampingForceMagnitude(
        final double forceMagnitude,
        final double mass,
        final double powerCoefficient,
        final double gravityMagnitude
    ) {
        final double limitG =
            Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.suspensionDampingForceLimitG.get());
        if (limitG <= 1.0e-6) {
            return forceMagnitude;
        }

        // The 1e-6 floor keeps the limit positive when mass or power is zero.
        final double loadLimit = Math.max(1.0e-6, mass * powerCoefficient * gravityMagnitude * limitG);
        return clampScalar(forceMagnitude, loadLimit);
    }

    /**
     * Only TRACK has a G limit; the other types leave the force unchanged. The limit is sprungMass
     * × gravity × limitG, so 2 of sprung mass at gravity 10 with limitG 3 caps the support at 60.
     */
    private static void clampSuspensionSupportForce(
        final SubLevelSuspensionController.ControllerType controllerType,
        final Vector3d supportForce,
        final double sprungMass,
        final double gravityMagnitude
    ) {
        final double limitG = switch (controllerType) {
            case TRACK -> Math.max(0.0, ABConfigs.SERVER.suspensionPhysics.trackSuspensionForceLimitG.get());
            case PHYS_TRACK, WHEEL, OLEO -> 0.0;
        };
        if (limitG <= 1.0e-6) {
            return;
        }

        final double loadLimit = Math.max(1.0e-6, sprungMass * gravityMagnitude * limitG);
        clampLength(supportForce, loadLimit);
    }

    /**
     * Returns a clamped copy and leaves the input vector as it was.
     */
    private static Vector3d clampCopy(final Vector3dc vector, final double maxLength) {
        final Vector3d copy = new Vector3d(vector);
        clampLength(copy, maxLength);
        return copy;
    }

    private static boolean usesTrackworkProjectedCompressionDelta(
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        return switch (controllerType) {
            case TRACK, PHYS_TRACK, OLEO -> false;
            case WHEEL -> true;
        };
    }

    /**
     * Projects vector onto the unit direction of axis; a near-zero axis gives the zero vector.
     */
    private static Vector3d projectOntoDirection(final Vector3dc axis, final Vector3dc vector) {
        final double axisLengthSquared = axis.lengthSquared();
        if (axisLengthSquared < 1.0e-12) {
            return new Vector3d();
        }

        final Vector3d axisDir = new Vector3d(axis).div(Math.sqrt(axisLengthSquared));
        return axisDir.mul(vector.dot(axisDir));
    }

    /**
     * Scales the vector down to maxLength and keeps its direction; near-zero vectors and vectors
     * already within the limit are left as they are.
     */
    private static void clampLength(final Vector3d vector, final double maxLength) {
        final double lengthSquared = vector.lengthSquared();
        if (lengthSquared < 1.0e-12 || lengthSquared <= maxLength * maxLength) {
            return;
        }

        vector.normalize(maxLength);
    }

    /**
     * Throws IllegalStateException when the id is not in the force group registry.
     */
    private static ForceGroup resolveRegisteredForceGroup(final ResourceLocation forceGroupId) {
        final ForceGroup forceGroup = ForceGroups.REGISTRY.get(forceGroupId);
        if (forceGroup == null) {
            throw new IllegalStateException("Missing registered Sable force group: " + forceGroupId);
        }

        return forceGroup;
    }

    /**
     * Drops impulses whose squared length is below 1e-8, then adds the impulse at the local point
     * through the sub-level's queued group for this force group.
     */
    private static void queuePointImpulse(
        final ServerSubLevel subLevel,
        final ForceGroup forceGroup,
        final Vector3dc localApplicationPoint,
        final Vector3dc localImpulse
    ) {
        if (localImpulse.lengthSquared() < 1.0e-8) {
            return;
        }

        subLevel.getOrCreateQueuedForceGroup(forceGroup)
            .applyAndRecordPointForce(localApplicationPoint, localImpulse);
    }

    /**
     * Casts the center ray and the side rays from createContactSamplePoints, skipping misses.
     * Ground velocity is the mean over hits, hit distance is aggregated from center and sides, and
     * null means no ray hit. With order 2 over flat ground square to the rays, the raised side
     * rays read about r(1 − cos arc) longer, so the minimum keeps the center distance.
     */
    @Nullable
    private static ContactSample raycastGround(
        final Level level,
        final ServerSubLevel subLevel,
        final Vector3dc worldStart,
        final Vector3dc worldDown,
        final double rayLength,
        final Vector3dc contactTangent,
        final double wheelRadius,
        final int order,
        final ContactAggregationMode aggregationMode
    ) {
        if (order <= 0) {
            return raycastGroundSingle(level, subLevel, worldStart, worldDown, rayLength);
        }

        final List<Vector3d> samplePoints = createContactSamplePoints(worldStart, worldDown, contactTangent, wheelRadius, order);

        ContactSample centerSample = null;
        final ArrayList<ContactSample> sideSamples = new ArrayList<>(2);
        Vector3d combinedGroundVelocity = null;
        int validSampleCount = 0;
        for (int i = 0; i < samplePoints.size(); i++) {
            final Vector3d sampleStart = samplePoints.get(i);
            final ContactSample sample = raycastGroundSingle(level, subLevel, sampleStart, worldDown, rayLength);
            if (sample == null) {
                continue;
            }

            // Index 0 is always the center point, so its sample is kept apart from the sides for
            // aggregation.
            if (i == 0) {
                centerSample = sample;
            } else {
                sideSamples.add(sample);
            }

            if (combinedGroundVelocity == null) {
                combinedGroundVelocity = new Vector3d(sample.groundVelocity());
            } else {
                combinedGroundVelocity.add(sample.groundVelocity());
            }
            validSampleCount++;
        }

        if (combinedGroundVelocity == null || validSampleCount == 0) {
            return null;
        }

        // Averages only over rays that hit, so a single moving hit among misses keeps its full
        // velocity.
        if (validSampleCount > 1) {
            combinedGroundVelocity.div(validSampleCount);
        }

        return new ContactSample(
            aggregateContactHitDistance(centerSample, sideSamples, aggregationMode),
            combinedGroundVelocity
        );
    }

    /**
     * Builds the center point plus two side points: for order 1, at ± the configured half-width
     * along the tangent; for order 2, on an arc of the wheel. Any other order gives the center
     * alone.
     */
    private static List<Vector3d> createContactSamplePoints(
        final Vector3dc worldStart,
        final Vector3dc worldDown,
        final Vector3dc contactTangent,
        final double wheelRadius,
        final int order
    ) {
        final ArrayList<Vector3d> points = new ArrayList<>(3);
        points.add(new Vector3d(worldStart));
        if (order == 1) {
            final double contactWidth = Math.max(
                0.0,
                ABConfigs.SERVER.suspensionPhysics.trackContactSampleHalfWidth.get()
            );
            // Negative half-width settings are clamped to zero, which puts all three rays at the
            // same start.
            points.add(new Vector3d(worldStart).fma(-contactWidth, contactTangent));
            points.add(new Vector3d(worldStart).fma(contactWidth, contactTangent));
            return points;
        }

        if (order == 2) {
            // The arc is clamped to 1–89 degrees. Side points move r·sin(arc) along the tangent
            // and r·(1 − cos(arc)) up against worldDown, so radius 1 at 30 degrees gives 0.5
            // sideways and about 0.134 up.
            final double arcRadians =
                Math.toRadians(
                    Mth.clamp(ABConfigs.SERVER.suspensionPhysics.wheelContactSampleArcDegrees.get(), 1.0, 89.0)
                );
            final double lateralFactor = Math.sin(arcRadians);
            final double heightFactor = 1.0 - Math.cos(arcRadians);
            final double contactWidth = lateralFactor * wheelRadius;
            final double heightOverArc = heightFactor * wheelRadius;

            points.add(
                new Vector3d(worldStart)
                    .fma(-contactWidth, contactTangent)
                    .fma(-heightOverArc, worldDown)
            );
            points.add(
                new Vector3d(worldStart)
                    .fma(contactWidth, contactTangent)
                    .fma(-heightOverArc, worldDown)
            );
            return points;
        }

        return points;
    }

    private static double aggregateContactHitDistance(
        @Nullable final ContactSample centerSample,
        final List<ContactSample> sideSamples,
        final ContactAggregationMode aggregationMode
    ) {
        if (aggregationMode == ContactAggregationMode.AGGRESSIVE_MINIMUM) {
            return aggregateContactHitDistanceMinimum(centerSample, sideSamples);
        }

        return aggregateContactHitDistanceStableMedian(centerSample, sideSamples);
    }

    /**
     * When the center ray missed, the start value is infinity, so the nearest side hit wins.
     */
    private static double aggregateContactHitDistanceMinimum(
        @Nullable final ContactSample centerSample,
        final List<ContactSample> sideSamples
    ) {
        double minimum = centerSample == null ? Double.POSITIVE_INFINITY : centerSample.hitDistance();
        for (ContactSample sideSample : sideSamples) {
            minimum = Math.min(minimum, sideSample.hitDistance());
        }
        return minimum;
    }

    /**
     * With all three hits this is the median, computed as sum minus min minus max, so 1.0, 0.8 and
     * 1.4 give 1.0. Two hits are averaged, one hit is used as is, and none gives infinity.
     */
    private static double aggregateContactHitDistanceStableMedian(
        @Nullable final ContactSample centerSample,
        final List<ContactSample> sideSamples
    ) {
        if (centerSample == null) {
            if (sideSamples.isEmpty()) {
                return Double.POSITIVE_INFINITY;
            }

            if (sideSamples.size() == 1) {
                return sideSamples.get(0).hitDistance();
            }

            return 0.5 * (sideSamples.get(0).hitDistance() + sideSamples.get(1).hitDistance());
        }

        final double centerDistance = centerSample.hitDistance();
        if (sideSamples.isEmpty()) {
            return centerDistance;
        }

        if (sideSamples.size() == 1) {
            return 0.5 * (centerDistance + sideSamples.get(0).hitDistance());
        }

        final double sideA = sideSamples.get(0).hitDistance();
        final double sideB = sideSamples.get(1).hitDistance();
        final double min = Math.min(centerDistance, Math.min(sideA, sideB));
        final double max = Math.max(centerDistance, Math.max(sideA, sideB));
        return centerDistance + sideA + sideB - min - max;
    }

    @Nullable
    private static ContactSample raycastGroundSingle(
        final Level level,
        final ServerSubLevel subLevel,
        final Vector3dc worldStart,
        final Vector3dc worldDown,
        final double rayLength
    ) {
        final Vector3d worldEnd = new Vector3d(worldStart).fma(rayLength, worldDown);

        ContactSample closest = raycastGroundSingleMainLevel(level, worldStart, worldEnd);
        final var intersectingSubLevels = Sable.HELPER.getAllIntersecting(
            level,
            new BoundingBox3d(JOMLConversion.toMojang(worldStart), JOMLConversion.toMojang(worldEnd))
        );

        for (final var candidate : intersectingSubLevels) {
            if (candidate == subLevel) {
                continue;
            }

            final ContactSample sample = raycastGroundSingleSubLevel(level, candidate, worldStart, worldEnd);
            if (sample == null) {
                continue;
            }

            // Keeps the closer hit; on a tie the earlier result stays.
            if (closest != null && sample.hitDistance() >= closest.hitDistance()) {
                continue;
            }
            closest = sample;
        }

        return closest;
    }

    @Nullable
    private static ContactSample raycastGroundSingleMainLevel(
        final Level level,
        final Vector3dc worldStart,
        final Vector3dc worldEnd
    ) {
        // Clips against collider shapes only and ignores fluids, with Sable's do-not-project flag
        // set on the context before clipping.
        final ClipContext clipContext = new ClipContext(
            JOMLConversion.toMojang(worldStart),
            JOMLConversion.toMojang(worldEnd),
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            CollisionContext.empty()
        );
        ((ClipContextExtension) clipContext).sable$setDoNotProject(true);

        final BlockHitResult hit = level.clip(clipContext);
        if (hit.getType() == HitResult.Type.MISS) {
            return null;
        }

        final Vector3d hitPos = JOMLConversion.toJOML(hit.getLocation());
        // Main-level ground gets zero velocity; the distance is measured from the ray start.
        return new ContactSample(hitPos.distance(worldStart), new Vector3d());
    }

    @Nullable
    private static ContactSample raycastGroundSingleSubLevel(
        final Level level,
        final SubLevel candidate,
        final Vector3dc worldStart,
        final Vector3dc worldEnd
    ) {
        final Pose3dc pose = resolvePose(level, candidate);
        final Vector3d localStart = pose.transformPositionInverse(worldStart, new Vector3d());
        final Vector3d localEnd = pose.transformPositionInverse(worldEnd, new Vector3d());

        // Skips the candidate unless getContaining maps the local start point back to it.
        if (Sable.HELPER.getContaining(level, localStart) != candidate) {
            return null;
        }

        final ClipContext clipContext = new ClipContext(
            JOMLConversion.toMojang(localStart),
            JOMLConversion.toMojang(localEnd),
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            CollisionContext.empty()
        );
        ((ClipContextExtension) clipContext).sable$setDoNotProject(true);

        final BlockHitResult hit = level.clip(clipContext);
        if (hit.getType() == HitResult.Type.MISS) {
            return null;
        }

        final Vector3d localHit = JOMLConversion.toJOML(hit.getLocation());
        final Vector3d worldHit = pose.transformPosition(localHit, new Vector3d());
        final Vector3d groundVelocity = Sable.HELPER.getVelocity(level, candidate, localHit, new Vector3d());
        return new ContactSample(worldHit.distance(worldStart), groundVelocity);
    }

    /**
     * Prefers the pose the level supplies through LevelPoseProviderExtension and otherwise falls
     * back to the logical pose.
     */
    private static Pose3dc resolvePose(final Level level, final SubLevel subLevel) {
        if (level instanceof LevelPoseProviderExtension poseProvider) {
            return poseProvider.sable$getPose(subLevel);
        }

        return subLevel.logicalPose();
    }

    /**
     * Large blocks are checked before medium ones; an OLEO on any other block counts as medium,
     * and everything else is small.
     */
    private static SizeClass classifySize(
        final Level level,
        final BlockPos pos,
        final SubLevelSuspensionController.ControllerType controllerType
    ) {
        final Block block = level.getBlockState(pos).getBlock();
        if (block instanceof LargeWheelBlock
            || block instanceof LargeSuspensionTrackBlock
            || block instanceof LargePhysEntityTrackBlock) {
            return SizeClass.LARGE;
        }
        if (block instanceof MedWheelBlock
            || block instanceof MedSuspensionTrackBlock
            || block instanceof MedPhysEntityTrackBlock) {
            return SizeClass.MEDIUM;
        }
        if (controllerType == SubLevelSuspensionController.ControllerType.OLEO) {
            return SizeClass.MEDIUM;
        }
        return SizeClass.SMALL;
    }

    private enum SizeClass {
        SMALL,
        MEDIUM,
        LARGE
    }

    /**
     * AGGRESSIVE_MINIMUM takes the shortest hit, while STABLE_MEDIAN combines center and side hits
     * by median or mean.
     */
    private enum ContactAggregationMode {
        AGGRESSIVE_MINIMUM,
        STABLE_MEDIAN
    }

    /**
     * World distance from the ray start to the hit, and the velocity of the surface that was hit.
     */
    private record ContactSample(double hitDistance, Vector3d groundVelocity) {
    }
}
