/*
 * Provides a held item that changes either suspension stiffness or horizontal offset on track,
 * wheel and oleo wheel block entities, depending on a tool stored in the stack's custom data. A
 * click on a block reads the stored tool and passes control to the matching handler. If no tool is
 * stored, it falls back to use, which (when not sneaking) stores the next tool on the server. Both
 * handlers first require supportsToolkitControl to accept the clicked block entity. Stiffness
 * changes go through the suspension controller of the containing server sub-level, and the result
 * is shown to the player as an action-bar message.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.client.render.TrackToolkitItemRenderer;
import com.github.lantevo.trackwork.registry.ABSoundEvents;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrackToolkitItem extends Item {

    /**
     * The current key holds the tool as an ordinal int. The legacy key held a lowercase name
     * string and is removed whenever the tool is cycled.
     */
    private static final String TOOL_TAG = "Tool";
    private static final String LEGACY_MODE_TAG = "ToolMode";

    public enum Tool {
        STIFFNESS,
        OFFSET;

        /**
         * Cached once so that fromOrdinal and next do not allocate a new array on every call.
         */
        private static final Tool[] VALUES = values();

        public static Tool fromOrdinal(int ordinal) {
            // Out-of-range ordinals, such as 5 or -1 from a damaged tag, fall back to STIFFNESS
            // instead of throwing.
            if (ordinal < 0 || ordinal >= VALUES.length) {
                return STIFFNESS;
            }
            return VALUES[ordinal];
        }

        public Tool next() {
            // Wraps around: with two tools, OFFSET (ordinal 1) gives (1 + 1) % 2 = 0, which is
            // STIFFNESS.
            return VALUES[(ordinal() + 1) % VALUES.length];
        }
    }

    public TrackToolkitItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        // Players who may not build get PASS, so the click goes to normal handling.
        if (player == null || !player.mayBuild()) {
            return InteractionResult.PASS;
        }

        Tool tool = getStoredTool(stack);
        // With no stored tool, the click is treated as a plain use, so a first non-sneaking click
        // selects STIFFNESS and edits nothing.
        if (tool == null) {
            return use(context.getLevel(), player, context.getHand()).getResult();
        }

        BlockEntity blockEntity = context.getLevel().getBlockEntity(context.getClickedPos());
        return switch (tool) {
            case STIFFNESS -> handleStiffnessTool(context, blockEntity);
            case OFFSET -> handleOffsetTool(context, blockEntity);
        };
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);

        // Sneaking leaves the tool unchanged. Only the server writes the new tool. Both sides
        // apply the 2-tick cooldown, which limits how fast a held button can cycle.
        if (!player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                cycleTool(stack);
            }
            player.getCooldowns().addCooldown(this, 2);
        }

        return InteractionResultHolder.pass(stack);
    }

    private InteractionResult handleOffsetTool(UseOnContext context, BlockEntity blockEntity) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        // FAIL here (rather than PASS) covers unassembled parts and other unsupported block
        // entities, so the click is consumed without change.
        if (!supportsToolkitControl(context.getLevel(), context.getClickedPos(), blockEntity)) {
            return InteractionResult.FAIL;
        }

        if (!context.getLevel().isClientSide) {
            AllSoundEvents.WRENCH_ROTATE.playOnServer(
                    context.getLevel(),
                    context.getClickedPos(),
                    1.0f,
                    player.getRandom().nextFloat() + 0.5f
            );
        }

        // Hit point relative to the block centre, so each component lies within about -0.5 to 0.5.
        // A click at the centre of the east face gives (0.5, 0, 0).
        Vec3 localHit = context.getClickLocation().subtract(Vec3.atCenterOf(context.getClickedPos()));
        if (blockEntity instanceof SuspensionTrackBlockEntity suspensionTrack) {
            suspensionTrack.setHorizontalOffsetFromHit(localHit);
            return InteractionResult.SUCCESS;
        }

        if (blockEntity instanceof WheelBlockEntity wheel) {
            wheel.setOffsetFromHit(localHit, context.getClickedFace());
            return InteractionResult.SUCCESS;
        }

        if (blockEntity instanceof OleoWheelBlockEntity oleoWheel) {
            oleoWheel.setOffsetFromHit(localHit, context.getClickedFace());
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    private InteractionResult handleStiffnessTool(UseOnContext context, BlockEntity blockEntity) {
        Player player = context.getPlayer();
        // Increases by 1 unless a sneaking player is present. With no player, the change is always
        // an increase.
        boolean increase = player == null || !player.isShiftKeyDown();
        float delta = increase ? 1.0f : -1.0f;

        if (!supportsToolkitControl(context.getLevel(), context.getClickedPos(), blockEntity)) {
            return InteractionResult.FAIL;
        }

        if (player != null) {
            player.playSound(
                    ABSoundEvents.SPRING_TOOL.get(),
                    1.0f,
                    0.8f + 0.4f * player.getRandom().nextFloat()
            );
        }

        if (blockEntity instanceof SuspensionTrackBlockEntity suspensionTrack) {
            Float controllerValue = applyControllerSuspensionStiffness(context, SubLevelSuspensionController.ControllerType.TRACK, delta);
            // On the client, or outside a server sub-level, the controller value is null, so the
            // block entity's own stiffness is shown instead. feedbackStiffness only sends the
            // message on the server.
            feedbackStiffness(context, controllerValue != null ? controllerValue : suspensionTrack.getSuspensionStiffness());
            return InteractionResult.SUCCESS;
        }

        if (blockEntity instanceof WheelBlockEntity wheel) {
            Float controllerValue = applyControllerSuspensionStiffness(context, SubLevelSuspensionController.ControllerType.WHEEL, delta);
            feedbackStiffness(context, controllerValue != null ? controllerValue : wheel.getSuspensionStiffness());
            return InteractionResult.SUCCESS;
        }

        if (blockEntity instanceof OleoWheelBlockEntity oleoWheel) {
            Float controllerValue = applyControllerSuspensionStiffness(context, SubLevelSuspensionController.ControllerType.OLEO, delta);
            feedbackStiffness(context, controllerValue != null ? controllerValue : oleoWheel.getSuspensionStiffness());
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    private boolean supportsToolkitControl(Level level, BlockPos clickedPos, @Nullable BlockEntity blockEntity) {
        if (blockEntity == null) {
            return false;
        }
        // Oleo wheels only need to sit inside a sub-level. Wheels and other track bases must also
        // report isAssembledLike.
        if (blockEntity instanceof OleoWheelBlockEntity) {
            return TrackBaseBlockEntity.hasContainingSubLevel(level, clickedPos);
        }
        if (blockEntity instanceof WheelBlockEntity wheel) {
            return wheel.isAssembledLike();
        }
        if (blockEntity instanceof TrackBaseBlockEntity track) {
            return track.isAssembledLike();
        }
        return false;
    }

    private @Nullable Float applyControllerSuspensionStiffness(UseOnContext context,
                                                               SubLevelSuspensionController.ControllerType type,
                                                               float delta) {
        Level level = context.getLevel();
        // Only the server changes stiffness. The client returns null, and its caller falls back to
        // the block entity value.
        if (level.isClientSide) {
            return null;
        }

        SubLevel subLevel = Sable.HELPER.getContaining(level, context.getClickedPos());
        if (subLevel instanceof ServerSubLevel serverSubLevel) {
            // Changes the stiffness for this controller type on the sub-level containing the
            // clicked block, then reads back the resulting value.
            return SubLevelSuspensionController.adjustStiffness(serverSubLevel, type, delta).stiffness(type);
        }
        return null;
    }

    private void feedbackStiffness(UseOnContext context, float stiffness) {
        Player player = context.getPlayer();
        if (player == null) {
            return;
        }

        if (!context.getLevel().isClientSide) {
            // Sent to the action bar (true), with the value shown to two decimals. For example, a
            // stiffness of 3 is shown as "3.00".
            player.displayClientMessage(Component.translatable("item.lantevo.track_tool_kit.stiffness_value",
                    String.format("%.2f", stiffness)), true);
        }
    }

    public static @Nullable Tool getStoredTool(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Works on a copy of the tag, so this read leaves the stack unchanged.
        CompoundTag tag = customData.copyTag();
        if (tag.contains(TOOL_TAG)) {
            return Tool.fromOrdinal(tag.getInt(TOOL_TAG));
        }
        // Returns null only when neither key exists. Unknown legacy names below map to STIFFNESS.
        if (!tag.contains(LEGACY_MODE_TAG)) {
            return null;
        }
        // Older stacks store the tool by name
        return switch (tag.getString(LEGACY_MODE_TAG)) {
            case "stiffness" -> Tool.STIFFNESS;
            case "offset" -> Tool.OFFSET;
            default -> Tool.STIFFNESS;
        };
    }

    private static Tool cycleTool(ItemStack stack) {
        Tool current = getStoredTool(stack);
        Tool next = current == null ? Tool.STIFFNESS : current.next();
        // Writes the new ordinal and drops the legacy key, so an older stack moves to the integer
        // format the first time it is cycled.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(TOOL_TAG, next.ordinal());
            tag.remove(LEGACY_MODE_TAG);
        });
        return next;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Attaches the custom item renderer on the client only.
        consumer.accept(SimpleCustomRenderer.create(this, new TrackToolkitItemRenderer()));
    }
}
