package dev.evmevia.registry;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import dev.evmevia.EvmeVia;

public final class ACPartialModels {
    public static final PartialModel STRESS_RELAY_SHAFT = block("stress_relay/shaft");
    public static final PartialModel ADVANCED_STRESS_RELAY_SHAFT = block("advanced_stress_relay/shaft");

    private ACPartialModels() {
    }

    private static PartialModel block(String path) {
        return PartialModel.of(EvmeVia.asResource("block/" + path));
    }

    public static void init() {
    }
}
