/*
 * Server-to-client sync for track and wheel visuals: each sync method builds a payload from a
 * block entity's current state and sends it to every player tracking that block's chunk. Four
 * payload records each carry a block position plus state values, with a StreamCodec whose field
 * order defines the wire format. register must run during payload-handler registration so the
 * client can decode them. On arrival each handler queues work on the main thread, looks up the
 * block entity at the position in the receiving player's level and applies the values only if its
 * type matches. Sync calls made on a client level send nothing.
 */
package com.github.lantevo.trackwork.network;

import com.github.lantevo.core.AeronauticsBeyond;
import com.github.lantevo.trackwork.content.track.OleoWheelBlockEntity;
import com.github.lantevo.trackwork.content.track.SuspensionTrackBlockEntity;
import com.github.lantevo.trackwork.content.track.TrackBaseBlockEntity;
import com.github.lantevo.trackwork.content.track.WheelBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ABTrackSyncPayloads {
     /**
      * Version under which all four payloads are registered; NeoForge compares it between client
      * and server when the connection is negotiated.
      */
     private static final String NETWORK_VERSION = "1";

     private ABTrackSyncPayloads() {
     }

     /**
      * Registers every payload as play-phase and server-to-client only, so the handlers below are
      * only ever invoked on the client.
      */
     public static void register(RegisterPayloadHandlersEvent event) {
          PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);
          registrar.playToClient(TrackDetrackedPayload.TYPE, TrackDetrackedPayload.STREAM_CODEC, ABTrackSyncPayloads::handleTrackDetracked);
          registrar.playToClient(SuspensionTrackVisualPayload.TYPE, SuspensionTrackVisualPayload.STREAM_CODEC, ABTrackSyncPayloads::handleSuspensionTrackVisual);
          registrar.playToClient(WheelVisualPayload.TYPE, WheelVisualPayload.STREAM_CODEC, ABTrackSyncPayloads::handleWheelVisual);
          registrar.playToClient(OleoWheelVisualPayload.TYPE, OleoWheelVisualPayload.STREAM_CODEC, ABTrackSyncPayloads::handleOleoWheelVisual);
     }

     /**
      * Sends the base's current detracked flag. The instanceof pattern also fails when getLevel()
      * returns null, so an unplaced or client-side block entity returns without sending.
      */
     public static void syncTrackDetracked(TrackBaseBlockEntity trackBase) {
          if (!(trackBase.getLevel() instanceof ServerLevel level)) return;
          // Only players tracking the chunk containing the block position receive the packet.
          PacketDistributor.sendToPlayersTrackingChunk(
                  level,
                  new ChunkPos(trackBase.getBlockPos()),
                  new TrackDetrackedPayload(trackBase.getBlockPos(), trackBase.isDetracked())
          );
     }

     /**
      * Sends wheel travel and horizontal offset; getWheelTravel is called with 1.0f, the same
      * argument the wheel and oleo syncs pass.
      */
     public static void syncSuspensionTrackVisual(SuspensionTrackBlockEntity suspension) {
          if (!(suspension.getLevel() instanceof ServerLevel level)) return;
          PacketDistributor.sendToPlayersTrackingChunk(
                  level,
                  new ChunkPos(suspension.getBlockPos()),
                  new SuspensionTrackVisualPayload(
                          suspension.getBlockPos(),
                          suspension.getWheelTravel(1.0f),
                          suspension.getPointHorizontalOffset()
                  )
          );
     }

     /**
      * The wheel payload is the largest of the four: travel, steering, horizontal and axial
      * offsets, plus the detracked flag in the same packet.
      */
     public static void syncWheelVisual(WheelBlockEntity wheel) {
          if (!(wheel.getLevel() instanceof ServerLevel level)) return;
          PacketDistributor.sendToPlayersTrackingChunk(
                  level,
                  new ChunkPos(wheel.getBlockPos()),
                  new WheelVisualPayload(
                          wheel.getBlockPos(),
                          wheel.getWheelTravel(1.0f),
                          wheel.getSteeringValue(),
                          wheel.getPointHorizontalOffset(),
                          wheel.getAxialOffset(),
                          wheel.isDetracked()
                  )
          );
     }

     /**
      * Unlike syncWheelVisual, reads the axial offset from getPointAxialOffset and sends no
      * detracked flag.
      */
     public static void syncOleoWheelVisual(OleoWheelBlockEntity oleoWheel) {
          if (!(oleoWheel.getLevel() instanceof ServerLevel level)) return;
          PacketDistributor.sendToPlayersTrackingChunk(
                  level,
                  new ChunkPos(oleoWheel.getBlockPos()),
                  new OleoWheelVisualPayload(
                          oleoWheel.getBlockPos(),
                          oleoWheel.getWheelTravel(1.0f),
                          oleoWheel.getSteeringValue(),
                          oleoWheel.getPointHorizontalOffset(),
                          oleoWheel.getPointAxialOffset()
                  )
          );
     }

     /**
      * enqueueWork defers the lookup to the client main thread, since payload handlers can be
      * called off the thread that owns the level.
      */
     private static void handleTrackDetracked(TrackDetrackedPayload payload, IPayloadContext context) {
          context.enqueueWork(() -> withBlockEntity(
                  context,
                  payload.pos(),
                  TrackBaseBlockEntity.class,
                  trackBase -> trackBase.applyClientDetrackedState(payload.detracked())
          ));
     }

     /**
      * Passes the two floats straight to applyClientVisualState in the order they were written.
      */
     private static void handleSuspensionTrackVisual(SuspensionTrackVisualPayload payload, IPayloadContext context) {
          context.enqueueWork(() -> withBlockEntity(
                  context,
                  payload.pos(),
                  SuspensionTrackBlockEntity.class,
                  suspension -> suspension.applyClientVisualState(payload.wheelTravel(), payload.horizontalOffset())
          ));
     }

     /**
      * Argument order here must match the component order of WheelVisualPayload as read by its
      * codec.
      */
     private static void handleWheelVisual(WheelVisualPayload payload, IPayloadContext context) {
          context.enqueueWork(() -> withBlockEntity(
                  context,
                  payload.pos(),
                  WheelBlockEntity.class,
                  wheel -> wheel.applyClientVisualState(
                          payload.wheelTravel(),
                          payload.steeringValue(),
                          payload.horizontalOffset(),
                          payload.axialOffset(),
                          payload.detracked()
                  )
          ));
     }

     /**
      * Same as the wheel handler minus the detracked flag.
      */
     private static void handleOleoWheelVisual(OleoWheelVisualPayload payload, IPayloadContext context) {
          context.enqueueWork(() -> withBlockEntity(
                  context,
                  payload.pos(),
                  OleoWheelBlockEntity.class,
                  oleoWheel -> oleoWheel.applyClientVisualState(
                          payload.wheelTravel(),
                          payload.steeringValue(),
                          payload.horizontalOffset(),
                          payload.axialOffset()
                  )
          ));
     }

     /**
      * Shared lookup for every handler: resolves pos in the receiving player's level and calls
      * consumer only with a correctly typed block entity.
      */
     private static <T extends BlockEntity> void withBlockEntity(
             IPayloadContext context,
             BlockPos pos,
             Class<T> expectedType,
             Consumer<T> consumer
     ) {
          // On the client, context.player() is the local player, so this reads the client's own
          // copy of the level.
          BlockEntity blockEntity = context.player().level().getBlockEntity(pos);
          // A missing block entity (null) or one of another type fails isInstance, so the payload
          // is dropped silently, for example when the block was broken or replaced before the
          // packet arrived.
          if (!expectedType.isInstance(blockEntity)) return;
          consumer.accept(expectedType.cast(blockEntity));
     }

     /**
      * Wire format is the position followed by one boolean.
      */
     public record TrackDetrackedPayload(BlockPos pos, boolean detracked) implements CustomPacketPayload {
          /**
           * Channel id in the AeronauticsBeyond namespace; each of the four payload types uses a
           * distinct path.
           */
          public static final Type<TrackDetrackedPayload> TYPE = new Type<>(AeronauticsBeyond.path("track_detracked"));
          /**
           * composite encodes the fields in the listed order and passes the decoded values to the
           * constructor in that same order, so the getter pairs must follow the record's component
           * order.
           */
          public static final StreamCodec<RegistryFriendlyByteBuf, TrackDetrackedPayload> STREAM_CODEC = StreamCodec.composite(
                  BlockPos.STREAM_CODEC,
                  TrackDetrackedPayload::pos,
                  ByteBufCodecs.BOOL,
                  TrackDetrackedPayload::detracked,
                  TrackDetrackedPayload::new
          );

          @Override
          public Type<? extends CustomPacketPayload> type() {
               return TYPE;
          }
     }

     /**
      * Wire format is the position followed by two floats: wheel travel, then horizontal offset.
      */
     public record SuspensionTrackVisualPayload(BlockPos pos, float wheelTravel, float horizontalOffset) implements CustomPacketPayload {
          public static final Type<SuspensionTrackVisualPayload> TYPE = new Type<>(AeronauticsBeyond.path("suspension_track_visual"));
          public static final StreamCodec<RegistryFriendlyByteBuf, SuspensionTrackVisualPayload> STREAM_CODEC = StreamCodec.composite(
                  BlockPos.STREAM_CODEC,
                  SuspensionTrackVisualPayload::pos,
                  ByteBufCodecs.FLOAT,
                  SuspensionTrackVisualPayload::wheelTravel,
                  ByteBufCodecs.FLOAT,
                  SuspensionTrackVisualPayload::horizontalOffset,
                  SuspensionTrackVisualPayload::new
          );

          @Override
          public Type<? extends CustomPacketPayload> type() {
               return TYPE;
          }
     }

     /**
      * Wire format is the position, four floats, then the detracked boolean.
      */
     public record WheelVisualPayload(
             BlockPos pos,
             float wheelTravel,
             float steeringValue,
             float horizontalOffset,
             float axialOffset,
             boolean detracked
     ) implements CustomPacketPayload {
          public static final Type<WheelVisualPayload> TYPE = new Type<>(AeronauticsBeyond.path("wheel_visual"));
          /**
           * Six field pairs, one per record component in declaration order; adding a component
           * needs a matching pair here.
           */
          public static final StreamCodec<RegistryFriendlyByteBuf, WheelVisualPayload> STREAM_CODEC = StreamCodec.composite(
                  BlockPos.STREAM_CODEC,
                  WheelVisualPayload::pos,
                  ByteBufCodecs.FLOAT,
                  WheelVisualPayload::wheelTravel,
                  ByteBufCodecs.FLOAT,
                  WheelVisualPayload::steeringValue,
                  ByteBufCodecs.FLOAT,
                  WheelVisualPayload::horizontalOffset,
                  ByteBufCodecs.FLOAT,
                  WheelVisualPayload::axialOffset,
                  ByteBufCodecs.BOOL,
                  WheelVisualPayload::detracked,
                  WheelVisualPayload::new
          );

          @Override
          public Type<? extends CustomPacketPayload> type() {
               return TYPE;
          }
     }

     /**
      * Same layout as WheelVisualPayload without the trailing boolean.
      */
     public record OleoWheelVisualPayload(
             BlockPos pos,
             float wheelTravel,
             float steeringValue,
             float horizontalOffset,
             float axialOffset
     ) implements CustomPacketPayload {
          public static final Type<OleoWheelVisualPayload> TYPE = new Type<>(AeronauticsBeyond.path("oleo_wheel_visual"));
          /**
           * Five field pairs matching the record components; the last float is the axial offset
           * that syncOleoWheelVisual reads from getPointAxialOffset.
           */
          public static final StreamCodec<RegistryFriendlyByteBuf, OleoWheelVisualPayload> STREAM_CODEC = StreamCodec.composite(
                  BlockPos.STREAM_CODEC,
                  OleoWheelVisualPayload::pos,
                  ByteBufCodecs.FLOAT,
                  OleoWheelVisualPayload::wheelTravel,
                  ByteBufCodecs.FLOAT,
                  OleoWheelVisualPayload::steeringValue,
                  ByteBufCodecs.FLOAT,
                  OleoWheelVisualPayload::horizontalOffset,
                  ByteBufCodecs.FLOAT,
                  OleoWheelVisualPayload::axialOffset,
                  OleoWheelVisualPayload::new
          );

          /**
           * Returns the shared TYPE so the registrar can match the outgoing payload to the codec
           * registered under the same id.
           */
          @Override
          public Type<? extends CustomPacketPayload> type() {
               return TYPE;
          }
     }
}
