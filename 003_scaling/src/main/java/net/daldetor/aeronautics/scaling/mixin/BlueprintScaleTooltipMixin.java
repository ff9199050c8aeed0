package net.daldetor.aeronautics.scaling.mixin;

import dev.rew1nd.sableschematicapi.api.blueprint.survival.BlueprintSummary;
import dev.rew1nd.sableschematicapi.survival.BlueprintDataItem;
import dev.rew1nd.sableschematicapi.survival.BlueprintPayloads;
import dev.rew1nd.sableschematicapi.survival.BlueprintServerFiles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.scale.BlueprintScaleSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows a yellow {@code Scale: X.XX} line in a blueprint item's tooltip when a preset was recorded.
 *
 * <p>On the server, {@code BlueprintDataItem.createFromServerFile} is followed by mirroring the preset
 * from the stored blueprint file into the item's {@code CustomData}, under the
 * {@code sable_survival_blueprint} compound. The tooltip reads the same location and only renders a
 * finite, positive value; any failure leaves the tooltip untouched. Both steps are gated on
 * {@link ScaleConfig#blueprintScaleTooltip}.
 *
 * <p>{@code require = 0}: missing target methods are tolerated.
 */
@Mixin(value = BlueprintDataItem.class, remap = false)
public abstract class BlueprintScaleTooltipMixin {

    /** Compound inside the item's custom data that holds the blueprint payload. */
    private static final String PAYLOAD_ROOT = "sable_survival_blueprint";

    /**
     * Mirrors the stored blueprint's first scale preset into the created item's {@code CustomData}.
     */
    @Inject(method = "createFromServerFile", at = @At("TAIL"), require = 0)
    private static void scaleui$mirrorPreset(
            String uploader, String name, byte[] hash, BlueprintSummary summary,
            CallbackInfoReturnable<ItemStack> cir) {
        // With the config off, the item is created without the mirrored key. The tooltip reads
        // only that key, so it shows nothing for this item even if the config is enabled later.
        if (!ScaleConfig.blueprintScaleTooltip()) return;
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no running server or overworld there is no file to read, and the item is
            // returned without a preset.
            if (server == null || server.overworld() == null) return;
            // The preset comes from the stored blueprint file, looked up through the overworld by
            // uploader and name.
            byte[] compressed = BlueprintServerFiles.read(server.overworld(), uploader, name);
            var data = BlueprintPayloads.readCompressed(compressed);
            // Only the first preset is mirrored, so a blueprint with several sub-levels shows one
            // value.
            Double preset = BlueprintScaleSupport.firstPreset(data);
            if (preset == null) return;
            ItemStack stack = cir.getReturnValue();
            // copyTag returns a copy. The tag is edited and then stored back as a new CustomData
            // instead of mutating the stack's component.
            CustomData cd = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = cd.copyTag();
            // getCompound returns a new empty compound when the key is absent, so a missing
            // payload root is created here.
            CompoundTag sub = tag.getCompound(PAYLOAD_ROOT);
            sub.putDouble("sablescale:blueprint_scale", preset);
            // This put is required: a compound created by getCompound is not attached to tag until
            // it is put back.
            tag.put(PAYLOAD_ROOT, sub);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads only the item's own CustomData and needs no server, so it works where the tooltip is
     * drawn.
     */
    @Inject(method = "appendHoverText", at = @At("TAIL"), require = 0)
    private void scaleui$showPreset(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag,
            CallbackInfo ci) {
        if (!ScaleConfig.blueprintScaleTooltip()) return;
        try {
            CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            // Read one level down, where createFromServerFile mirrored it.
            CompoundTag root = data.copyTag();
            CompoundTag payload = root.getCompound(PAYLOAD_ROOT);
            // TAG_ANY_NUMERIC accepts every numeric tag type. For example, an int 2 reads back as
            // 2.0.
            if (!payload.contains("sablescale:blueprint_scale", Tag.TAG_ANY_NUMERIC)) return; // no marker -> show nothing
            double v = payload.getDouble("sablescale:blueprint_scale");
            if (!Double.isFinite(v) || v <= 0.0) return; // reject NaN/Inf/non-positive values
            // For example, 1.5 renders as "Scale: 1.50". String.format uses the default locale, so
            // the decimal separator may be a comma.
            tooltip.add(Component.literal("Scale: "
                    + String.format("%.2f", v)).withStyle(ChatFormatting.YELLOW));
        } catch (Throwable ignored) {
            // Any failure -> render nothing (tooltip untouched, never crash).
        }
    }
}
