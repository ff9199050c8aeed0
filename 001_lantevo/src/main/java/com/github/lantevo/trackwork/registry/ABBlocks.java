/*
 * Declares the trackwork blocks in field order, each registered through the block helper together
 * with a plain block item. The four part entries all use WheelPartBlock and differ only in their
 * registry names. Calling the empty register method loads the class and so runs every
 * registration.
 */
package com.github.lantevo.trackwork.registry;

import com.github.lantevo.core.AeroRegistrate;
import com.github.lantevo.core.AeronauticsBeyond;
import com.github.lantevo.trackwork.content.track.HornBlock;
import com.github.lantevo.trackwork.content.track.LargePhysEntityTrackBlock;
import com.github.lantevo.trackwork.content.track.LargeSuspensionTrackBlock;
import com.github.lantevo.trackwork.content.track.LargeWheelBlock;
import com.github.lantevo.trackwork.content.track.MedPhysEntityTrackBlock;
import com.github.lantevo.trackwork.content.track.MedSuspensionTrackBlock;
import com.github.lantevo.trackwork.content.track.MedWheelBlock;
import com.github.lantevo.trackwork.content.track.OleoWheelBlock;
import com.github.lantevo.trackwork.content.track.PhysEntityTrackBlock;
import com.github.lantevo.trackwork.content.track.SmallWheelBlock;
import com.github.lantevo.trackwork.content.track.SuspensionTrackBlock;
import com.github.lantevo.trackwork.content.track.TrackAdjusterBlock;
import com.github.lantevo.trackwork.content.track.WheelBlock;
import com.github.lantevo.trackwork.content.track.WheelPartBlock;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ABBlocks {
    /**
     * Declared before the entries because static fields initialise in textual order; below them it
     * would still be null when block is first called.
     */
    private static final AeroRegistrate REGISTRATE = AeronauticsBeyond.registrate();

    /**
     * Each entry pairs a registry name with a constructor that takes block properties; simpleItem
     * gives the block an item under that same name.
     */
    public static final BlockEntry<SuspensionTrackBlock> SUSPENSION_TRACK = block("suspension_track", SuspensionTrackBlock::new);
    public static final BlockEntry<MedSuspensionTrackBlock> MED_SUSPENSION_TRACK = block("med_suspension_track", MedSuspensionTrackBlock::new);
    public static final BlockEntry<LargeSuspensionTrackBlock> LARGE_SUSPENSION_TRACK = block("large_suspension_track", LargeSuspensionTrackBlock::new);
    public static final BlockEntry<PhysEntityTrackBlock> PHYS_TRACK = block("phys_track", PhysEntityTrackBlock::new);
    public static final BlockEntry<MedPhysEntityTrackBlock> MED_PHYS_TRACK = block("med_phys_track", MedPhysEntityTrackBlock::new);
    public static final BlockEntry<LargePhysEntityTrackBlock> LARGE_PHYS_TRACK = block("large_phys_track", LargePhysEntityTrackBlock::new);
    /**
     * WheelBlock::new resolves to the one-argument constructor, as the factory passes only
     * properties, so the simple wheel gets radius 1 and offset 0.
     */
    public static final BlockEntry<WheelBlock> SIMPLE_WHEEL = block("simple_wheel", WheelBlock::new);
    public static final BlockEntry<MedWheelBlock> MED_SIMPLE_WHEEL = block("med_simple_wheel", MedWheelBlock::new);
    public static final BlockEntry<LargeWheelBlock> LARGE_SIMPLE_WHEEL = block("large_simple_wheel", LargeWheelBlock::new);
    public static final BlockEntry<SmallWheelBlock> SMALL_SIMPLE_WHEEL = block("small_simple_wheel", SmallWheelBlock::new);
    public static final BlockEntry<OleoWheelBlock> OLEO_WHEEL = block("oleo_wheel", OleoWheelBlock::new);
    /**
     * The four wheel part entries share WheelPartBlock and differ only in name.
     */
    public static final BlockEntry<WheelPartBlock> SIMPLE_WHEEL_PART = block("simple_wheel_part", WheelPartBlock::new);
    public static final BlockEntry<WheelPartBlock> MED_SIMPLE_WHEEL_PART = block("med_simple_wheel_part", WheelPartBlock::new);
    public static final BlockEntry<WheelPartBlock> LARGE_SIMPLE_WHEEL_PART = block("large_simple_wheel_part", WheelPartBlock::new);
    public static final BlockEntry<WheelPartBlock> SMALL_SIMPLE_WHEEL_PART = block("small_simple_wheel_part", WheelPartBlock::new);
    /**
     * Registered as track_level_controller but built as TrackAdjusterBlock; ABBlockEntityTypes
     * uses the same name for the matching entity type.
     */
    public static final BlockEntry<TrackAdjusterBlock> TRACK_LEVEL_CONTROLLER = block("track_level_controller", TrackAdjusterBlock::new);
    public static final BlockEntry<HornBlock> HORN = block("horn", HornBlock::new);

    private ABBlocks() {
    }

    /**
     * Sets nothing beyond Registrate's defaults except simpleItem, so each block differs from the
     * others only through its own class and constructor.
     */
    private static <T extends Block> BlockEntry<T> block(String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        return REGISTRATE.block(name, factory)
                .simpleItem()
                .register();
    }

    /**
     * Empty: calling it loads the class and runs the registrations above.
     */
    public static void register() {
    }
}
