/*
 * Empty client-to-server query for the full scale map. The codec writes no bytes, and decoding
 * reads none and always returns the shared INSTANCE, so every received query is the same object;
 * the payload only signals the server to answer with a ScaleSyncPayload.
 */
package net.daldetor.aeronautics.scaling.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: request complete Sub-Level scale map.
 *
 * <p>Server responds with {@link ScaleSyncPayload} to the requesting player.</p>
 */
public record ScaleQueryPayload() implements CustomPacketPayload {

   public static final ScaleQueryPayload INSTANCE = new ScaleQueryPayload();

   public static final CustomPacketPayload.Type<ScaleQueryPayload> TYPE =
           new CustomPacketPayload.Type<>(
                   ResourceLocation.fromNamespaceAndPath("sable_aeronautics_scaling", "scale_query"));

   public static final StreamCodec<FriendlyByteBuf, ScaleQueryPayload> STREAM_CODEC =
           new StreamCodec<>() {
              @Override
              public ScaleQueryPayload decode(final FriendlyByteBuf buffer) {
                 // Nothing is read, which matches the empty encode below.
                 return INSTANCE;
              }

              @Override
              public void encode(final FriendlyByteBuf buffer, final ScaleQueryPayload value) {
              }
           };

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
