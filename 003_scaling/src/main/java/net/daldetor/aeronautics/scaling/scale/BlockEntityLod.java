package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.joml.Vector3dc;

/**
 * Hides the block-entity render of sub-levels that are too small, or distant and out of view.
 *
 * <p>{@link #iterator(Iterable)} wraps a sub-level iterable so skipped sub-levels are left out. Before any camera position is set, or with the feature
 * disabled, the source iterator is returned unchanged (every sub-level visible).
 */
public final class BlockEntityLod {
    /**
     * Last camera position from setCamera. Once set, cameraValid never resets, so every later
     * iterator call culls against the most recent position.
     */
    private static double camX;
    private static double camY;
    private static double camZ;
    private static boolean cameraValid;



    private BlockEntityLod() {
    }


    /**
     * Records the camera position the next {@link #iterator(Iterable)} call culls against.
     */
    public static void setCamera(final double x, final double y, final double z) {
        camX = x;
        camY = y;
        camZ = z;
        cameraValid = true;
    }

    /**
     * The given sub-level iterable, wrapped to skip sub-levels whose block entities should not render.
     */
    public static Iterator<ClientSubLevel> iterator(final Iterable<ClientSubLevel> source) {
        // No filtering before the first setCamera or with the feature off; callers then see every
        // sub-level, including null entries.
        if (!cameraValid || !ScaleConfig.blockEntityLevelOfDetail()) {
            return source.iterator();
        }
        // The camera is copied into the iterator here, so a setCamera during an iteration does not
        // change the decisions of that pass.
        return new FilteringIterator(source.iterator(), camX, camY, camZ);
    }

    // ------------------------------------------------------------------
    // Per-sub-level decision
    // ------------------------------------------------------------------

    /**
     * Whether a sub-level's block entities should be skipped this frame: sub-levels scaled below the configured scale are always skipped; otherwise only
     * those beyond the configured distance whose structure bounds are out of view are skipped.
     */
    public static boolean skip(final ClientSubLevel sub, final double camX, final double camY, final double camZ) {
        final Pose3dc rendered = sub.renderPose();
        // Without a render pose nothing can be judged, so the sub-level stays visible.
        if (rendered == null) {
            return false;
        }
        // The smallest axis decides the size test. For example, scale (2, 0.5, 1) is tested as
        // 0.5.
        final double scale = Math.min(rendered.scale().x(), Math.min(rendered.scale().y(), rendered.scale().z()));
        if (scale < ScaleConfig.blockEntityLodScale()) {
            return true;
        }
        final Vector3dc position = rendered.position();
        if (position == null) {
            return false;
        }

        // Distance gate keeps nearby structures fully detailed.
        final double dx = position.x() - camX;
        final double dy = position.y() - camY;
        final double dz = position.z() - camZ;
        final double distance = ScaleConfig.blockEntityLodDistance();
        // Squared distances avoid a square root. A distance of 64 gives a threshold of 4096. A
        // sub-level exactly at the distance still renders.
        if (dx * dx + dy * dy + dz * dz <= distance * distance) {
            return false;
        }

        final SectionCulling.Bounds bounds = SectionCulling.structureBounds(sub, rendered);
        // Without usable bounds, visibility cannot be tested, so the sub-level renders.
        if (!bounds.valid) {
            return false;
        }
        return !SectionCulling.boxVisible(bounds.minX, bounds.minY, bounds.minZ, bounds.maxX, bounds.maxY, bounds.maxZ);
    }

    /**
     * Single-pass filtering view that lazily advances the source iterator.
     */
    private static final class FilteringIterator implements Iterator<ClientSubLevel> {
        private final Iterator<ClientSubLevel> source;
        private final double camX;
        private final double camY;
        private final double camZ;
        private ClientSubLevel next;
        private boolean hasNext;

        private FilteringIterator(final Iterator<ClientSubLevel> source, final double camX, final double camY, final double camZ) {
            this.source = source;
            this.camX = camX;
            this.camY = camY;
            this.camZ = camZ;
            // The first element is fetched here, so hasNext is a plain field read. It also means
            // skip already runs for leading entries when the iterator is built.
            this.advance();
        }

        private void advance() {
            this.hasNext = false;
            while (this.source.hasNext()) {
                final ClientSubLevel candidate = this.source.next();
                // Null entries are dropped as well as skipped ones.
                if (candidate == null || skip(candidate, this.camX, this.camY, this.camZ)) {
                    continue;
                }
                this.next = candidate;
                this.hasNext = true;
                return;
            }
        }

        @Override
        public boolean hasNext() {
            return this.hasNext;
        }

        @Override
        public ClientSubLevel next() {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            final ClientSubLevel current = this.next;
            // Advance before returning so hasNext already describes the element after this one.
            // The source is always read one element ahead.
            this.advance();
            return current;
        }
    }
}
