/*
 * Registers the trackwork block entity types through AeroRegistrate, binding each to its valid
 * block from ABBlocks and to a renderer supplier from ClientRenderers. Size variants share one
 * entity class and tell themselves apart only by the factory they use. The entries are static
 * finals, so they all register, in textual order, when the class first loads; calling the empty
 * register method is enough to trigger that load.
 */
package com.github.lantevo.trackwork.registry;

import com.github.lantevo.core.AeroRegistrate;
import com.github.lantevo.core.AeronauticsBeyond;
import com.github.lantevo.trackwork.content.track.HornBlockEntity;
import com.github.lantevo.trackwork.content.track.OleoWheelBlockEntity;
import com.github.lantevo.trackwork.content.track.PhysEntityTrackBlockEntity;
import com.github.lantevo.trackwork.content.track.SuspensionTrackBlockEntity;
import com.github.lantevo.trackwork.content.track.TrackAdjusterBlockEntity;
import com.github.lantevo.trackwork.content.track.WheelBlockEntity;
import com.github.lantevo.trackwork.client.ClientRenderers;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ABBlockEntityTypes {
    /**
     * Static fields initialise in textual order, so this must stay above the entries that use it,
     * or they would find it null.
     */
    private static final AeroRegistrate REGISTRATE = AeronauticsBeyond.registrate();

    /**
     * The renderer argument is a lambda, so ClientRenderers is only reached when the supplier is
     * called, not while this field initialises.
     */
    public static final BlockEntityEntry<SuspensionTrackBlockEntity> SUSPENSION_TRACK = REGISTRATE
            .<SuspensionTrackBlockEntity>blockEntity("suspension_track", SuspensionTrackBlockEntity::new)
            .validBlocks(ABBlocks.SUSPENSION_TRACK)
            .renderer(renderer(() -> ClientRenderers.suspensionTrack()))
            .register();
    /**
     * Medium and large variants reuse SuspensionTrackBlockEntity and the suspension track
     * renderer; only the factory method differs.
     */
    public static final BlockEntityEntry<SuspensionTrackBlockEntity> MED_SUSPENSION_TRACK = REGISTRATE
            .blockEntity("med_suspension_track", SuspensionTrackBlockEntity::med)
            .validBlocks(ABBlocks.MED_SUSPENSION_TRACK)
            .renderer(renderer(() -> ClientRenderers.suspensionTrack()))
            .register();
    public static final BlockEntityEntry<SuspensionTrackBlockEntity> LARGE_SUSPENSION_TRACK = REGISTRATE
            .blockEntity("large_suspension_track", SuspensionTrackBlockEntity::large)
            .validBlocks(ABBlocks.LARGE_SUSPENSION_TRACK)
            .renderer(renderer(() -> ClientRenderers.suspensionTrack()))
            .register();
    /**
     * Phys track entries follow the same pattern as the suspension tracks, with the phys track
     * renderer.
     */
    public static final BlockEntityEntry<PhysEntityTrackBlockEntity> PHYS_TRACK = REGISTRATE
            .<PhysEntityTrackBlockEntity>blockEntity("phys_track", PhysEntityTrackBlockEntity::new)
            .validBlocks(ABBlocks.PHYS_TRACK)
            .renderer(renderer(() -> ClientRenderers.physTrack()))
            .register();
    public static final BlockEntityEntry<PhysEntityTrackBlockEntity> MED_PHYS_TRACK = REGISTRATE
            .blockEntity("med_phys_track", PhysEntityTrackBlockEntity::med)
            .validBlocks(ABBlocks.MED_PHYS_TRACK)
            .renderer(renderer(() -> ClientRenderers.physTrack()))
            .register();
    public static final BlockEntityEntry<PhysEntityTrackBlockEntity> LARGE_PHYS_TRACK = REGISTRATE
            .blockEntity("large_phys_track", PhysEntityTrackBlockEntity::large)
            .validBlocks(ABBlocks.LARGE_PHYS_TRACK)
            .renderer(renderer(() -> ClientRenderers.physTrack()))
            .register();
    /**
     * All four wheel sizes share WheelBlockEntity and one wheel renderer; the new, small, med and
     * large factories tell them apart.
     */
    public static final BlockEntityEntry<WheelBlockEntity> SIMPLE_WHEEL = REGISTRATE
            .<WheelBlockEntity>blockEntity("simple_wheel", WheelBlockEntity::new)
            .validBlocks(ABBlocks.SIMPLE_WHEEL)
            .renderer(renderer(() -> ClientRenderers.wheel()))
            .register();
    public static final BlockEntityEntry<WheelBlockEntity> SMALL_SIMPLE_WHEEL = REGISTRATE
            .blockEntity("small_simple_wheel", WheelBlockEntity::small)
            .validBlocks(ABBlocks.SMALL_SIMPLE_WHEEL)
            .renderer(renderer(() -> ClientRenderers.wheel()))
            .register();
    public static final BlockEntityEntry<WheelBlockEntity> MED_SIMPLE_WHEEL = REGISTRATE
            .blockEntity("med_simple_wheel", WheelBlockEntity::med)
            .validBlocks(ABBlocks.MED_SIMPLE_WHEEL)
            .renderer(renderer(() -> ClientRenderers.wheel()))
            .register();
    public static final BlockEntityEntry<WheelBlockEntity> LARGE_SIMPLE_WHEEL = REGISTRATE
            .blockEntity("large_simple_wheel", WheelBlockEntity::large)
            .validBlocks(ABBlocks.LARGE_SIMPLE_WHEEL)
            .renderer(renderer(() -> ClientRenderers.wheel()))
            .register();
    /**
     * OleoWheelBlockEntity.factory receives 1.0 and 1.5 and returns the constructor used for this
     * type.
     */
    public static final BlockEntityEntry<OleoWheelBlockEntity> OLEO_WHEEL = REGISTRATE
            .blockEntity("oleo_wheel", OleoWheelBlockEntity.factory(1.0F, 1.5F))
            .validBlocks(ABBlocks.OLEO_WHEEL)
            .renderer(renderer(() -> ClientRenderers.oleoWheel()))
            .register();
    /**
     * The block is registered as TRACK_LEVEL_CONTROLLER, while its entity class is
     * TrackAdjusterBlockEntity, drawn with the shaft renderer.
     */
    public static final BlockEntityEntry<TrackAdjusterBlockEntity> TRACK_LEVEL_CONTROLLER = REGISTRATE
            .blockEntity("track_level_controller", TrackAdjusterBlockEntity::new)
            .validBlocks(ABBlocks.TRACK_LEVEL_CONTROLLER)
            .renderer(renderer(() -> ClientRenderers.shaft()))
            .register();
    public static final BlockEntityEntry<HornBlockEntity> HORN = REGISTRATE
            .blockEntity("horn", HornBlockEntity::new)
            .validBlocks(ABBlocks.HORN)
            .renderer(renderer(() -> ClientRenderers.horn()))
            .register();

    private ABBlockEntityTypes() {
    }

    // ClientRenderers hands its providers out untyped; each is made for the type it is bound to here.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends BlockEntity> NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer(
            NonNullSupplier<NonNullFunction<?, ?>> provider) {
        // provider.get() runs only when the returned supplier is called. Nothing checks types at
        // this raw cast, and because of erasure a mismatch would only surface once the renderer is
        // used with an entity.
        return () -> (NonNullFunction) provider.get();
    }

    /**
     * Empty: calling it loads the class, which runs every static registration above.
     */
    public static void register() {
    }
}
