/*
 * Decides which of the scaling mixins Mixin should weave, based on which other mods are present in
 * the loading mod list. onLoad probes that list once and caches one flag per mod, plus a version
 * check for the welding mod. Mixin then calls shouldApplyMixin for each mixin and target pair, and
 * it maps the end of the mixin's class name to one of those flags. Fallback mixins are enabled
 * only when the scaling engine mod is absent, and any mixin not matched by a suffix rule is
 * applied.
 */
package net.daldetor.aeronautics.scaling.mixin;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class SableAeronauticsScalingMixinPlugin implements IMixinConfigPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger("SableAeronauticsScaling-mixin");
    /**
     * Mod ids probed in onLoad; each one becomes one of the boolean flags below.
     */
    private static final String PHOTOMANCY_MOD_ID = "sable_schematic_api";
    private static final String ENGINE_MOD_ID = "sablescale";
    private static final String FLYWHEEL_MOD_ID = "flywheel";
    private static final String CREATE_MOD_ID = "create";
    private static final String AERONAUTICS_MOD_ID = "aeronautics";
    private static final String BIG_CANNONS_MOD_ID = "createbigcannons";
    private static final String SIMULATED_MOD_ID = "simulated";
    private static final String SYNAXIS_MOD_ID = "synaxis";
    /**
     * Compared with String.startsWith against the welding mod's version string, so "1.5.3" is
     * accepted and "1.6.0" is not.
     */
    private static final String SYNAXIS_SUPPORTED_PREFIX = "1.5";
    /**
     * Presence flags written only in onLoad and read by shouldApplyMixin. If they were never set
     * they stay false, which disables every mixin gated on a flag being true.
     */
    private boolean photomancyLoaded;
    private boolean engineLoaded;
    private boolean flywheelLoaded;
    private boolean createLoaded;
    private boolean aeronauticsLoaded;
    private boolean bigCannonsLoaded;
    private boolean simulatedLoaded;
    /**
     * True only when the welding mod file exists and its version begins with
     * SYNAXIS_SUPPORTED_PREFIX.
     */
    private boolean synaxisSupported;

    /**
     * Mixin calls this before it asks shouldApplyMixin about any mixin, so the flags are ready in
     * time. A null mod list, or any throwable while reading it, leaves every flag false.
     */
    @Override
    public void onLoad(final String mixinPackage) {
        try {
            final LoadingModList loadingModList = LoadingModList.get();
            // Each flag only checks that a mod file with that id exists; no version is inspected
            // except the welding mod's.
            this.photomancyLoaded = loadingModList != null && loadingModList.getModFileById(PHOTOMANCY_MOD_ID) != null;
            this.engineLoaded = loadingModList != null && loadingModList.getModFileById(ENGINE_MOD_ID) != null;
            this.flywheelLoaded = loadingModList != null && loadingModList.getModFileById(FLYWHEEL_MOD_ID) != null;
            this.createLoaded = loadingModList != null && loadingModList.getModFileById(CREATE_MOD_ID) != null;
            this.aeronauticsLoaded = loadingModList != null && loadingModList.getModFileById(AERONAUTICS_MOD_ID) != null;
            this.bigCannonsLoaded = loadingModList != null && loadingModList.getModFileById(BIG_CANNONS_MOD_ID) != null;
            this.simulatedLoaded = loadingModList != null && loadingModList.getModFileById(SIMULATED_MOD_ID) != null;
            this.synaxisSupported = SableAeronauticsScalingMixinPlugin.isSupportedSynaxis(loadingModList);
        } catch (final Throwable failure) {
            this.photomancyLoaded = false;
            this.engineLoaded = false;
            this.flywheelLoaded = false;
            this.createLoaded = false;
            this.aeronauticsLoaded = false;
            this.bigCannonsLoaded = false;
            this.simulatedLoaded = false;
            this.synaxisSupported = false;
        }
        LOGGER.debug(
                "[SableAeronauticsScaling] blueprint tool={}, scaling engine={}, embedded render engine={}, contraptions={}, aeronautics={}, big cannons={}, diagram mod={}, welding UI={}",
                this.photomancyLoaded,
                this.engineLoaded,
                this.flywheelLoaded,
                this.createLoaded,
                this.aeronauticsLoaded,
                this.bigCannonsLoaded,
                this.simulatedLoaded,
                this.synaxisSupported);
    }

    /**
     * Returns false for a null list, a missing mod file, a null or unmatched version, or any
     * throwable. Only the unmatched-version case logs a warning, telling the user the welding
     * mixins were skipped.
     */
    private static boolean isSupportedSynaxis(final LoadingModList loadingModList) {
        if (loadingModList == null) {
            return false;
        }

        try {
            final ModFileInfo synaxisFile = loadingModList.getModFileById(SYNAXIS_MOD_ID);
            if (synaxisFile == null) {
                return false;
            }

            final String version = synaxisFile.versionString();
            // Only the supported version family is accepted.
            if (version != null && version.startsWith(SYNAXIS_SUPPORTED_PREFIX)) {
                return true;
            }

            LOGGER.warn(
                    "[SableAeronauticsScaling] welding UI (synaxis) version {} was not verified against this mod's weld compatibility layer; leaving its welding code untouched. Supported: {}.x",
                    version,
                    SYNAXIS_SUPPORTED_PREFIX);
            return false;
        } catch (final Throwable failure) {
            return false;
        }
    }

    /**
     * Null tells Mixin to use the refmap declared in the config file.
     */
    @Override
    public String getRefMapperConfig() {
        return null;
    }

    /**
     * Matches on the end of the mixin's fully qualified name. Rules are checked top to bottom, the
     * first match decides, and a name no rule matches returns true.
     */
    @Override
    public boolean shouldApplyMixin(final String targetClassName, final String mixinClassName) {
        try {
            // Hooks applied only when the scaling engine mod is loaded.
            if (mixinClassName.endsWith("LinearScaledMassMixin") ||
                    mixinClassName.endsWith("ScaledSubLevelBlockUpdateMixin")) {
                return this.engineLoaded;
            }

            // Fallback collision, stats, constraint, clip and reach mixins, plus the clip
            // accessor, applied only when the engine mod is absent.
            if (mixinClassName.endsWith("FallbackEntityCollisionMixin") ||
                    mixinClassName.endsWith("FallbackStatsPipelineMixin") ||
                    mixinClassName.endsWith("FallbackConstraintHandleMixin") ||
                    mixinClassName.endsWith("FallbackConstraintPipelineMixin") ||
                    mixinClassName.endsWith("FallbackClipMixin") ||
                    mixinClassName.endsWith("FallbackReachMixin") ||
                    mixinClassName.endsWith("ClipContextAccessor")) {
                return !this.engineLoaded;
            }

            if (mixinClassName.endsWith("MergedMassScaleCompensationMixin")) {
                return !this.engineLoaded;
            }

            // Pose scale persistence, network, assembly and client scale mixins, also applied only
            // without the engine mod.
            if (mixinClassName.endsWith("PoseScalePersistenceMixin") ||
                    mixinClassName.endsWith("FallbackAssemblyScaleMixin") ||
                    mixinClassName.endsWith("PoseScaleNetworkMixin") ||
                    mixinClassName.endsWith("ClientSubLevelScaleMixin")) {
                return !this.engineLoaded;
            }

            // Blueprint tool dialog, save, placement, tooltip and preview hooks, gated on the
            // blueprint tool mod being present.
            if (mixinClassName.endsWith("SubLevelDetailDialogMixin") ||
                    mixinClassName.endsWith("BlueprintScaleSaveMixin") ||
                    mixinClassName.endsWith("BlueprintPlaceScaleMixin") ||
                    mixinClassName.endsWith("BlueprintIncrementalPlaceScaleMixin") ||
                    mixinClassName.endsWith("BlueprintScaleTooltipMixin") ||
                    mixinClassName.endsWith("BlueprintPreviewScaleMixin")) {
                return this.photomancyLoaded;
            }

            // The welding mixins need a version that isSupportedSynaxis accepted, not just the
            // mod's presence.
            if (mixinClassName.endsWith("SynaxisWeldGizmoScaleMixin") ||
                    mixinClassName.endsWith("SynaxisWeldFaceGridMixin") ||
                    mixinClassName.endsWith("SynaxisWeldSelectionScaleMixin") ||
                    mixinClassName.endsWith("SynaxisWeldMarkerScaleMixin")) {
                return this.synaxisSupported;
            }

            if (mixinClassName.endsWith("SynaxisWeldPreviewScaleMixin") ||
                    mixinClassName.endsWith("SynaxisWeldConstraintScaleMixin")) {
                return this.synaxisSupported;
            }

            if (mixinClassName.endsWith("DiagramMassScaleMixin")) {
                return this.simulatedLoaded;
            }

            // Needs both the render library and the absence of the engine mod.
            if (mixinClassName.endsWith("FlywheelEmbeddingScaleMixin")) {
                return this.flywheelLoaded && !this.engineLoaded;
            }

            // One mixin covers several targets. Targets in the propeller bearing contraption
            // package also need aeronauticsLoaded, targets in the cannon control package need
            // bigCannonsLoaded, and any other target needs only createLoaded. For example, a
            // target under rbasamoyai.createbigcannons.cannon_control.contraption is skipped when
            // bigCannonsLoaded is false.
            if (mixinClassName.endsWith("CreateContraptionRenderScaleMixin")) {
                if (targetClassName.startsWith(
                        "dev.eriksonn.aeronautics.content.blocks.propeller.bearing.contraption.")) {
                    return this.createLoaded && this.aeronauticsLoaded;
                }
                if (targetClassName.startsWith("rbasamoyai.createbigcannons.cannon_control.contraption.")) {
                    return this.createLoaded && this.bigCannonsLoaded;
                }
                return this.createLoaded;
            }

            // The contraption collision and collider cache mixins need only createLoaded.
            if (mixinClassName.endsWith("CreateContraptionCollisionScaleMixin") ||
                    mixinClassName.endsWith("CreateContraptionColliderCacheMixin")) {
                return this.createLoaded;
            }

            // Vanilla sub-level render data and projection capture mixins, applied only when the
            // engine mod is absent.
            if (mixinClassName.endsWith("VanillaChunkedSubLevelRenderDataScaleMixin") ||
                    mixinClassName.endsWith("VanillaSingleSubLevelRenderDataScaleMixin") ||
                    mixinClassName.endsWith("SubLevelRenderProjectionCaptureMixin")) {
                return !this.engineLoaded;
            }

            return true;
        } catch (final Throwable failure) {
            LOGGER.warn(
                    "[SableAeronauticsScaling] error while deciding whether to apply mixin {}; treating it as disabled",
                    mixinClassName,
                    failure);
            return false;
        }
    }

    /**
     * Nothing to record here, because every decision uses only the cached flags and the class
     * names.
     */
    @Override
    public void acceptTargets(final Set<String> myTargets, final Set<String> otherTargets) {
    }

    /**
     * Null means no mixins beyond those listed in the config file.
     */
    @Override
    public List<String> getMixins() {
        return null;
    }

    /**
     * No extra bytecode work is done around application.
     */
    @Override
    public void preApply(final String targetClassName,
                         final ClassNode targetClass,
                         final String mixinClassName,
                         final IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(final String targetClassName,
                          final ClassNode targetClass,
                          final String mixinClassName,
                          final IMixinInfo mixinInfo) {
    }
}
