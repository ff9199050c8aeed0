package net.daldetor.aeronautics.scaling.scale;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.foundation.collision.CollisionList;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import org.joml.Vector3dc;

/**
 * Scales a contraption's simplified entity colliders by the logical scale of the sub-level that contains the contraption entity.
 *
 * <p>The scaled copy is cached per {@link Contraption} and recomputed only when the factor or the size of the source list changes.
 */
public final class ContraptionCollisionScale {
    /**
     * Weak keys let an entry vanish once its Contraption is no longer referenced elsewhere.
     */
    private static final Map<Contraption, Cached> CACHE = new WeakHashMap<>();



    private ContraptionCollisionScale() {
    }

    // ------------------------------------------------------------------
    // Hot path
    // ------------------------------------------------------------------

    /**
     * The colliders for one contraption, scaled by the containing sub-level's current logical scale; or the contraption's own list at scale 1.0 or when
     * that list is {@code null} or empty. A size change of the source list forces a recompute.
     */
    public static CollisionList collidersFor(final Contraption contraption, final AbstractContraptionEntity contraptionEntity) {
        final CollisionList source = contraption.getSimplifiedEntityColliders();
        // A null or empty list is returned as-is. Dropping the cache entry keeps no copy for a
        // contraption that has nothing to scale.
        if (source == null || source.size <= 0) {
            CACHE.remove(contraption);
            return source;
        }
        final double factor = factorFor(contraptionEntity);
        if (factor == 1.0d) {
            // Unscaled: drop any cached scaled copy; the source list is returned as-is.
            CACHE.remove(contraption);
            return source;
        }
        final Cached cached = CACHE.get(contraption);
        // Staleness is judged only by an exact factor match and the list size. A same-size change
        // to the source boxes keeps the old copy until invalidate is called.
        if (cached != null && cached.factor() == factor && cached.sourceSize() == source.size) {
            return cached.scaled();
        }
        final CollisionList scaled = scaledCopy(source, factor);
        CACHE.put(contraption, new Cached(factor, source.size, scaled));
        return scaled;
    }

    /**
     * Forgets any cached scaled list for a contraption.
     */
    public static void invalidate(final Contraption contraption) {
        if (contraption != null) {
            CACHE.remove(contraption);
        }
    }

    /**
     * The x component of the containing sub-level's logical scale, or 1.0 when there is no containing sub-level, pose or scale, or the value is unusable.
     */
    public static double factorFor(final AbstractContraptionEntity contraptionEntity) {
        if (contraptionEntity == null) {
            return 1.0d;
        }
        final SubLevel sub = Sable.HELPER.getContaining(contraptionEntity);
        if (sub == null) {
            return 1.0d;
        }
        final Pose3dc pose = sub.logicalPose();
        if (pose == null) {
            return 1.0d;
        }
        final Vector3dc scale = pose.scale();
        if (scale == null) {
            return 1.0d;
        }
        // Only the x component is used; y and z of a non-uniform scale are ignored.
        final double factor = scale.x();
        // Sanitise: a zero, negative or non-finite value must never scale the colliders; values within 1e-9 of 1 count as unscaled.
        return Double.isFinite(factor) && factor > 0.0d && Math.abs(factor - 1.0d) >= 1.0E-9d ? factor : 1.0d;
    }

    // ------------------------------------------------------------------
    // The geometry (see ContraptionCollisionMath for the formula)
    // ------------------------------------------------------------------

    /**
     * A new {@link CollisionList} whose boxes are the source's, with centres scaled about the {@link ContraptionCollisionMath#PIVOT} and extents scaled by the
     * same factor. The source list is left untouched.
     */
    public static CollisionList scaledCopy(final CollisionList source, final double factor) {
        final int size = source.size;
        // The arrays are sized to size exactly, and only the first size entries of the source are
        // read, even if its arrays are longer.
        final CollisionList out = new CollisionList();
        out.centerX = new double[size];
        out.centerY = new double[size];
        out.centerZ = new double[size];
        out.extentsX = new double[size];
        out.extentsY = new double[size];
        out.extentsZ = new double[size];
        for (int i = 0; i < size; i++) {
            out.centerX[i] = ContraptionCollisionMath.scaledCenter(source.centerX[i], factor);
            out.centerY[i] = ContraptionCollisionMath.scaledCenter(source.centerY[i], factor);
            out.centerZ[i] = ContraptionCollisionMath.scaledCenter(source.centerZ[i], factor);
            out.extentsX[i] = ContraptionCollisionMath.scaledExtent(source.extentsX[i], factor);
            out.extentsY[i] = ContraptionCollisionMath.scaledExtent(source.extentsY[i], factor);
            out.extentsZ[i] = ContraptionCollisionMath.scaledExtent(source.extentsZ[i], factor);
        }
        // size is set only after all six arrays are filled.
        out.size = size;
        return out;
    }

    /**
     * Holds the factor and source size the scaled copy was built for, which the staleness check
     * compares against.
     */
    private record Cached(double factor, int sourceSize, CollisionList scaled) {
    }
}
