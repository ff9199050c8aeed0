/*
 * Every change goes two ways. The clamped target is written into ScaleValueCache at once, so UI
 * reading the cache shows it before any server reply. The same value is also sent to the server
 * together with a scope. refresh asks the server for a full snapshot.
 */
package net.daldetor.aeronautics.scaling.client;

import java.util.UUID;

import net.daldetor.aeronautics.scaling.network.ScaleNetwork;
import net.daldetor.aeronautics.scaling.scale.ScaleMath;
import net.daldetor.aeronautics.scaling.scale.ScaleScope;
import net.daldetor.aeronautics.scaling.scale.ScaleValueCache;

/**
 * Client-side scale actions: optimistic local cache update plus the matching server request.
 */
public final class ScaleActions {
    private ScaleActions() {
    }

    public static void set(UUID subLevelId, double target) {
        set(subLevelId, target, ScaleScope.CHAIN);
    }

    public static void set(UUID subLevelId, double target, ScaleScope scope) {
        if (subLevelId == null) return;
        // Clamping before both the cache write and the request keeps the local value equal to what
        // is sent.
        double clamped = ScaleMath.clamp(target);
        ScaleValueCache.set(subLevelId, clamped);
        ScaleNetwork.sendRequest(subLevelId, clamped, scope);
    }

    public static void step(UUID subLevelId, int direction) {
        step(subLevelId, direction, ScaleScope.CHAIN);
    }

    /**
     * Stepping starts from the cached value, so quick repeated clicks build on the optimistic
     * value rather than on the last server reply.
     */
    public static void step(UUID subLevelId, int direction, ScaleScope scope) {
        if (subLevelId == null) return;
        set(subLevelId, ScaleMath.step(ScaleValueCache.get(subLevelId), direction), scope);
    }

    /** Forces a fresh snapshot from the server. */
    public static void refresh() {
        ScaleNetwork.requestSnapshot();
    }
}
