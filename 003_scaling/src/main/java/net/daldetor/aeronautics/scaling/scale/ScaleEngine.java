/*
 * Applies a requested scale on the server. The value is clamped, then the requested structure
 * alone or its connected chain is scaled. Each member whose current scale differs is scaled either
 * by writing its pose scale or through the fallback with its constraints re-aimed. Its carried
 * contraptions are then refreshed, and an event and a compat dispatch carry that member's own
 * before value. The target is stored for every member, changed or not, and a single log line is
 * written only when something changed.
 */
package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.api.StructureScaleChangedEvent;
import net.daldetor.aeronautics.scaling.compat.CrossStructureCompat;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Applies a scale change on the server: clamps it, picks the structure alone or its connected chain, scales
 * each one (through this mod's fallback when it owns scaling, else by the pose the engine reads), records the
 * scale, and tells listeners.
 */
public final class ScaleEngine {
    /** What a request did: whether any structure changed, and the requested structure's scale before and after. */
    public record ApplyResult(boolean changed, double oldScale, double newScale) {
    }

    private ScaleEngine() {
    }

    /**
     * With no scope given, the request covers the connected chain.
     */
    public static ApplyResult apply(final ServerSubLevel subLevel, final double scale, final ServerPlayer actor) {
        return apply(subLevel, scale, actor, ScaleScope.CHAIN);
    }

    public static ApplyResult apply(final ServerSubLevel subLevel, final double scale, final ServerPlayer actor, final ScaleScope scope) {
        // Clamped first, so every comparison and stored value uses the clamped target.
        final double target = ScaleMath.clamp(scale);
        final double oldScale = SubLevelScales.current(subLevel);
        // A null or removed structure changes nothing and reports its old scale as both before and
        // after.
        if (subLevel == null || subLevel.isRemoved()) {
            return new ApplyResult(false, oldScale, oldScale);
        }
        boolean changed = false;
        for (final ServerSubLevel member : targets(subLevel, scope)) {
            final double before = SubLevelScales.current(member);
            // A member already at the target, within ScaleMath's tolerance, skips the rebuild, the
            // event and the dispatch.
            if (!ScaleMath.same(before, target)) {
                // Without collision takeover the engine reads the pose scale itself: all three
                // axes are set to the target, then the local and global bounds are recomputed.
                final boolean engineApplied = !CollisionTakeover.takeOver(member);
                if (engineApplied) {
                    member.logicalPose().scale().set(target, target, target);
                    member.updateBoundingBox();
                    member.forceUpdateGlobalBounds();
                } else {
                    FallbackScale.apply(member, target);
                    FallbackConstraints.reaim(member);
                }
                // Contraptions it carries rebuild their colliders at the new scale.
                DynamicContraptionColliders.refresh(member);
                changed = true;
                NeoForge.EVENT_BUS.post(new StructureScaleChangedEvent(member.getLevel(), member, before, target, engineApplied));
                CrossStructureCompat.dispatch(new CrossStructureCompat.ScaleChangeContext(
                        member.getLevel(), member, member.getUniqueId(), before, target, engineApplied));
            }
            // Stored even for unchanged members, so every target ends with the same recorded
            // scale.
            SubLevelScales.store(member, target);
        }
        if (changed) {
            SableAeronauticsScaling.LOGGER.info("[SableAeronauticsScaling] {} scaled structure {} from {} to {} ({})",
                    actor == null ? "server" : actor.getScoreboardName(), subLevel.getUniqueId(),
                    ScaleMath.format(oldScale), ScaleMath.format(target), scope);
        }
        // newScale is the clamped target even when nothing changed; oldScale belongs to the
        // requested structure only.
        return new ApplyResult(changed, oldScale, target);
    }

    private static List<ServerSubLevel> targets(final ServerSubLevel subLevel, final ScaleScope scope) {
        final List<ServerSubLevel> targets = new ArrayList<>();
        // The chain is used only with CHAIN scope and the connected-chain setting on; otherwise
        // the list starts empty.
        if (scope == ScaleScope.CHAIN && ScaleConfig.scaleConnectedChain()) {
            for (final SubLevel member : SubLevelHelper.getConnectedChain(subLevel)) {
                // Client-side and removed members of the chain are left out.
                if (member instanceof ServerSubLevel server && !server.isRemoved()) {
                    targets.add(server);
                }
            }
        }
        // The requested structure is put first when the chain did not include it, so it is always
        // among the targets.
        if (!targets.contains(subLevel)) {
            targets.add(0, subLevel);
        }
        return targets;
    }
}
