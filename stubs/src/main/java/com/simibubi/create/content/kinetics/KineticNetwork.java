// Stand-in for Create's KineticNetwork (and the per-level map of its TorquePropagator): blocks turning from one source, with summed stress and capacity.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public class KineticNetwork {
    private static final Map<Level, Map<Long, KineticNetwork>> NETWORKS = new WeakHashMap<>();

    public final Long id;
    private final Level level;
    /** Every member with the stress it puts on the network per rpm (its impact). */
    public final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();
    /** Every generator with the capacity it adds per rpm. */
    private final Map<KineticBlockEntity, Float> sources = new LinkedHashMap<>();
    /** Stress of members in chunks that are not loaded; every chunk is loaded here, so it stays 0. */
    private float unloadedStress;
    private float currentCapacity;
    private float currentStress;

    private KineticNetwork(final Level level, final Long id) {
        this.level = level;
        this.id = id;
    }

    public static synchronized KineticNetwork getOrCreate(final Level level, final Long id) {
        return NETWORKS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(id, i -> new KineticNetwork(level, i));
    }

    public void add(final KineticBlockEntity be) {
        if (members.containsKey(be)) {
            return;
        }
        if (be.isSource()) {
            sources.put(be, be.calculateAddedStressCapacity());
        }
        members.put(be, be.calculateStressApplied());
        be.networkDirty = true;
    }

    public void remove(final KineticBlockEntity be) {
        if (!members.containsKey(be)) {
            return;
        }
        sources.remove(be);
        members.remove(be);
        be.updateFromNetwork(0, 0, 0);
        if (members.isEmpty()) {
            synchronized (KineticNetwork.class) {
                final Map<Long, KineticNetwork> networks = NETWORKS.get(level);
                if (networks != null) {
                    networks.remove(id);
                }
            }
            return;
        }
        members.keySet().iterator().next().networkDirty = true;
    }

    /** A generator's capacity per rpm changed. */
    public void updateCapacityFor(final KineticBlockEntity be, final float capacity) {
        sources.put(be, capacity);
        updateCapacity();
    }

    /** A member's stress per rpm changed. */
    public void updateStressFor(final KineticBlockEntity be, final float stress) {
        members.put(be, stress);
        updateStress();
    }

    /** Sums the capacity again; the members are told only when it changed. */
    public void updateCapacity() {
        final float capacity = calculateCapacity();
        if (currentCapacity != capacity) {
            currentCapacity = capacity;
            sync();
        }
    }

    /** Sums the stress again; the members are told only when it changed. */
    public void updateStress() {
        final float stress = calculateStress();
        if (currentStress != stress) {
            currentStress = stress;
            sync();
        }
    }

    /**
     * Asks every member again for its impact and every generator for its capacity (the stand-in's way to follow stress that
     * changes with a block's state, see KineticBlockEntity.lazyTick), sums both and tells every member.
     */
    public void updateNetwork() {
        for (final KineticBlockEntity member : List.copyOf(members.keySet())) {
            if (member.isSource()) {
                sources.put(member, member.calculateAddedStressCapacity());
            }
            members.put(member, member.calculateStressApplied());
        }
        currentStress = calculateStress();
        currentCapacity = calculateCapacity();
        sync();
    }

    private void sync() {
        for (final KineticBlockEntity member : List.copyOf(members.keySet())) {
            member.updateFromNetwork(currentCapacity, currentStress, getSize());
        }
    }

    /** Capacity of every generator still in the level: its capacity per rpm times its generated speed. */
    public float calculateCapacity() {
        float capacity = 0;
        for (final Iterator<KineticBlockEntity> iterator = sources.keySet().iterator(); iterator.hasNext(); ) {
            final KineticBlockEntity be = iterator.next();
            if (!isPresent(be)) {
                iterator.remove();
                continue;
            }
            capacity += sources.get(be) * Math.abs(be.getGeneratedSpeed());
        }
        return capacity;
    }

    /** Stress of every member still in the level (getActualStressOf), plus that of unloaded members. */
    public float calculateStress() {
        float stress = 0;
        for (final KineticBlockEntity be : new ArrayList<>(members.keySet())) {
            if (!isPresent(be)) {
                members.remove(be);
                continue;
            }
            stress += getActualStressOf(be);
        }
        return stress + unloadedStress;
    }

    /** The member's impact per rpm times its speed. */
    public float getActualStressOf(final KineticBlockEntity be) {
        return members.getOrDefault(be, 0F) * Math.abs(be.getTheoreticalSpeed());
    }

    private static boolean isPresent(final KineticBlockEntity be) {
        return be.getLevel() != null && be.getLevel().getBlockEntity(be.getBlockPos()) == be;
    }

    public int getSize() {
        return members.size();
    }
}
