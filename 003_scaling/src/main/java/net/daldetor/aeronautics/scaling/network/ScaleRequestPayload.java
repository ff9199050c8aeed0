package net.daldetor.aeronautics.scaling.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: request server-authoritative scale for Sub-Level.
 *
 * <p>The server answers by broadcasting the resulting state through {@link ScaleSyncPayload}.</p>
 *
 * <p>{@code independent} determines the scaling scope:</p>
 * <ul>
 *   <li>{@code false} (default): the request is applied with the chain scope.</li>
 *   <li>{@code true}: the request is applied with the independent scope.</li>
 * </ul>
 */
public record ScaleRequestPayload(UUID subLevelId, double scale, boolean independent) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<ScaleRequestPayload> TYPE =
           new CustomPacketPayload.Type<>(
                   ResourceLocation.fromNamespaceAndPath("sable_aeronautics_scaling", "scale_request"));

   /**
    * Wire layout is a 16-byte UUID, an 8-byte double, then a 1-byte flag: 25 bytes. Encode always
    * writes the flag; decode accepts 24.
    */
   public static final StreamCodec<FriendlyByteBuf, ScaleRequestPayload> STREAM_CODEC =
           new StreamCodec<>() {
              @Override
              public ScaleRequestPayload decode(final FriendlyByteBuf buffer) {
                 final UUID subLevelId = buffer.readUUID();
                 // No range check happens here; the value goes to the server handler as received.
                 final double scale = buffer.readDouble();
                 // The flag byte is optional so two-field payloads (UUID + double) still
                 // decode; without it the request is not independent.
                 final boolean independent = buffer.readableBytes() > 0 && buffer.readBoolean();
                 return new ScaleRequestPayload(subLevelId, scale, independent);
              }

              @Override
              public void encode(final FriendlyByteBuf buffer, final ScaleRequestPayload value) {
                 buffer.writeUUID(value.subLevelId());
                 buffer.writeDouble(value.scale());
                 // Must stay last, because decode treats it as optional trailing data.
                 buffer.writeBoolean(value.independent());
              }
           };

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
