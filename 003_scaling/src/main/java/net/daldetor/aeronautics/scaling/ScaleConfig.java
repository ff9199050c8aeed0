/*
 * Holds the add-on's common configuration as one NeoForge ModConfigSpec, built once in a static
 * initializer, plus typed static accessors that the rest of the mod reads. The static block
 * declares every key under five sections: scale, physics, compat, render and blueprint. It assigns
 * SPEC last, and the mod constructor registers SPEC as a COMMON config. Most accessors go through
 * one of three read helpers, which return the matching default until the spec reports it is
 * loaded, so callers may ask at any time, including during mod construction. Some accessors return
 * constants and read no key at all.
 */
package net.daldetor.aeronautics.scaling;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The scaling add-on's common config, stored under {@code config/} in the game directory.
 * <p>
 * Note: {@link #physicsScaling()} always reports {@code true}; the {@code enablePhysicsScaling}
 * key is only kept for config-file compatibility.
 */
public final class ScaleConfig {
    /**
     * Built spec, assigned only at the end of the static block; its isLoaded() state decides
     * whether the read helpers return the file's value or the fallback.
     */
    public static final ModConfigSpec SPEC;

    // Defaults (also used as fallbacks before the config is loaded).
    private static final double DEFAULT_MIN = 1.0 / 16.0;
    /**
     * DEFAULT_MAX is the reciprocal of DEFAULT_MIN (16 against 0.0625), so the default range
     * shrinks and enlarges by the same sixteen-fold factor around a scale of 1.
     */
    private static final double DEFAULT_MAX = 16.0;
    /**
     * These defaults serve twice, as the define() defaults in the static block and as the
     * fallbacks the read helpers return before loading, so both paths report the same value.
     */
    private static final double DEFAULT_STEP = 0.1;
    private static final boolean DEFAULT_PHYSICS_SCALING = true;
    private static final boolean DEFAULT_SCALE_BLOCK_VALUES = true;
    /**
     * For comparison, 64 is 4 cubed, while the 1/4096 quoted on the key for a 1/16 shrink is 1/16
     * cubed.
     */
    private static final double DEFAULT_CONSTRAINED_MASS_RATIO_LIMIT = 64.0;
    private static final boolean DEFAULT_WELD_POINT_GRID_SCALES = true;
    private static final boolean DEFAULT_RENDER_CULLING = true;
    private static final boolean DEFAULT_DISTANT_DETAIL_REDUCTION = true;
    private static final double DEFAULT_DISTANT_DETAIL_DISTANCE = 96.0;
    private static final boolean DEFAULT_BLUEPRINT_SCALE_TOOLTIP = true;
    /**
     * The budget is shared by all structures per tick; the key accepts 0 to 64.
     */
    private static final int DEFAULT_SYNC_REBUILD_BUDGET = 4;
    private static final boolean DEFAULT_SILENCE_COMPILE_WARNINGS = true;
    private static final boolean DEFAULT_STAGING_RING_FIX = true;
    private static final int DEFAULT_PERSPECTIVE_SWITCH_DEBOUNCE = 10;
    private static final boolean DEFAULT_CHEAP_SUB_LEVEL_BIOME = true;
    /**
     * A divisor of 1 keeps every ambient sample, and the key's lower bound is also 1, so the
     * stored value can never reach zero.
     */
    private static final int DEFAULT_SUB_LEVEL_AMBIENT_DIVISOR = 1;
    private static final boolean DEFAULT_SHADOW_PASS_CULL = true;
    /**
     * Example against this default: a structure at scale 0.1 is below 0.2 and has its shadow draw
     * skipped, while one at 0.5 is not.
     */
    private static final double DEFAULT_SHADOW_PASS_MIN_SCALE = 0.2;
    private static final double DEFAULT_SHADOW_PASS_DISTANCE = 64.0;
    private static final boolean DEFAULT_BLOCK_ENTITY_LOD = true;
    /**
     * 0.05 is one twentieth of full size: a structure at the 1/16 minimum (0.0625) still keeps its
     * block entities, while a threshold raised to 0.1 would drop them.
     */
    private static final double DEFAULT_BLOCK_ENTITY_LOD_SCALE = 0.05;
    /**
     * Applies only together with the out-of-frustum condition described on the key; a structure in
     * view keeps its block entities at any distance.
     */
    private static final double DEFAULT_BLOCK_ENTITY_LOD_DISTANCE = 32.0;

    // Config values (built in the static block; read through the accessors).
    private static final ModConfigSpec.DoubleValue MIN_SCALE;
    private static final ModConfigSpec.DoubleValue MAX_SCALE;
    private static final ModConfigSpec.DoubleValue STEP;
    private static final ModConfigSpec.BooleanValue PHYSICS_SCALING;
    /**
     * Defined with the literal true rather than a DEFAULT_ constant; scaleConnectedChain() repeats
     * that literal as its fallback, so the two must change together.
     */
    private static final ModConfigSpec.BooleanValue SCALE_CONNECTED_CHAIN;
    private static final ModConfigSpec.BooleanValue SCALE_BLOCK_VALUES;
    /**
     * A DoubleValue, so fractional caps such as 2.5 are accepted, not only whole ratios.
     */
    private static final ModConfigSpec.DoubleValue CONSTRAINED_MASS_RATIO_LIMIT;
    private static final ModConfigSpec.BooleanValue WELD_POINT_GRID_SCALES;
    private static final ModConfigSpec.BooleanValue RENDER_CULLING;
    private static final ModConfigSpec.BooleanValue DISTANT_DETAIL_REDUCTION;
    private static final ModConfigSpec.DoubleValue DISTANT_DETAIL_DISTANCE;
    private static final ModConfigSpec.BooleanValue BLUEPRINT_SCALE_TOOLTIP;
    /**
     * IntValue handles return a boxed Integer from get(), which readInt unboxes.
     */
    private static final ModConfigSpec.IntValue SYNC_REBUILD_BUDGET;
    private static final ModConfigSpec.BooleanValue SILENCE_COMPILE_WARNINGS;
    private static final ModConfigSpec.BooleanValue STAGING_RING_FIX;
    private static final ModConfigSpec.IntValue PERSPECTIVE_SWITCH_DEBOUNCE;
    private static final ModConfigSpec.BooleanValue CHEAP_SUB_LEVEL_BIOME;
    private static final ModConfigSpec.IntValue SUB_LEVEL_AMBIENT_DIVISOR;
    private static final ModConfigSpec.BooleanValue SHADOW_PASS_CULL;
    private static final ModConfigSpec.DoubleValue SHADOW_PASS_MIN_SCALE;
    private static final ModConfigSpec.DoubleValue SHADOW_PASS_DISTANCE;
    private static final ModConfigSpec.BooleanValue BLOCK_ENTITY_LOD;
    private static final ModConfigSpec.DoubleValue BLOCK_ENTITY_LOD_SCALE;
    private static final ModConfigSpec.DoubleValue BLOCK_ENTITY_LOD_DISTANCE;

    static {
        // Builder order matters: each push() opens a section that later keys nest under, for
        // example scale.minScale, until the matching pop(), and SPEC is built only once every
        // section is closed.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Calling comment() before push() attaches the text to the section itself rather than to a
        // key.
        b.comment("Lower/upper bounds and step for physical-structure scale factors.")
         .push("scale");
        // The range bounds are the literals 1/16 and 16, equal to DEFAULT_MIN and DEFAULT_MAX, so
        // the default minimum sits exactly on the lower bound and the default maximum on the upper
        // one.
        MIN_SCALE = b.comment("Minimum scale factor. Default 1/16 (shrink to a sixteenth).")
                .defineInRange("minScale", DEFAULT_MIN, 1.0 / 16.0, 16.0);
        MAX_SCALE = b.comment("Maximum scale factor. Default 16 (enlarge sixteen-fold).")
                .defineInRange("maxScale", DEFAULT_MAX, 1.0 / 16.0, 16.0);
        // The lower bound of 0.001 keeps the step positive, so it can be neither zero nor
        // negative.
        STEP = b.comment("Scale-factor step applied by the UI +/- buttons.")
                .defineInRange("step", DEFAULT_STEP, 0.001, 10.0);
        // Closes the scale section; without this pop() the physics keys would nest inside scale.
        b.pop();

        b.comment("Whether scaling also drives physics.")
         .push("physics");
        // Passing several strings to comment() gives one comment line per string above the key in
        // the generated file.
        PHYSICS_SCALING = b.comment(
                "true (default): the scaling engine handles colliders, mass, inertia, reach and",
                "interaction distances according to the scale factor.",
                "Mass follows the factor linearly: a 0.1x structure has 0.1x the mass; inertia follows the cube.",
                "Requires the engine on both client and server; falls back to visual-only scaling without it.",
                "This legacy switch is kept for config compatibility; with the engine installed,",
                "true physics scaling is always used.")
                .define("enablePhysicsScaling", DEFAULT_PHYSICS_SCALING);
        SCALE_BLOCK_VALUES = b.comment(
                "Whether block values (mass, inertia and the diagram weight display) change",
                "with the structure scale.",
                "true (default): block-derived values follow the scale factor as before.",
                "false: the structure still resizes (visual size and collision geometry),",
                "but block values stay at their original unscaled numbers.")
                .define("scaleBlockValues", DEFAULT_SCALE_BLOCK_VALUES);
        // The range runs from 0 to 1,000,000; 0 is the documented off value, and negative caps
        // cannot be stored.
        CONSTRAINED_MASS_RATIO_LIMIT = b.comment(
                "Only used for structures that are welded / hinged to another body.",
                "A mass ratio cap: at scale 1/16 the mass would normally fall to 1/4096,",
                "and the physics solver has to work extremely hard to hold a joint between",
                "bodies whose masses differ that much (visible as jitter, drifting coordinates",
                "and dropped frames). Below this factor the mass change is clamped.",
                "Set to 0 to disable the cap and always use the exact scaled values.")
                .defineInRange("constrainedMassRatioLimit", DEFAULT_CONSTRAINED_MASS_RATIO_LIMIT, 0.0, 1_000_000.0);
        b.pop();

        b.comment("Related structures handled together during scaling.")
         .push("compat");
        SCALE_CONNECTED_CHAIN = b.comment(
                "Scale an entire connected chain of structures (including ones welded by the",
                "compat welding mod) together so the joints stay aligned.",
                "The scaling engine does this itself; this switch mainly matters in visual-only mode.")
                .define("scaleConnectedChain", true);
        WELD_POINT_GRID_SCALES = b.comment(
                "Whether the weld-point grid on a block face follows the structure scale.",
                "true (default): a structure scaled 2x offers a 2x denser grid per face",
                "(5x5 instead of 3x3), so the world-space gap between selectable weld points",
                "stays the same as on an unscaled structure.",
                "false: always the plain 3x3 points per block face.")
                .define("weldPointGridScalesWithStructure", DEFAULT_WELD_POINT_GRID_SCALES);
        b.pop();

        b.comment("Rendering of scaled structures.")
         .push("render");
        // The file key is cullHiddenSections, while the accessor reading it is renderCulling().
        RENDER_CULLING = b.comment(
                "Skip provably invisible render work while this mod draws a scaled structure:",
                "sections whose whole world-space box lies outside the camera frustum, and",
                "sections fully enclosed by solid neighbouring sections (a box wrapped",
                "around redstone draws only the box; the inner blocks keep working).",
                "The frustum test uses each section's real scaled box \u2014 there is no size,",
                "distance or on-screen-pixel threshold anywhere: anything the camera could",
                "see keeps drawing in full, however small it looks. While the camera is",
                "inside the structure (e.g. third-person mods pushing the view into it) the",
                "interior cull switches off automatically, so nothing pops away.",
                "Distance-based detail reduction is the separate switch below; it never",
                "removes visible geometry, only far-away overlay effects.",
                "false: draw every section, as before.")
                .define("cullHiddenSections", DEFAULT_RENDER_CULLING);
        DISTANT_DETAIL_REDUCTION = b.comment(
                "Distance-based detail reduction for scaled structures \u2014 strictly separate",
                "from the culling above. Culling only ever hides provably invisible work;",
                "this switch alone decides whether a structure farther than",
                "'distantDetailDistance' blocks from the camera (measured to the nearest",
                "edge of the structure's world box, not its centre and not its pixel size)",
                "drops its translucent overlay pass \u2014 the water/glass sheen glint this mod",
                "draws on top of the baked geometry. Opaque and cutout geometry inside the",
                "view frustum is NEVER dropped by this, at any distance or size.",
                "false: the overlay draws at every distance, as before.")
                .define("distantDetailReduction", DEFAULT_DISTANT_DETAIL_REDUCTION);
        // The lower bound of 16 blocks, one chunk width, means the overlay reduction can never
        // start closer than that to the camera.
        DISTANT_DETAIL_DISTANCE = b.comment(
                "How far, in blocks from the camera to the nearest point of the scaled",
                "structure's world bounding box, the overlay reduction above starts.",
                "Default 96 (six chunks). Structures closer than this always keep full",
                "detail, so a small ship parked at your feet never loses its sheen.")
                .defineInRange("distantDetailDistance", DEFAULT_DISTANT_DETAIL_DISTANCE, 16.0, 1024.0);
        // Because 0 is a valid setting, code reading syncRebuildBudget() has to handle a budget of
        // zero as well as positive counts.
        SYNC_REBUILD_BUDGET = b.comment(
                "How many sub-level sections may be recompiled SYNCHRONOUSLY on the render",
                "thread per game tick, across all scaled structures together (default 4).",
                "When scaled structures change blocks (or first fly into view), Sable rebuilds",
                "the nearby sections inline on the render thread; with many ships at once that",
                "is the 'random 0 fps' freeze, and the same burst floods the 16 MiB upload",
                "queue (the 'Transfer Queue' in F3).",
                "Sections beyond the budget take the ordinary background compile thread",
                "instead \u2014 finished a few frames later, never lost or corrupted.",
                "0: never compile sub-level sections on the render thread at all.")
                .defineInRange("syncRebuildBudget", DEFAULT_SYNC_REBUILD_BUDGET, 0, 64);
        STAGING_RING_FIX = b.comment(
                "Fix for Sable's 16 MiB staging ring (the 'Transfer Queue' in F3): once every",
                "GPU transfer has retired the ring rewinds, but Sable forgets to clear the",
                "pending-region bookkeeping on that rewind; the stale entries then re-flush",
                "old ranges and the gauge sticks near the cap while native memory climbs.",
                "true (default): the rewind also resets the pending-region list.",
                "false: keep Sable's original behaviour (troubleshooting aid).")
                .define("stagingRingFix", DEFAULT_STAGING_RING_FIX);
        SILENCE_COMPILE_WARNINGS = b.comment(
                "While the upload queue is saturated, every failed section compile/upload",
                "task logs 'Error running sub-level task' with a full stack trace; with many",
                "scaled structures that is thousands of traces per second and it multiplies",
                "the stall it reports.",
                "true (default): keep one full error per 20 seconds and fold the repetitions",
                "into a one-line count.",
                "false: log every failure in full, exactly like before.")
                .define("silenceCompileWarnings", DEFAULT_SILENCE_COMPILE_WARNINGS);
        CHEAP_SUB_LEVEL_BIOME = b.comment(
                "Skip the expensive biome lookup for the ambient-particle pass Sable runs on",
                "sub-levels every tick. Sable samples up to 667 random blocks per structure and",
                "vanilla then asks getBiome for each one, which runs the whole BiomeManager",
                "noise query (eight noise samples) - tens of thousands of queries per tick for",
                "a fleet of scaled structures. All of a structure's blocks live in one Sable",
                "plot that has a single biome, so the per-block query cannot return anything",
                "new. true (default): positions inside a sub-level plot take the client's own",
                "cheap fallback biome directly, skipping the query. Ordinary world positions",
                "keep their exact vanilla biome, and block/fluid particles (torch flames,",
                "campfire smoke, redstone) keep spawning at their normal rate.",
                "false: original Sable/vanilla behaviour.")
                .define("cheapSubLevelBiome", DEFAULT_CHEAP_SUB_LEVEL_BIOME);
        SUB_LEVEL_AMBIENT_DIVISOR = b.comment(
                "Optional extra lever for the same pass: keep only 1 in N sub-level ambient",
                "samples and drop the rest. Unlike the switch above this thins the WHOLE pass,",
                "so block/fluid particles on structures spawn more rarely too (torch flames",
                "become dimmer). It is meant as a fallback when cheapSubLevelBiome alone is not",
                "enough, which is why it is off by default.",
                "1 (default): keep every sample. 4: keep a quarter. 32: minimum.")
                .defineInRange("subLevelAmbientDivisor", DEFAULT_SUB_LEVEL_AMBIENT_DIVISOR, 1, 32);
        // Range 0 to 100 ticks; at 20 ticks per second the maximum debounce is five seconds.
        PERSPECTIVE_SWITCH_DEBOUNCE = b.comment(
                "How many game ticks after switching the camera perspective (F5: first person /",
                "third person / front view) every sub-level section rebuild is forced onto the",
                "background compile thread instead of the render thread (default 10 = half a second).",
                "A perspective switch resets the view frustum: a fleet of scaled structures can become",
                "visible and dirty in the same instant, and compiling them inline is the 'F5 freezes",
                "for a moment' spike. During the debounce the frame is never blocked on a compile;",
                "sections finish a few frames later and nothing is skipped.",
                "0 disables the debounce (compile exactly as the syncRebuildBudget allows).")
                .defineInRange("perspectiveSwitchDebounce", DEFAULT_PERSPECTIVE_SWITCH_DEBOUNCE, 0, 100);
        SHADOW_PASS_CULL = b.comment(
                "With a shader pack (Iris) the game draws the world a second time into the",
                "shadow map, and scaled structures are drawn a second time with it. A structure",
                "that is itself tiny on screen, or far outside the shadow camera's useful range,",
                "contributes nothing visible to that shadow map, so this switch skips its",
                "shadow-map draw only. The normal (non-shadow) picture is completely unaffected:",
                "the structure still draws in full in the main pass.",
                "true (default): skip the shadow-map draw for structures below",
                "'shadowPassMinScale' or farther than 'shadowPassDistance' blocks.",
                "false: original behaviour (every scaled structure is drawn into shadows too).",
                "No effect at all without a shader pack, because then there is no shadow pass.")
                .define("cullSubLevelShadowPass", DEFAULT_SHADOW_PASS_CULL);
        // This threshold starts at 0.01 rather than 0, so some minimum always applies while the
        // shadow cull switch is on.
        SHADOW_PASS_MIN_SCALE = b.comment(
                "Scale factor below which a structure is left out of the shadow map",
                "(default 0.2). Its shadow would be a sub-pixel speck. Only the shadow is",
                "skipped; the structure itself keeps drawing normally.")
                .defineInRange("shadowPassMinScale", DEFAULT_SHADOW_PASS_MIN_SCALE, 0.01, 1.0);
        // Range 16 to 512 blocks from the player's eyes.
        SHADOW_PASS_DISTANCE = b.comment(
                "Distance in blocks from the camera beyond which a structure is left out of",
                "the shadow map (default 64). The shadow camera is centred on the player, so",
                "this is measured from the player's eyes. Only the shadow is skipped.")
                .defineInRange("shadowPassDistance", DEFAULT_SHADOW_PASS_DISTANCE, 16.0, 512.0);
        BLOCK_ENTITY_LOD = b.comment(
                "Level of detail for the block-entity pass Sable runs once per frame over",
                "every sub-level ('preRenderBEs'): a structure that is far away and provably",
                "outside the camera view frustum is skipped, and a structure scaled so small",
                "that its block entities would be sub-pixel is skipped as well. Blocks,",
                "physics and logic are untouched \u2014 only their client-side rendering is skipped.",
                "true (default): apply both distance and scale level-of-detail.",
                "false: original behaviour.")
                .define("blockEntityLevelOfDetail", DEFAULT_BLOCK_ENTITY_LOD);
        // Unlike shadowPassMinScale, this key may be 0.0. Given the 1/16 minimum from min(), any
        // threshold at or below 0.0625 leaves every supported scale at or above it.
        BLOCK_ENTITY_LOD_SCALE = b.comment(
                "Scale factor below which a structure's block entities (chests, signs,",
                "furnaces, ...) are skipped entirely (default 0.05). At a twentieth of normal",
                "size they are far smaller than one pixel. The same threshold also drops the",
                "translucent overlay pass for such a structure.")
                .defineInRange("blockEntityLodScale", DEFAULT_BLOCK_ENTITY_LOD_SCALE, 0.0, 1.0);
        // Range 8 to 256 blocks.
        BLOCK_ENTITY_LOD_DISTANCE = b.comment(
                "Distance in blocks beyond which the block-entity pass is skipped for a",
                "structure that is also outside the camera view frustum (default 32). A",
                "structure inside the view keeps its block entities at any distance.")
                .defineInRange("blockEntityLodDistance", DEFAULT_BLOCK_ENTITY_LOD_DISTANCE, 8.0, 256.0);
        b.pop();

        b.comment("Blueprint / camera save-print scale handling.")
         .push("blueprint");
        BLUEPRINT_SCALE_TOOLTIP = b.comment(
                "Debug aid: show the scale factor each blueprint saved with on the",
                "survival blueprint item's tooltip (e.g. 'Scale: 0.20').",
                "true (default): blueprints printed by this mod display their stored",
                "preset; old blueprints without a stored preset show nothing.",
                "false: no extra tooltip line is ever added.")
                .define("showSavedScaleTooltip", DEFAULT_BLUEPRINT_SCALE_TOOLTIP);
        b.pop();

        // SPEC is assigned after every handle above it, so all handles exist by the time the mod
        // constructor registers the spec.
        SPEC = b.build();
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private ScaleConfig() {
    }

    /** The minimum supported scale factor (fixed at 1/16). */
    public static double min() {
        // Returns the constant directly instead of reading the minScale key, so it needs no loaded
        // spec and gives the same answer before and after loading.
        return DEFAULT_MIN;
    }

    /** The maximum supported scale factor (fixed at 16). */
    public static double max() {
        // Like min(), it reads no key, so the result is 16 whether or not the config is loaded.
        return DEFAULT_MAX;
    }

    /** UI +/- step. */
    public static double step() {
        // Before the spec is loaded this yields 0.1 from DEFAULT_STEP; afterwards it yields the
        // file's value, which the spec keeps within 0.001 to 10.0.
        return read(STEP, DEFAULT_STEP);
    }

    /**
     * Whether to use true physics scaling.
     * <p>
     * Always {@code true}, <b>ignoring the {@code enablePhysicsScaling} config key</b>, which is only
     * kept for config-file compatibility.
     */
    public static boolean physicsScaling() {
        return true;
    }

    /** Whether to scale the chain of structures connected to one, together (real physical hinges, etc.). */
    public static boolean scaleConnectedChain() {
        // The literal true fallback matches the literal default passed to define() for
        // scaleConnectedChain.
        return readBool(SCALE_CONNECTED_CHAIN, true);
    }

    /** Whether the selectable weld-point grid per block face follows the structure scale. */
    public static boolean weldPointGridScalesWithStructure() {
        return readBool(WELD_POINT_GRID_SCALES, DEFAULT_WELD_POINT_GRID_SCALES);
    }

    /** Whether to skip invisible sections while drawing scaled structures. */
    public static boolean renderCulling() {
        return readBool(RENDER_CULLING, DEFAULT_RENDER_CULLING);
    }

    /** Whether to drop overlay-only translucent geometry for distant scaled structures (detail reduction). */
    public static boolean distantDetailReduction() {
        return readBool(DISTANT_DETAIL_REDUCTION, DEFAULT_DISTANT_DETAIL_REDUCTION);
    }

    /** Distance (blocks, from the camera to the structure's near edge) at which detail reduction starts. */
    public static double distantDetailDistance() {
        // Once loaded, the value lies between 16 and 1024; before loading it is 96.
        return read(DISTANT_DETAIL_DISTANCE, DEFAULT_DISTANT_DETAIL_DISTANCE);
    }

    /** Max sub-level sections compiled synchronously on the render thread per tick (all structures). */
    public static int syncRebuildBudget() {
        // Once loaded, the value lies between 0 and 64; before loading it is 4.
        return readInt(SYNC_REBUILD_BUDGET, DEFAULT_SYNC_REBUILD_BUDGET);
    }

    /** Whether the staging ring rewind also clears Sable's pending-region list. */
    public static boolean stagingRingFix() {
        return readBool(STAGING_RING_FIX, DEFAULT_STAGING_RING_FIX);
    }

    /** Whether failed-compile warnings are rate-limited while the upload queue is saturated. */
    public static boolean silenceCompileWarnings() {
        return readBool(SILENCE_COMPILE_WARNINGS, DEFAULT_SILENCE_COMPILE_WARNINGS);
    }

    /** Whether sub-level ambient samples skip the per-block biome query (cheap fallback biome). */
    public static boolean cheapSubLevelBiome() {
        return readBool(CHEAP_SUB_LEVEL_BIOME, DEFAULT_CHEAP_SUB_LEVEL_BIOME);
    }

    /** Keep 1 in N sub-level ambient samples (1 = unchanged). */
    public static int subLevelAmbientDivisor() {
        // Once loaded, the value lies between 1 and 32; before loading it is 1. Either way it is
        // never zero, so callers can use it as a divisor or modulus without a zero check.
        return readInt(SUB_LEVEL_AMBIENT_DIVISOR, DEFAULT_SUB_LEVEL_AMBIENT_DIVISOR);
    }

    /** Backoff (ticks after F5) during which sub-level rebuilds avoid the render thread. */
    public static int perspectiveSwitchDebounce() {
        // Once loaded, the value lies between 0 and 100 ticks; before loading it is 10.
        return readInt(PERSPECTIVE_SWITCH_DEBOUNCE, DEFAULT_PERSPECTIVE_SWITCH_DEBOUNCE);
    }

    /** Whether scaled structures are left out of the shadow map (only with a shader pack). */
    public static boolean shadowPassCull() {
        return readBool(SHADOW_PASS_CULL, DEFAULT_SHADOW_PASS_CULL);
    }

    /** Scale factor below which a structure's shadow is skipped. */
    public static double shadowPassMinScale() {
        // Once loaded, the value lies between 0.01 and 1.0; before loading it is 0.2.
        return read(SHADOW_PASS_MIN_SCALE, DEFAULT_SHADOW_PASS_MIN_SCALE);
    }

    /** Distance (blocks) beyond which a structure's shadow is skipped. */
    public static double shadowPassDistance() {
        return read(SHADOW_PASS_DISTANCE, DEFAULT_SHADOW_PASS_DISTANCE);
    }

    /** Whether the block-entity pass is level-of-detail dropped by distance and scale. */
    public static boolean blockEntityLevelOfDetail() {
        return readBool(BLOCK_ENTITY_LOD, DEFAULT_BLOCK_ENTITY_LOD);
    }

    /** Scale factor below which a structure's block entities are skipped. */
    public static double blockEntityLodScale() {
        // Once loaded, the value lies between 0.0 and 1.0; before loading it is 0.05.
        return read(BLOCK_ENTITY_LOD_SCALE, DEFAULT_BLOCK_ENTITY_LOD_SCALE);
    }

    /** Distance (blocks) beyond which a far, out-of-frustum structure's block entities are skipped. */
    public static double blockEntityLodDistance() {
        return read(BLOCK_ENTITY_LOD_DISTANCE, DEFAULT_BLOCK_ENTITY_LOD_DISTANCE);
    }

    /** Whether survival blueprint items show the scale factor they were printed (saved) with. */
    public static boolean blueprintScaleTooltip() {
        return readBool(BLUEPRINT_SCALE_TOOLTIP, DEFAULT_BLUEPRINT_SCALE_TOOLTIP);
    }

    /** Whether block values (mass, inertia, weight display) change with the structure scale. */
    public static boolean scaleBlockValues() {
        return readBool(SCALE_BLOCK_VALUES, DEFAULT_SCALE_BLOCK_VALUES);
    }

    /** The mass-ratio cap applied for structures welded / hinged to another body (0 = no cap). */
    public static double constrainedMassRatioLimit() {
        // A result of 0 is a real setting meaning no cap, so callers must not treat it as a
        // missing value; before loading the result is 64.
        return read(CONSTRAINED_MASS_RATIO_LIMIT, DEFAULT_CONSTRAINED_MASS_RATIO_LIMIT);
    }

    /**
     * Returns the fallback while the spec is not yet loaded, so an accessor called during mod
     * construction, or before the config file is read, sees the DEFAULT_ value.
     */
    private static double read(ModConfigSpec.DoubleValue value, double fallback) {
        try {
            // isLoaded() is checked first, so get() is reached only once the spec has a config
            // behind it.
            return SPEC.isLoaded() ? value.get() : fallback;
        } catch (IllegalStateException e) {
            // An IllegalStateException from the check or from get() is treated the same as not
            // loaded and also yields the fallback, so accessors never throw it to their callers.
            return fallback;
        }
    }

    /**
     * Same pattern as read() for integer keys; the boxed Integer from get() is unboxed on return.
     */
    private static int readInt(ModConfigSpec.IntValue value, int fallback) {
        try {
            return SPEC.isLoaded() ? value.get() : fallback;
        } catch (IllegalStateException e) {
            return fallback;
        }
    }

    /**
     * Same pattern for boolean keys; all three helpers share SPEC.isLoaded() as their gate and
     * catch the same exception.
     */
    private static boolean readBool(ModConfigSpec.BooleanValue value, boolean fallback) {
        try {
            return SPEC.isLoaded() ? value.get() : fallback;
        } catch (IllegalStateException e) {
            return fallback;
        }
    }
}
