// Stand-in for Synaxis's ClientWeldSelectionController: the body and face point the weld tool aims at, and the point markers.
package com.verr1.synaxis.compat.sableblueprint.weld.client;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldFaceSnapper;
import com.verr1.synaxis.compat.sableblueprint.weld.WeldSelectionPoint;
import com.verr1.synaxis.foundation.physics.BodyId;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class ClientWeldSelectionController {
    /** A marker box: its centre, half size and line width. */
    public record Marker(Vec3 at, double size, float width) {
    }

    /** The markers shown, by key; nothing is drawn here. */
    public static final Map<String, Marker> MARKERS = new HashMap<>();

    private ClientWeldSelectionController() {
    }

    /** Aims the tool: marks the face's weld points and the one the hit snaps to. */
    public static void renderPreview(final ClientLevel level, final BlockHitResult hit) {
        if (lookedBody(level, hit, new Vector3d()).isPresent()) {
            WeldFaceSnapper.grid(hit.getBlockPos(), hit.getDirection())
                    .forEach(snap -> MARKERS.put("grid" + snap.index(), new Marker(snap.point(), 0.018, 0.038F)));
            showHoverPoint(WeldFaceSnapper.snap(hit.getBlockPos(), hit.getDirection(), hit.getLocation()));
        }
    }

    private static void showHoverPoint(final WeldFaceSnapper.FaceSnap snap) {
        MARKERS.put("hover", new Marker(snap.point(), 0.045, 0.038F));
    }

    /** The colour is not kept. */
    public static void showSelectedPoint(final String key, final WeldSelectionPoint point, final int color) {
        MARKERS.put(key, new Marker(point.point(), 0.075, 0.065F));
    }

    /** The body whose plot holds the hit block; localHit gets the hit point in that plot. */
    private static Optional<BodyId> lookedBody(final ClientLevel level, final BlockHitResult hit, final Vector3d localHit) {
        final SubLevel subLevel = Sable.HELPER.getContaining(level, hit.getBlockPos());
        localHit.set(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
        return subLevel == null ? Optional.empty() : Optional.of(new BodyId(subLevel.getUniqueId()));
    }
}
