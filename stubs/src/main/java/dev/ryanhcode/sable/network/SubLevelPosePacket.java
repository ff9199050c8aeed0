// Stand-in for Sable's sub-level pose packet: the server sends a sub-level's pose (position, orientation, rotation point) and plot
// to the clients, whose copy of the sub-level takes them; the copy is made when its first pose arrives.
package dev.ryanhcode.sable.network;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SubLevelPosePacket(UUID id, Pose3d pose, BlockPos plotMin, BlockPos plotMax) implements CustomPacketPayload {
    public static final Type<SubLevelPosePacket> TYPE = new Type<>(Sable.sablePath("sub_level_pose"));
    public static final StreamCodec<FriendlyByteBuf, SubLevelPosePacket> STREAM_CODEC = StreamCodec.of(SubLevelPosePacket::write,
            SubLevelPosePacket::read);

    public static void register(final RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(TYPE, STREAM_CODEC, SubLevelPosePacket::handle);
    }

    private static void write(final FriendlyByteBuf buffer, final SubLevelPosePacket packet) {
        buffer.writeUUID(packet.id());
        final Pose3d pose = packet.pose();
        buffer.writeDouble(pose.position().x).writeDouble(pose.position().y).writeDouble(pose.position().z);
        buffer.writeDouble(pose.orientation().x).writeDouble(pose.orientation().y).writeDouble(pose.orientation().z)
                .writeDouble(pose.orientation().w);
        buffer.writeDouble(pose.rotationPoint().x).writeDouble(pose.rotationPoint().y).writeDouble(pose.rotationPoint().z);
        buffer.writeBlockPos(packet.plotMin()).writeBlockPos(packet.plotMax());
    }

    private static SubLevelPosePacket read(final FriendlyByteBuf buffer) {
        final UUID id = buffer.readUUID();
        final Pose3d pose = new Pose3d();
        pose.position().set(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        pose.orientation().set(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        pose.rotationPoint().set(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        return new SubLevelPosePacket(id, pose, buffer.readBlockPos(), buffer.readBlockPos());
    }

    private static void handle(final SubLevelPosePacket packet, final IPayloadContext context) {
        final ClientSubLevelContainer container = (ClientSubLevelContainer) SubLevelContainer.getContainer(context.player().level());
        final ClientSubLevel subLevel = container.getSubLevel(packet.id()) instanceof ClientSubLevel known ? known
                : container.allocateSubLevel(packet.id(), new Pose3d(packet.pose()));
        if (!subLevel.getPlot().getMin().equals(packet.plotMin()) || !subLevel.getPlot().getMax().equals(packet.plotMax())) {
            subLevel.setPlot(packet.plotMin(), packet.plotMax());
        }
        subLevel.logicalPose().position().set(packet.pose().position());
        subLevel.logicalPose().orientation().set(packet.pose().orientation());
        subLevel.logicalPose().rotationPoint().set(packet.pose().rotationPoint());
        subLevel.updateBoundingBox();
        subLevel.forceUpdateGlobalBounds();
    }

    @Override
    public Type<SubLevelPosePacket> type() {
        return TYPE;
    }
}
