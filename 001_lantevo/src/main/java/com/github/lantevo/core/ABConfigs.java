/*
 * Declares the mod's server-side settings as a NeoForge ModConfigSpec and registers it with the
 * mod container. A static initializer first builds a Server holder, whose constructor defines each
 * entry on one shared builder. It then freezes that builder into SERVER_SPEC. The entries end up
 * in three sections: tracks, tracks.suspensionPhysics and tracks.blockTuning. The two inner
 * holders are built before the outer section is popped, which is why they nest inside tracks.
 * Callers read settings through the public value handles on SERVER, SERVER.suspensionPhysics and
 * SERVER.blockTuning. register is called from the mod constructor so NeoForge can load the file
 * per world.
 */
package com.github.lantevo.core;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.DoubleValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

public final class ABConfigs {
    /**
     * Holds every value handle. Each handle returns the currently loaded value through get(), so
     * callers should keep the handle and read it at use time rather than caching the number, or
     * they will miss config reloads.
     */
    public static final Server SERVER;
    /**
     * The finished spec handed to NeoForge. It contains only the entries defined on the builder
     * before build() ran.
     */
    public static final ModConfigSpec SERVER_SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Must run before build(), because the constructor pushes sections and defines values on
        // the builder, and build() captures only what has been defined by then.
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();
    }

    private ABConfigs() {
    }

    /**
     * Registers the spec as a SERVER-type config, which NeoForge loads per world on the server and
     * sends to connecting clients.
     */
    public static void register(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
    }

    /**
     * Owns the tracks section. Its constructor opens tracks, defines the drivetrain and
     * entity-push entries, builds the two nested holders inside the section, then closes it.
     */
    public static final class Server {
        /**
         * Stored as tracks.maxTrackRPM. The spec keeps it between 1 and 4096, so readers can rely
         * on a positive integer cap.
         */
        public final IntValue maxTrackRPM;
        public final BooleanValue enableTrackThrow;
        /**
         * Integer search distance, stored as tracks.wheelPairDistance and kept between 1 and 16.
         */
        public final IntValue wheelPairDistance;
        public final BooleanValue wheelRPMPassthrough;
        /**
         * First of four entity-push doubles. Zero is an accepted threshold, and the strength scale
         * has a lower bound of 1.0, so the scale can never be zero.
         */
        public final DoubleValue entityPushSpeedThreshold;
        public final DoubleValue entityPushStrengthBase;
        public final DoubleValue entityPushStrengthScale;
        public final DoubleValue entityPushStrengthMax;
        /**
         * Nested holder whose entries live under tracks.suspensionPhysics.
         */
        public final SuspensionPhysics suspensionPhysics;
        /**
         * Nested holder whose entries live under tracks.blockTuning.
         */
        public final BlockTuning blockTuning;

        private Server(ModConfigSpec.Builder builder) {
            // push opens the tracks section, and every define up to the matching pop lands under
            // it, including both nested holders' sections.
            builder.comment("Tracked drivetrain settings").push("tracks");
            this.maxTrackRPM = builder
                    .comment("Maximum allowed RPM for track blocks and wheels.")
                    .defineInRange("maxTrackRPM", 256, 1, 4096);
            this.enableTrackThrow = builder
                    .comment("Whether explosions or removing a track block should throw the connected belt.")
                    .define("enableTrackThrow", true);
            this.wheelPairDistance = builder
                    .comment("Maximum search distance used to pair wheels for mirrored offset adjustment.")
                    .defineInRange("wheelPairDistance", 8, 1, 16);
            this.wheelRPMPassthrough = builder
                    .comment("Whether wheel blocks can pass rotation through their rear side when the front is connected.")
                    .define("wheelRPMPassthrough", true);
            this.entityPushSpeedThreshold = builder
                    .comment("Minimum absolute RPM before moving track contact points push nearby entities.")
                    .defineInRange("entityPushSpeedThreshold", 8.0, 0.0, 1024.0);
            this.entityPushStrengthBase = builder
                    .comment("Base horizontal push strength applied by moving tracks.")
                    .defineInRange("entityPushStrengthBase", 0.05, 0.0, 1.0);
            this.entityPushStrengthScale = builder
                    .comment("Extra push strength gained per RPM when moving tracks push entities.")
                    .defineInRange("entityPushStrengthScale", 512.0, 1.0, 8192.0);
            this.entityPushStrengthMax = builder
                    .comment("Maximum horizontal push strength applied by moving tracks.")
                    .defineInRange("entityPushStrengthMax", 0.18, 0.0, 2.0);
            // Built before pop so their sections nest inside tracks. Moving these after pop would
            // move their keys to the top level, and entries already in existing files would no
            // longer match.
            this.suspensionPhysics = new SuspensionPhysics(builder);
            this.blockTuning = new BlockTuning(builder);
            builder.pop();
        }

        /**
         * Force, traction, clamping, damping and contact-sampling tuning under
         * tracks.suspensionPhysics. Of its 29 handles, controllerTiltAffectsPhysics is the only
         * boolean and the rest are doubles.
         */
        public static final class SuspensionPhysics {
            public final DoubleValue wheelSpringForceCoefficient;
            public final DoubleValue wheelDampingForceCoefficient;
            public final DoubleValue trackSpringForceCoefficient;
            public final DoubleValue trackDampingForceCoefficient;
            public final DoubleValue suspensionDampingForceLimitG;
            public final DoubleValue trackSuspensionForceLimitG;
            public final DoubleValue wheelLowCompressionNonlinearWindowRatio;
            public final DoubleValue wheelLowCompressionNonlinearExponent;
            public final DoubleValue trackLowCompressionNonlinearWindowRatio;
            public final DoubleValue trackLowCompressionNonlinearExponent;
            public final DoubleValue wheelTractionScale;
            public final DoubleValue trackTractionScale;
            public final DoubleValue physTrackTractionScale;
            public final DoubleValue oleoTractionScale;
            public final DoubleValue physTrackDriveSlipScale;
            public final DoubleValue maxAccelerationG;
            public final DoubleValue staticLinearVelocityDeadzone;
            public final DoubleValue staticAngularVelocityDeadzone;
            public final DoubleValue staticLockLinearVelocityThreshold;
            public final DoubleValue staticLockAngularVelocityThreshold;
            public final BooleanValue controllerTiltAffectsPhysics;
            public final DoubleValue trackContactSampleHalfWidth;
            public final DoubleValue wheelContactSampleArcDegrees;
            public final DoubleValue parkingAssistVerticalDamping;
            public final DoubleValue parkingAssistPitchRollDamping;
            public final DoubleValue equalLengthCouplingStiffness;
            public final DoubleValue equalLengthCouplingDamping;
            public final DoubleValue equalLengthGroundHeightTolerance;
            public final DoubleValue equalLengthPairingTolerance;

            /**
             * Opens suspensionPhysics inside tracks, because the enclosing Server constructor has
             * not popped yet.
             */
            private SuspensionPhysics(ModConfigSpec.Builder builder) {
                builder.comment("Physics coefficients used by the Trackwork-style suspension port.").push("suspensionPhysics");
                // The four spring and damping coefficients all have a lower bound of 0.0, so a
                // config may set any of them to zero. The upper bound is 64 for spring and 32 for
                // damping.
                this.wheelSpringForceCoefficient = builder
                        .comment("Legacy multiplier applied on top of the physically-derived wheel spring rate.")
                        .defineInRange("wheelSpringForceCoefficient", 3.2D, 0.0D, 64.0D);
                this.wheelDampingForceCoefficient = builder
                        .comment("Legacy multiplier applied on top of the physically-derived wheel damping rate.")
                        .defineInRange("wheelDampingForceCoefficient", 2.7D, 0.0D, 32.0D);
                this.trackSpringForceCoefficient = builder
                        .comment("Legacy multiplier applied on top of the physically-derived track spring rate.")
                        .defineInRange("trackSpringForceCoefficient", 0.4D, 0.0D, 64.0D);
                this.trackDampingForceCoefficient = builder
                        .comment("Legacy multiplier applied on top of the physically-derived track damping rate.")
                        .defineInRange("trackDampingForceCoefficient", 0.15D, 0.0D, 32.0D);
                // Both force limits are multiples of a node's gravity load. With defaults, damping
                // is capped at 0.5 of the load and total track support at 3.0, so a node carrying
                // a load of 1000 gets 500 and 3000.
                this.suspensionDampingForceLimitG = builder
                        .comment("Maximum suspension damping force magnitude per node, expressed as a multiple of the node's effective gravity load.")
                        .defineInRange("suspensionDampingForceLimitG", 0.5D, 0.0D, 16.0D);
                this.trackSuspensionForceLimitG = builder
                        .comment("Maximum total suspension support force magnitude applied by each grounded suspension-track node, expressed as a multiple of that node's allocated sprung gravity load.")
                        .defineInRange("trackSuspensionForceLimitG", 3.0D, 0.0D, 16.0D);
                // Window ratio and exponent come in wheel and track pairs. Ratios are bounded to
                // 0..1 as fractions of travel, and exponents cannot go below 1.0. Wheels default
                // to a narrow 0.18 window, tracks to 0.714.
                this.wheelLowCompressionNonlinearWindowRatio = builder
                        .comment("Portion of wheel suspension travel near first contact that uses a softened nonlinear compression curve before blending back to linear spring travel.")
                        .defineInRange("wheelLowCompressionNonlinearWindowRatio", 0.18D, 0.0D, 1.0D);
                this.wheelLowCompressionNonlinearExponent = builder
                        .comment("Exponent used inside the wheel low-compression nonlinear window. Values above 1 soften the initial force buildup.")
                        .defineInRange("wheelLowCompressionNonlinearExponent", 1.8D, 1.0D, 8.0D);
                this.trackLowCompressionNonlinearWindowRatio = builder
                        .comment("Portion of track suspension travel near first contact that uses a softened nonlinear compression curve before blending back to linear spring travel.")
                        .defineInRange("trackLowCompressionNonlinearWindowRatio", 0.714D, 0.0D, 1.0D);
                this.trackLowCompressionNonlinearExponent = builder
                        .comment("Exponent used inside the track low-compression nonlinear window. Values above 1 soften the initial force buildup.")
                        .defineInRange("trackLowCompressionNonlinearExponent", 1.55D, 1.0D, 8.0D);
                // Traction multipliers per block family, each kept within 0..16. The default of
                // 1.0 leaves traction unscaled, while suspension tracks default slightly lower at
                // 0.85.
                this.wheelTractionScale = builder.comment("Global traction multiplier for simple wheels.")
                        .defineInRange("wheelTractionScale", 1.0D, 0.0D, 16.0D);
                this.trackTractionScale = builder.comment("Global traction multiplier for suspension tracks.")
                        .defineInRange("trackTractionScale", 0.85D, 0.0D, 16.0D);
                this.physTrackTractionScale = builder.comment("Global traction multiplier for phys tracks.")
                        .defineInRange("physTrackTractionScale", 1.0D, 0.0D, 16.0D);
                this.oleoTractionScale = builder.comment("Global traction multiplier for oleo wheels.")
                        .defineInRange("oleoTractionScale", 1.0D, 0.0D, 16.0D);
                // Separate from physTrackTractionScale. This value scales only the drive-slip
                // force of phys tracks and defaults to 0.4.
                this.physTrackDriveSlipScale = builder.comment("Additional drive-slip force scale applied by phys tracks.")
                        .defineInRange("physTrackDriveSlipScale", 0.4D, 0.0D, 16.0D);
                // The lower bound of 0.1 keeps the acceleration clamp strictly positive, so a
                // config cannot disable force limiting by setting zero.
                this.maxAccelerationG = builder
                        .comment("Maximum allowed acceleration clamp, in Gs, before wheel and track forces are limited.")
                        .defineInRange("maxAccelerationG", 2.0D, 0.1D, 64.0D);
                // By default the deadzones (0.12) sit below the lock thresholds (0.18). The spec
                // does not enforce this order, so a config can set a deadzone above its matching
                // threshold.
                this.staticLinearVelocityDeadzone = builder.comment("Linear-velocity deadzone for static ground damping.")
                        .defineInRange("staticLinearVelocityDeadzone", 0.12D, 0.0D, 8.0D);
                this.staticAngularVelocityDeadzone = builder.comment("Angular-velocity deadzone for static ground damping.")
                        .defineInRange("staticAngularVelocityDeadzone", 0.12D, 0.0D, 8.0D);
                // Linear and angular lock thresholds are independent entries with identical ranges
                // and defaults.
                this.staticLockLinearVelocityThreshold = builder.comment("Linear-velocity threshold for the residual-motion lock.")
                        .defineInRange("staticLockLinearVelocityThreshold", 0.18D, 0.0D, 8.0D);
                this.staticLockAngularVelocityThreshold = builder.comment("Angular-velocity threshold for the residual-motion lock.")
                        .defineInRange("staticLockAngularVelocityThreshold", 0.18D, 0.0D, 8.0D);
                // The only non-numeric entry in this section.
                this.controllerTiltAffectsPhysics = builder.comment("Whether Track Adjuster X/Z tilt should bias per-node spring scale. Disabled by default under Sable to avoid persistent side-to-side ride-height bias on symmetric vehicles.")
                        .define("controllerTiltAffectsPhysics", true);
                // Bounded to 0..2 blocks. At 0.0 the lateral contact patch has no width.
                this.trackContactSampleHalfWidth = builder
                        .comment("Half-width of the lateral three-point contact patch used by suspension tracks and phys tracks, in blocks. Lower values reduce one-sided early hits on edges.")
                        .defineInRange("trackContactSampleHalfWidth", 0.38D, 0.0D, 2.0D);
                // Bounded to 1..89 degrees, so side samples stay strictly between the bottom of
                // the tire and a quarter turn from it.
                this.wheelContactSampleArcDegrees = builder
                        .comment("Arc angle in degrees used for left/right wheel contact samples. Lower values keep side samples closer to the bottom of the tire and reduce aggressive edge catching.")
                        .defineInRange("wheelContactSampleArcDegrees", 30.0D, 1.0D, 89.0D);
                // The two parking-assist values split the extra settling damping into a vertical
                // part (default 3.5) and a pitch/roll part (default 2.0).
                this.parkingAssistVerticalDamping = builder.comment("Extra vertical damping used only while grounded, idle and nearly static to help vehicles settle faster.")
                        .defineInRange("parkingAssistVerticalDamping", 3.5D, 0.0D, 64.0D);
                this.parkingAssistPitchRollDamping = builder.comment("Extra pitch/roll damping used only while grounded, idle and nearly static to help vehicles settle faster.")
                        .defineInRange("parkingAssistPitchRollDamping", 2.0D, 0.0D, 64.0D);
                // Four entries govern left/right coupling. Stiffness and damping set its strength,
                // while the two tolerances decide which node pairs take part: one by local ground
                // height, one by forward position.
                this.equalLengthCouplingStiffness = builder.comment("Elastic left/right coupling strength that encourages paired tracks or wheels to settle toward equal suspension length when both sides contact nearly the same ground height.")
                        .defineInRange("equalLengthCouplingStiffness", 0.45D, 0.0D, 8.0D);
                this.equalLengthCouplingDamping = builder.comment("Damping applied to the left/right equal-length coupling term to suppress oscillation while both sides are being equalized.")
                        .defineInRange("equalLengthCouplingDamping", 0.35D, 0.0D, 8.0D);
                this.equalLengthGroundHeightTolerance = builder.comment("Maximum local ground-height difference between paired nodes before equal-length coupling is disabled.")
                        .defineInRange("equalLengthGroundHeightTolerance", 0.08D, 0.0D, 2.0D);
                this.equalLengthPairingTolerance = builder.comment("Maximum forward-position mismatch allowed when pairing left and right nodes for equal-length coupling.")
                        .defineInRange("equalLengthPairingTolerance", 0.75D, 0.0D, 4.0D);
                // Closes suspensionPhysics and returns the builder to tracks, so that
                // BlockTuning's push opens a sibling section rather than a child of this one.
                builder.pop();
            }
        }

        /**
         * Default suspension travel for each block variant under tracks.blockTuning. Every entry
         * shares the range 0.05 to 8.0, so a configured travel is never zero or negative.
         */
        public static final class BlockTuning {
            public final DoubleValue smallSimpleWheelSuspensionTravel;
            public final DoubleValue simpleWheelSuspensionTravel;
            public final DoubleValue medSimpleWheelSuspensionTravel;
            public final DoubleValue largeSimpleWheelSuspensionTravel;
            public final DoubleValue suspensionTrackSuspensionTravel;
            public final DoubleValue medSuspensionTrackSuspensionTravel;
            public final DoubleValue largeSuspensionTrackSuspensionTravel;
            public final DoubleValue physTrackSuspensionTravel;
            public final DoubleValue medPhysTrackSuspensionTravel;
            public final DoubleValue largePhysTrackSuspensionTravel;
            public final DoubleValue oleoWheelSuspensionTravel;

            private BlockTuning(ModConfigSpec.Builder builder) {
                builder.comment("Per-block default suspension travel values. These are synced from the server and applied to all matching Trackwork-derived blocks.").push("blockTuning");
                // Within each family the defaults grow with block size. Simple wheels go 1.0 for
                // small, 1.5 for normal and medium, 2.0 for large. Phys tracks go 0.5, 0.75 and
                // 1.0.
                this.smallSimpleWheelSuspensionTravel = builder.comment("Default suspension travel for small simple wheels.")
                        .defineInRange("smallSimpleWheelSuspensionTravel", 1.0D, 0.05D, 8.0D);
                this.simpleWheelSuspensionTravel = builder.comment("Default suspension travel for simple wheels.")
                        .defineInRange("simpleWheelSuspensionTravel", 1.5D, 0.05D, 8.0D);
                this.medSimpleWheelSuspensionTravel = builder.comment("Default suspension travel for medium simple wheels.")
                        .defineInRange("medSimpleWheelSuspensionTravel", 1.5D, 0.05D, 8.0D);
                this.largeSimpleWheelSuspensionTravel = builder.comment("Default suspension travel for large simple wheels.")
                        .defineInRange("largeSimpleWheelSuspensionTravel", 2.0D, 0.05D, 8.0D);
                this.suspensionTrackSuspensionTravel = builder.comment("Default suspension travel for suspension tracks.")
                        .defineInRange("suspensionTrackSuspensionTravel", 1.5D, 0.05D, 8.0D);
                this.medSuspensionTrackSuspensionTravel = builder.comment("Default suspension travel for medium suspension tracks.")
                        .defineInRange("medSuspensionTrackSuspensionTravel", 1.5D, 0.05D, 8.0D);
                this.largeSuspensionTrackSuspensionTravel = builder.comment("Default suspension travel for large suspension tracks.")
                        .defineInRange("largeSuspensionTrackSuspensionTravel", 2.0D, 0.05D, 8.0D);
                this.physTrackSuspensionTravel = builder.comment("Default suspension travel for phys tracks.")
                        .defineInRange("physTrackSuspensionTravel", 0.5D, 0.05D, 8.0D);
                this.medPhysTrackSuspensionTravel = builder.comment("Default suspension travel for medium phys tracks.")
                        .defineInRange("medPhysTrackSuspensionTravel", 0.75D, 0.05D, 8.0D);
                this.largePhysTrackSuspensionTravel = builder.comment("Default suspension travel for large phys tracks.")
                        .defineInRange("largePhysTrackSuspensionTravel", 1.0D, 0.05D, 8.0D);
                this.oleoWheelSuspensionTravel = builder.comment("Default suspension travel for oleo wheels.")
                        .defineInRange("oleoWheelSuspensionTravel", 1.5D, 0.05D, 8.0D);
                // Closes blockTuning so the pop in Server closes tracks. push and pop calls must
                // stay balanced for keys to land in their intended sections.
                builder.pop();
            }
        }
    }
}
