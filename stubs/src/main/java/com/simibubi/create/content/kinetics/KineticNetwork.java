// Stand-in for Create's KineticNetwork (and the per-level map of its TorquePropagator): blocks turning from one source, with summed stress and capacity.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public class KineticNetwork {
    private static final Map<Level, Map<Long, KineticNetwork>> NETWORKS = new WeakHashMap<>();

    public final Long id;
    private final Level level;
    private final Set<KineticBlockEntity> members = new LinkedHashSet<>();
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
        if (members.add(be)) {
            be.networkDirty = true;
        }
    }

    public void remove(final KineticBlockEntity be) {
        if (!members.remove(be)) {
            return;
        }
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
        members.iterator().next().networkDirty = true;
    }

    /** Sums stress and capacity again and tells every member. */
    public void updateNetwork() {
        currentStress = calculateStress();
        currentCapacity = calculateCapacity();
        for (final KineticBlockEntity member : List.copyOf(members)) {
            member.updateFromNetwork(currentCapacity, currentStress, getSize());
        }
    }

    /** Capacity per source = its capacity per rpm times its generated speed. */
    public float calculateCapacity() {
        float capacity = 0;
        for (final KineticBlockEntity member : new ArrayList<>(members)) {
            if (member.isSource()) {
                capacity += member.calculateAddedStressCapacity() * Math.abs(member.getGeneratedSpeed());
            }
        }
        return capacity;
    }

    /** Stress per member = its impact per rpm times its speed. */
    public float calculateStress() {
        float stress = 0;
        for (final KineticBlockEntity member : new ArrayList<>(members)) {
            stress += member.calculateStressApplied() * Math.abs(member.getTheoreticalSpeed());
        }
        return stress;
    }

    public int getSize() {
        return members.size();
    }

    public Set<KineticBlockEntity> getMembers() {
        return java.util.Collections.unmodifiableSet(members);
    }

    public float getCapacity() {
        return currentCapacity;
    }

    public float getStress() {
        return currentStress;
    }
}
