/*
 * Registers the three scale payloads and enforces the server-side rules for them. On the client,
 * sendRequest and requestSnapshot send a payload to the server; on any other distribution they
 * return without sending. On the server, handleRequest checks that the sender is a ServerPlayer
 * with permission level 2, finds the sub-level by UUID, applies the scale through ScaleEngine, and
 * then broadcasts a full snapshot to every player; handleQuery answers only the player who asked.
 * On the client, handleSync passes the received map to ScaleValueCache.
 */
package net.daldetor.aeronautics.scaling.network;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.ScaleEngine;
import net.daldetor.aeronautics.scaling.scale.ScaleScope;
import net.daldetor.aeronautics.scaling.scale.ScaleValueCache;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

/**
 * Registration point for the plugin's network payloads, including server-side rules.
 *
 * <p>Three payloads:</p>
 * <ul>
 *   <li>{@link ScaleRequestPayload} client {@code ->} server: change scale</li>
 *   <li>{@link ScaleQueryPayload} client {@code ->} server: request snapshot</li>
 *   <li>{@link ScaleSyncPayload} server {@code ->} client: updated scale snapshot</li>
 * </ul>
 */
public final class ScaleNetwork {

   /** Permission level required to change a scale. */
   public static final int REQUIRED_PERMISSION_LEVEL = 2;

   private ScaleNetwork() {
   }

   /**
    * Binds each payload's type and codec to its handler: request and query go to the server, sync
    * goes to the client.
    */
   public static void register(final PayloadRegistrar registrar) {
      registrar.playToServer(ScaleRequestPayload.TYPE, ScaleRequestPayload.STREAM_CODEC, ScaleNetwork::handleRequest);
      registrar.playToServer(ScaleQueryPayload.TYPE, ScaleQueryPayload.STREAM_CODEC, ScaleNetwork::handleQuery);
      registrar.playToClient(ScaleSyncPayload.TYPE, ScaleSyncPayload.STREAM_CODEC, ScaleNetwork::handleSync);
   }

   /**
    * Defaults to the CHAIN scope, which travels as independent = false.
    */
   public static void sendRequest(final UUID subLevelId, final double scale) {
      sendRequest(subLevelId, scale, ScaleScope.CHAIN);
   }

   /**
    * Any scope other than INDEPENDENT is sent as false, and the server decodes false back to
    * CHAIN.
    */
   public static void sendRequest(final UUID subLevelId, final double scale, final ScaleScope scope) {
      if (FMLEnvironment.dist != Dist.CLIENT) {
         return;
      }
      PacketDistributor.sendToServer(
              new ScaleRequestPayload(subLevelId, scale, scope == ScaleScope.INDEPENDENT));
   }

   /**
    * The query carries no data; the server replies with a sync payload to this player alone.
    */
   public static void requestSnapshot() {
      if (FMLEnvironment.dist != Dist.CLIENT) {
         return;
      }
      PacketDistributor.sendToServer(ScaleQueryPayload.INSTANCE);
   }

   // ------ Server-side rules ------

   private static void handleRequest(final ScaleRequestPayload payload, final IPayloadContext context) {
      // enqueueWork moves the body onto the main thread, where the player, server and sub-level
      // state are read and changed.
      context.enqueueWork(() -> {
         if (!(context.player() instanceof ServerPlayer player)) {
            return;
         }
         final MinecraftServer server = player.getServer();
         if (server == null) {
            return;
         }

         // Rejections go to the sender's action bar (second argument true) and end the handler
         // without broadcasting.
         if (!player.hasPermissions(REQUIRED_PERMISSION_LEVEL)) {
            player.displayClientMessage(
                    Component.translatable("sable_aeronautics_scaling.message.no_permission"), true);
            return;
         }

         final ServerSubLevel subLevel = SubLevelScales.find(server, payload.subLevelId());
         if (subLevel == null) {
            player.displayClientMessage(
                    Component.translatable("sable_aeronautics_scaling.message.missing"), true);
            return;
         }

         final ScaleEngine.ApplyResult result;
         // Any Throwable from apply is logged with the sub-level id and reported to the sender,
         // and no snapshot is broadcast.
         try {
            result = ScaleEngine.apply(
                    subLevel, payload.scale(), player,
                    payload.independent() ? ScaleScope.INDEPENDENT : ScaleScope.CHAIN);
         } catch (final Throwable failure) {
            SableAeronauticsScaling.LOGGER.error(
                    "[SableAeronauticsScaling] Error while scaling structure {}", subLevel.getUniqueId(), failure);
            player.displayClientMessage(
                    Component.translatable("sable_aeronautics_scaling.message.failed"), true);
            return;
         }

         if (result.changed()) {
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] Structure {} scale {} -> {} applied",
                    subLevel.getUniqueId(), result.oldScale(), result.newScale());
         }
         // The snapshot is broadcast even when nothing changed, so every client resyncs after each
         // accepted request.
         broadcastSnapshot(server);
      });
   }

   private static void handleQuery(final ScaleQueryPayload payload, final IPayloadContext context) {
      context.enqueueWork(() -> {
         if (context.player() instanceof ServerPlayer player) {
            sendSnapshot(player);
         }
      });
   }

   /**
    * The whole received map is handed to the cache on the client main thread.
    */
   private static void handleSync(final ScaleSyncPayload payload, final IPayloadContext context) {
      // Only client side.
      context.enqueueWork(() -> ScaleValueCache.accept(payload.scales()));
   }

   // ------ Send helpers (server side) ------

   public static void sendSnapshot(final ServerPlayer player) {
      // A player with no server reference receives no snapshot.
      final MinecraftServer server = player.getServer();
      if (server == null) {
         return;
      }
      final Map<UUID, Double> snapshot = SubLevelScales.snapshot(server);
      PacketDistributor.sendToPlayer(player, new ScaleSyncPayload(snapshot));
   }

   /**
    * The snapshot is taken once and the same payload object is sent to each online player, so all
    * of them receive an identical map; a null server is a no-op.
    */
   public static void broadcastSnapshot(final MinecraftServer server) {
      if (server == null) {
         return;
      }
      final Map<UUID, Double> snapshot = SubLevelScales.snapshot(server);
      final ScaleSyncPayload payload = new ScaleSyncPayload(snapshot);

      for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
         PacketDistributor.sendToPlayer(player, payload);
      }
   }
}
