// Stand-in for Synaxis's WeldFaceSnapper: the weld points of a block face, 3 per axis (edges and middle).
package com.verr1.synaxis.compat.sableblueprint.weld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class WeldFaceSnapper {
    public record FaceSnap(BlockPos blockPos, Direction face, int index, Vec3 point, Vec3 normal, double u, double v, double snappedU,
                           double snappedV) {
    }

    private WeldFaceSnapper() {
    }

    /** The point nearest the hit; u runs along x (z on east and west faces), v along y (z on up and down faces). */
    public static FaceSnap snap(final BlockPos blockPos, final Direction face, final Vec3 hitLocation) {
        final Vec3 hit = hitLocation.subtract(blockPos.getX(), blockPos.getY(), blockPos.getZ());
        final double u = Math.clamp(face.getAxis() == Direction.Axis.X ? hit.z : hit.x, 0.0, 1.0);
        final double v = Math.clamp(face.getAxis() == Direction.Axis.Y ? hit.z : hit.y, 0.0, 1.0);
        return at(blockPos, face, (int) Math.round(v * 2) * 3 + (int) Math.round(u * 2), u, v);
    }

    public static List<FaceSnap> grid(final BlockPos blockPos, final Direction face) {
        final List<FaceSnap> points = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            points.add(at(blockPos, face, i, i % 3 / 2.0, i / 3 / 2.0));
        }
        return points;
    }

    private static FaceSnap at(final BlockPos pos, final Direction face, final int index, final double u, final double v) {
        final double su = index % 3 / 2.0;
        final double sv = index / 3 / 2.0;
        final double side = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0 : 0.0;
        final Vec3 point = switch (face.getAxis()) {
            case X -> new Vec3(side, sv, su);
            case Y -> new Vec3(su, side, sv);
            case Z -> new Vec3(su, sv, side);
        };
        return new FaceSnap(pos, face, index, point.add(pos.getX(), pos.getY(), pos.getZ()),
                new Vec3(face.getStepX(), face.getStepY(), face.getStepZ()), u, v, su, sv);
    }
}
