package net.daldetor.aeronautics.scaling.compat;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Optional-mod compatibility: cross-structure transforms and a pub-sub for
 * "scale just changed on sub-level X" events.
 *
 * <h3>Subscribing to scale changes</h3>
 *
 * Other mods register a {@link Handler} under an id, or add a plain listener.
 * Each {@code ScaleChangeContext} carries the server level, the affected
 * {@link ServerSubLevel}, its id, the scales before and after, and a flag
 * telling whether the physics engine applied the change.
 *
 * <h3>Mapping cross-structure coordinates</h3>
 *
 * Use {@link #unscaledWorldPosition(SubLevel, Vector3dc)} to convert a
 * body-space point into unscaled world coordinates, and
 * {@link #unscaledDistanceSquared(SubLevel, Vector3dc, SubLevel, Vector3dc)}
 * for paired-body distance tests. Both helpers are free of side effects.
 */
public final class CrossStructureCompat {

    /**
     * Event payload for a scale change.
     *
     * @param level                server-side level the sub-level lives in
     * @param subLevel             the {@link ServerSubLevel} whose scale changed
     * @param subLevelId           id of the sub-level
     * @param oldScale             previous scale
     * @param newScale             new scale
     * @param physicsEngineApplied whether the physics engine applied the change
     */
    public record ScaleChangeContext(
            ServerLevel level,
            ServerSubLevel subLevel,
            UUID subLevelId,
            double oldScale,
            double newScale,
            boolean physicsEngineApplied
    ) {}

    /** Compat handler signature. */
    @FunctionalInterface
    public interface Handler {
        void onStructureScaleChanged(ScaleChangeContext context);
    }

    // Handlers are guarded by the class lock; listeners live in a copy-on-write list.
    private static final Map<ResourceLocation, Handler> HANDLERS = new LinkedHashMap<>();
    private static final List<Consumer<ScaleChangeContext>> LISTENERS = new CopyOnWriteArrayList<>();

    private CrossStructureCompat() {}

    /**
     * Converts a body-local coordinate of {@code owner} into unscaled world
     * space using the owner's logical pose. For the null owner the
     * coordinate is treated as already in world space.
     *
     * <p>Rotation + translation only -- scale is not applied.</p>
     */
    public static Vector3d unscaledWorldPosition(SubLevel owner, Vector3dc localPosition) {
        // Works on a copy, so the caller's vector is never changed. With a null owner the result
        // is just that copy.
        Vector3d result = new Vector3d(localPosition);
        if (owner != null) {
            Pose3d pose = owner.logicalPose();
            // Orientation pivots about the rotation point, so the point must be subtracted before
            // rotating and the position added after. Example: rotation point (1,0,0), position
            // (10,0,0) and identity orientation map local (3,0,0) to (12,0,0).
            result.sub(pose.rotationPoint());
            pose.orientation().transform(result);
            result.add(pose.position());
        }
        return result;
    }

    /**
     * Squared distance between body-local points {@code a} on {@code ownerA}
     * and {@code b} on {@code ownerB} measured in unscaled world space. When
     * both owners are the same, the local points are compared directly.
     */
    public static double unscaledDistanceSquared(
            SubLevel ownerA,
            Vector3dc a,
            SubLevel ownerB,
            Vector3dc b
    ) {
        // Reference equality, which includes two null owners. Both points then share one frame,
        // and a rotation plus translation keeps distances, so no transform is needed.
        if (ownerA == ownerB) {
            return a.distanceSquared(b);
        }
        return unscaledWorldPosition(ownerA, a).distanceSquared(unscaledWorldPosition(ownerB, b));
    }

    /**
     * Registers a compat handler under {@code id}. A previous registration
     * with the same id is overwritten. Null ids or handlers are ignored.
     */
    public static synchronized void register(ResourceLocation id, Handler handler) {
        if (id == null || handler == null) {
            return;
        }
        // LinkedHashMap keeps a re-registered id in its first position, so replacing a handler
        // does not change its dispatch order.
        HANDLERS.put(id, handler);
    }

    /** Removes the compat handler with the given id, if any. */
    public static synchronized boolean unregister(ResourceLocation id) {
        return HANDLERS.remove(id) != null;
    }

    /**
     * Adds a raw event listener. Listeners are invoked <em>after</em> all
     * registered {@link Handler}s run for a given event, in registration order.
     */
    public static void addListener(Consumer<ScaleChangeContext> listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    /**
     * Removes one equal occurrence. A listener added twice stays registered once and is still
     * called.
     */
    public static boolean removeListener(Consumer<ScaleChangeContext> listener) {
        return LISTENERS.remove(listener);
    }

    /** Returns an immutable snapshot of the currently registered handlers, in registration order. */
    public static synchronized Map<ResourceLocation, Handler> handlers() {
        // The copy is taken under the class lock. Callers can iterate it without holding the lock,
        // and handlers may register or unregister during dispatch without a
        // ConcurrentModificationException.
        return Collections.unmodifiableMap(new LinkedHashMap<>(HANDLERS));
    }

    /**
     * Dispatches a scale-change event. Compat handlers and listeners are
     * each isolated in their own try-catch so one failing consumer does not
     * stop the others.
     */
    public static void dispatch(ScaleChangeContext context) {
        // Iterates a snapshot, so registry changes made while dispatching only take effect for the
        // next event.
        for (Map.Entry<ResourceLocation, Handler> entry : handlers().entrySet()) {
            try {
                entry.getValue().onStructureScaleChanged(context);
            } catch (Throwable failure) {
                SableAeronauticsScaling.LOGGER.warn(
                        "[SableAeronauticsScaling] Cross-structure compat handler {} failed while processing a scale change",
                        entry.getKey(),
                        failure
                );
            }
        }
        // The copy-on-write list iterates the listeners present when this loop starts.
        for (Consumer<ScaleChangeContext> listener : LISTENERS) {
            try {
                listener.accept(context);
            } catch (Throwable failure) {
                SableAeronauticsScaling.LOGGER.warn(
                        "[SableAeronauticsScaling] Scale-change listener failed",
                        failure
                );
            }
        }
    }
}
