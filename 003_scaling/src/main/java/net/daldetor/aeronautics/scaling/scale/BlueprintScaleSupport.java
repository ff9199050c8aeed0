package net.daldetor.aeronautics.scaling.scale;

import dev.rew1nd.sableschematicapi.blueprint.SableBlueprint;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

/**
 * Preserves a structure's scale through {@link SableBlueprint}: the scale is stored in each blueprint sub-level's {@link SableBlueprint.SubLevelData#extraData()}
 * under {@link #EXTRA_KEY}, and applied again when the sub-level is placed.
 *
 * <p>Any entry without a valid finite positive {@code sablescale:blueprint_scale} in its {@code extraData} is treated as carrying no preset and left untouched.
 */
public final class BlueprintScaleSupport {
    /** Blueprint {@code extraData} key holding a sub-level's scale factor. */
    public static final String EXTRA_KEY = "sablescale:blueprint_scale";



    private BlueprintScaleSupport() {
    }

    // ------------------------------------------------------------------
    // Read (NBT -> factor)
    // ------------------------------------------------------------------

    /**
     * The clamped preset stored in a blueprint sub-level's {@code extraData}, or {@code null} if absent or invalid.
     */
    public static Double read(final CompoundTag extraData) {
        // TAG_ANY_NUMERIC accepts any numeric tag type; an int 2 reads as 2.0. A non-numeric tag
        // under the key counts as no preset.
        if (extraData == null || !extraData.contains(EXTRA_KEY, Tag.TAG_ANY_NUMERIC)) {
            return null;
        }
        final double raw = extraData.getDouble(EXTRA_KEY);
        // NaN, infinities, zero and negatives mean no preset. Clamping happens only after these
        // are rejected.
        if (!Double.isFinite(raw) || raw <= 0.0d) {
            return null;
        }
        return ScaleMath.clamp(raw);
    }

    // ------------------------------------------------------------------
    // Write (live sub-level -> blueprint entry)
    // ------------------------------------------------------------------

    /**
     * Records one sub-level's current scale into its blueprint entry as a preset. Best-effort: a failure is logged and only loses the preset.
     */
    public static void presetFromSource(final ServerSubLevel sub, final SableBlueprint.SubLevelData entry) {
        if (sub == null || entry == null) {
            return;
        }
        try {
            // The value is clamped before writing, so read returns the same value that was stored.
            final double factor = ScaleMath.clamp(SubLevelScales.current(sub));
            entry.extraData().putDouble(EXTRA_KEY, factor);
        } catch (final Throwable throwable) {
            SableAeronauticsScaling.LOGGER.warn("[SableAeronauticsScaling] Could not record the scale preset for a blueprint sub-level;", throwable);
        }
    }

    // ------------------------------------------------------------------
    // Paste-time apply
    // ------------------------------------------------------------------

    /**
     * Applies a blueprint entry's stored preset to a just-placed sub-level. No-op when there is no preset or the sub-level already has a stored scale.
     * Returns whether a preset was applied.
     */
    public static boolean applyToPlaced(final ServerSubLevel placed, final SableBlueprint.SubLevelData entry) {
        if (placed == null || placed.isRemoved() || entry == null) {
            return false;
        }
        try {
            // read is inside the try so a failure while reading extraData is also caught and
            // reported as not applied.
            final Double preset = read(entry.extraData());
            if (preset == null) {
                return false;
            }
            // A structure that already carries a stored scale keeps it.
            if (SubLevelScales.stored(placed) != null) {
                return false;
            }
            ScaleEngine.apply(placed, preset, null, ScaleScope.INDEPENDENT);
            SableAeronauticsScaling.LOGGER.info("[SableAeronauticsScaling] Blueprint sub-level {} printed at scale {} (structure {})", entry.id(), ScaleMath.format(preset), placed.getUniqueId());
            return true;
        } catch (final Throwable throwable) {
            SableAeronauticsScaling.LOGGER.warn("[SableAeronauticsScaling] Could not apply the blueprint scale preset to a printed sub-level;", throwable);
            return false;
        }
    }

    /**
     * The first stored preset anywhere in a blueprint, or {@code null} if none.
     */
    public static Double firstPreset(final SableBlueprint blueprint) {
        if (blueprint == null) {
            return null;
        }
        // Entries are scanned in the blueprint's sub-level order. Entries without a valid preset
        // are passed over.
        for (final SableBlueprint.SubLevelData entry : blueprint.subLevels()) {
            final Double preset = read(entry.extraData());
            if (preset != null) {
                return preset;
            }
        }
        return null;
    }
}
