/*
 * Carries a map from sub-level UUID to scale. On the wire it is a VarInt count followed by that
 * many UUID and double pairs, written in the map's iteration order. Decoding rebuilds the map as a
 * LinkedHashMap, so the receiver sees the entries in the sender's order.
 */
package net.daldetor.aeronautics.scaling.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: Sub-Level scale snapshot.
 *
 * <p>UUID for each sublevel and its current scale.</p>
 */
public record ScaleSyncPayload(Map<UUID, Double> scales) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<ScaleSyncPayload> TYPE =
           new CustomPacketPayload.Type<>(
                   ResourceLocation.fromNamespaceAndPath("sable_aeronautics_scaling", "scale_sync"));

   public static final StreamCodec<FriendlyByteBuf, ScaleSyncPayload> STREAM_CODEC =
           new StreamCodec<>() {
              @Override
              public ScaleSyncPayload decode(final FriendlyByteBuf buffer) {
                 final int size = buffer.readVarInt();
                 // Initial capacity is at least 4, e.g. a count of 0 gives 4 and a count of 10
                 // gives 10.
                 final Map<UUID, Double> scales = new LinkedHashMap<>(Math.max(4, size));

                 for (int index = 0; index < size; index++) {
                    // If the stream repeats a UUID, the later pair overwrites the earlier one, so
                    // the map can end up smaller than the count.
                    scales.put(buffer.readUUID(), buffer.readDouble());
                 }
                 return new ScaleSyncPayload(scales);
              }

              @Override
              public void encode(final FriendlyByteBuf buffer, final ScaleSyncPayload value) {
                 final Map<UUID, Double> scales = value.scales();
                 // The count must equal the number of pairs written below; values are unboxed by
                 // writeDouble, so the map must not hold null scales.
                 buffer.writeVarInt(scales.size());

                 for (final Map.Entry<UUID, Double> entry : scales.entrySet()) {
                    buffer.writeUUID(entry.getKey());
                    buffer.writeDouble(entry.getValue());
                 }
              }
           };

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
