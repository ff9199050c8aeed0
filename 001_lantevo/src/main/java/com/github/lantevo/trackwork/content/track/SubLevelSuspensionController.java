/*
 * Holds per-sub-level suspension settings (two tilt values, a ride-height scale and three
 * stiffness values) and turns them into per-block suspension samples. State is loaded lazily from
 * the sub-level's user data tag into a static cache keyed by UUID. Every change goes through
 * setState, which clamps, caches and writes it back, so memory and saved data match. sample
 * combines the state, the sub-level's centre of mass and a block position into a ride offset,
 * travel, spring scale and stiffness, and an older root tag is migrated to the current one the
 * first time it is read.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3dc;

@SuppressWarnings("UnstableApiUsage")
public final class SubLevelSuspensionController {
    private static final String ROOT_TAG = "AeroNoHorizonTrackController";
    private static final String LEGACY_ROOT_TAG = "AeroBeyondTrackController";
    private static final String SCALE_TAG = "SuspensionScale";
    private static final String TILT_X_TAG = "TiltX";
    private static final String TILT_Z_TAG = "TiltZ";
    private static final String TRACK_STIFFNESS_TAG = "TrackStiffness";
    private static final String WHEEL_STIFFNESS_TAG = "WheelStiffness";
    private static final String OLEO_STIFFNESS_TAG = "OleoStiffness";

    public static final float MIN_TILT = -1.0f;
    public static final float MAX_TILT = 1.0f;
    public static final float MIN_SUSPENSION_SCALE = 0.1f;
    public static final float MAX_SUSPENSION_SCALE = 1.0f;
    public static final float MIN_STIFFNESS = 1.0f;
    public static final float MAX_STIFFNESS = 16.0f;

    private static final Map<UUID, State> SERVER_CACHE = new ConcurrentHashMap<>();

    private SubLevelSuspensionController() {
    }

    public static State getState(ServerSubLevel subLevel) {
        // The first call for a UUID reads saved data; later calls return the cached record without
        // touching the tag.
        return SERVER_CACHE.computeIfAbsent(subLevel.getUniqueId(), ignored -> loadState(subLevel));
    }

    public static State applyAdjustment(ServerSubLevel subLevel, Direction.Axis axis, float speed) {
        State state = getState(subLevel);
        float tiltX = state.tiltX();
        float suspensionScale = state.suspensionScale();
        float tiltZ = state.tiltZ();

        switch (axis) {
            // Tilt moves by speed/4000, so a speed of 400 adds 0.1; the Y axis divides by 20000
            // instead, so the same speed adds only 0.02 to the scale.
            case X -> tiltX = Mth.clamp(tiltX + speed / 4000.0f, MIN_TILT, MAX_TILT);
            case Y -> suspensionScale = Mth.clamp(suspensionScale + speed / 20000.0f, MIN_SUSPENSION_SCALE, MAX_SUSPENSION_SCALE);
            case Z -> tiltZ = Mth.clamp(tiltZ + speed / 4000.0f, MIN_TILT, MAX_TILT);
        }

        return setState(subLevel, new State(tiltX, suspensionScale, tiltZ, state.trackStiffness(), state.wheelStiffness(), state.oleoStiffness()));
    }

    public static State resetAdjustments(ServerSubLevel subLevel) {
        State state = getState(subLevel);
        // Only tilt and ride scale return to their defaults; the three stiffness values are kept.
        return setState(subLevel, new State(0.0f, 1.0f, 0.0f, state.trackStiffness(), state.wheelStiffness(), state.oleoStiffness()));
    }

    public static State adjustStiffness(ServerSubLevel subLevel, ControllerType type, float delta) {
        State s = getState(subLevel);
        return switch (type) {
            case TRACK -> setState(subLevel, new State(s.tiltX(), s.suspensionScale(), s.tiltZ(), Mth.clamp(s.trackStiffness() + delta, MIN_STIFFNESS, MAX_STIFFNESS), s.wheelStiffness(), s.oleoStiffness()));
            case WHEEL -> setState(subLevel, new State(s.tiltX(), s.suspensionScale(), s.tiltZ(), s.trackStiffness(), Mth.clamp(s.wheelStiffness() + delta, MIN_STIFFNESS, MAX_STIFFNESS), s.oleoStiffness()));
            case OLEO -> setState(subLevel, new State(s.tiltX(), s.suspensionScale(), s.tiltZ(), s.trackStiffness(), s.wheelStiffness(), Mth.clamp(s.oleoStiffness() + delta, MIN_STIFFNESS, MAX_STIFFNESS)));
            // PHYS_TRACK has no stored stiffness, so the state is returned unchanged and nothing
            // is written.
            case PHYS_TRACK -> s;
        };
    }

    public static State resetTilt(ServerSubLevel subLevel) {
        State state = getState(subLevel);
        return setState(subLevel, new State(0.0f, state.suspensionScale(), 0.0f, state.trackStiffness(), state.wheelStiffness(), state.oleoStiffness()));
    }

    public static Sample sample(ServerSubLevel subLevel, BlockPos pos, float baseTravel, ControllerType type) {
        Vector3dc centerOfMass = subLevel.getMassTracker() != null ? subLevel.getMassTracker().getCenterOfMass() : null;
        return sample(getState(subLevel), centerOfMass, pos, baseTravel, type);
    }

    public static Sample sample(State state, @Nullable Vector3dc centerOfMass, BlockPos pos, float baseTravel, ControllerType type) {
        // PHYS_TRACK ignores every setting: it gets no ride offset, a neutral spring and
        // stiffness, and travel equal to baseTravel with a 0.1 floor.
        if (type == ControllerType.PHYS_TRACK) {
            float effectiveTravel = Math.max(0.1f, baseTravel);
            return new Sample(0.0f, effectiveTravel, 1.0f, 1.0f);
        }

        float tilt = ABConfigs.SERVER.suspensionPhysics.controllerTiltAffectsPhysics.get()
                ? computeTilt(state, centerOfMass, pos)
                : 0.0f;

        float stiffness = state.stiffness(type);
        float stiffnessScale = computeSuspensionScaleFromStiffness(stiffness);
        // With normalized state, both the rounded scale and the stiffness factor are at most 1.
        // Example: scale 0.5 and stiffness 1 give 0.5; with baseTravel 1, visualScale is 0.5, the
        // offset is round((0.5-1)*0.5) = -0.25 and the travel is 0.5.
        float effectiveScale = roundToSixteenth(state.suspensionScale()) * stiffnessScale;
        float visualScale = Mth.clamp(baseTravel * 0.50f, 0.25f, 0.75f);
        float visualRideOffset = roundToSixteenth(Mth.clamp((effectiveScale - 1.0f) * visualScale, -0.50f, 0.75f));

        float effectiveTravel = Math.max(0.1f, baseTravel * effectiveScale);
        // With normalized tilts the sum lies between -2 and 2; the clamp keeps the spring factor
        // between 0.1 and 2, so a block never gets a zero or negative spring.
        float springScale = Mth.clamp(1.0f + tilt, 0.1f, 2.0f);

        return new Sample(visualRideOffset, effectiveTravel, springScale, stiffness);
    }

    private static float computeTilt(State state, @Nullable Vector3dc centerOfMass, BlockPos pos) {
        if (centerOfMass == null) return 0.0f;
        // Offsets are measured from the block's centre, hence the +0.5.
        double relX = pos.getX() + 0.5 - centerOfMass.x();
        double relZ = pos.getZ() + 0.5 - centerOfMass.z();
        // Only the side of the centre of mass matters, not the distance. For example, relX 2 and
        // relZ -1 with tiltZ 0.3 and tiltX 0.2 give 0.3 - 0.2 = 0.1, which becomes a spring scale
        // of 1.1.
        return sign(relX) * state.tiltZ() + sign(relZ) * state.tiltX();
    }

    private static float sign(double value) {
        // The dead band of 1e-4 means a block lined up with the centre of mass on an axis gets no
        // tilt from that axis.
        if (value > 1.0E-4) return 1.0f;
        if (value < -1.0E-4) return -1.0f;
        return 0.0f;
    }

    private static float roundToSixteenth(float value) {
        // Snaps to steps of 1/16; for example, 0.53 becomes 8/16 = 0.5.
        return Math.round(value * 16.0f) / 16.0f;
    }

    private static State setState(ServerSubLevel subLevel, State state) {
        // Normalizing before caching keeps every cached and saved value inside the public MIN/MAX
        // bounds.
        State normalized = state.normalized();
        SERVER_CACHE.put(subLevel.getUniqueId(), normalized);
        persistState(subLevel, normalized);
        return normalized;
    }

    private static State loadState(ServerSubLevel subLevel) {
        CompoundTag userData = subLevel.getUserDataTag();
        if (userData == null) return State.DEFAULT;

        boolean hasCurrentTag = userData.contains(ROOT_TAG, Tag.TAG_COMPOUND);
        boolean hasLegacyTag = userData.contains(LEGACY_ROOT_TAG, Tag.TAG_COMPOUND);
        if (!hasCurrentTag && !hasLegacyTag) {
            return State.DEFAULT;
        }

        // The current tag wins when both tags exist; only data that holds just the legacy tag is
        // migrated.
        boolean migratingLegacy = !hasCurrentTag && hasLegacyTag;
        CompoundTag tag = userData.getCompound(migratingLegacy ? LEGACY_ROOT_TAG : ROOT_TAG);
        // Tilt stored under the legacy tag is discarded on migration.
        State state = new State(
                migratingLegacy ? 0.0f : (tag.contains(TILT_X_TAG) ? tag.getFloat(TILT_X_TAG) : 0.0f),
                tag.contains(SCALE_TAG) ? tag.getFloat(SCALE_TAG) : 1.0f,
                migratingLegacy ? 0.0f : (tag.contains(TILT_Z_TAG) ? tag.getFloat(TILT_Z_TAG) : 0.0f),
                tag.contains(TRACK_STIFFNESS_TAG) ? tag.getFloat(TRACK_STIFFNESS_TAG) : 1.0f,
                tag.contains(WHEEL_STIFFNESS_TAG) ? tag.getFloat(WHEEL_STIFFNESS_TAG) : 1.0f,
                tag.contains(OLEO_STIFFNESS_TAG) ? tag.getFloat(OLEO_STIFFNESS_TAG) : 1.0f
        ).normalized();
        if (migratingLegacy) {
            // Writing straight away stores the migrated values under the current tag and removes
            // the legacy one, so later loads skip this branch.
            persistState(subLevel, state);
        }
        return state;
    }

    private static void persistState(ServerSubLevel subLevel, State state) {
        // Existing user data is kept and only the controller's compound is replaced, so other
        // entries in the tag survive.
        CompoundTag root = subLevel.getUserDataTag() != null ? subLevel.getUserDataTag() : new CompoundTag();
        CompoundTag tag = new CompoundTag();
        tag.putFloat(TILT_X_TAG, state.tiltX());
        tag.putFloat(SCALE_TAG, state.suspensionScale());
        tag.putFloat(TILT_Z_TAG, state.tiltZ());
        tag.putFloat(TRACK_STIFFNESS_TAG, state.trackStiffness());
        tag.putFloat(WHEEL_STIFFNESS_TAG, state.wheelStiffness());
        tag.putFloat(OLEO_STIFFNESS_TAG, state.oleoStiffness());
        if (!LEGACY_ROOT_TAG.equals(ROOT_TAG)) {
            root.remove(LEGACY_ROOT_TAG);
        }
        root.put(ROOT_TAG, tag);
        subLevel.setUserDataTag(root);
    }

    public static float computeSuspensionScaleFromStiffness(float stiffness) {
        float s = Mth.clamp(stiffness, MIN_STIFFNESS, MAX_STIFFNESS);
        // Stiffness 1 gives (9+1/1)/10 = 1.0 and stiffness 16 gives (9+1/31)/10 ≈ 0.903, so
        // raising stiffness shrinks travel by at most about a tenth.
        return (9.0f + 1.0f / (s * 2.0f - 1.0f)) / 10.0f;
    }

    public record State(float tiltX, float suspensionScale, float tiltZ, float trackStiffness, float wheelStiffness, float oleoStiffness) {
        /**
         * Defaults are no tilt, full ride scale and minimum stiffness on every controller type.
         */
        public static final State DEFAULT = new State(0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f);

        public State normalized() {
            return new State(
                    Mth.clamp(tiltX, MIN_TILT, MAX_TILT),
                    Mth.clamp(suspensionScale, MIN_SUSPENSION_SCALE, MAX_SUSPENSION_SCALE),
                    Mth.clamp(tiltZ, MIN_TILT, MAX_TILT),
                    Mth.clamp(trackStiffness, MIN_STIFFNESS, MAX_STIFFNESS),
                    Mth.clamp(wheelStiffness, MIN_STIFFNESS, MAX_STIFFNESS),
                    Mth.clamp(oleoStiffness, MIN_STIFFNESS, MAX_STIFFNESS)
            );
        }

        public float stiffness(ControllerType type) {
            return switch (type) {
                case TRACK -> trackStiffness;
                case PHYS_TRACK -> 1.0f;
                case WHEEL -> wheelStiffness;
                case OLEO -> oleoStiffness;
            };
        }
    }

    /**
     * Both branches of sample produce a visualRideHeightOffset snapped to 1/16 and an
     * effectiveSuspensionTravel of at least 0.1.
     */
    public record Sample(float visualRideHeightOffset, float effectiveSuspensionTravel, float springScale, float stiffness) {
    }

    public enum ControllerType {
        TRACK,
        PHYS_TRACK,
        WHEEL,
        OLEO
    }
}
