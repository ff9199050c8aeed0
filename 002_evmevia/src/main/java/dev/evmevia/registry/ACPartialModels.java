/*
 * Names the extra models that renderers draw apart from a block's main model, such as shafts, jaws
 * and flames, as Flywheel PartialModels built from mod resource paths. Every entry except the
 * drill head goes through block(), which adds the "block/" prefix. The drill head takes an item/
 * path directly. The empty init() lets startup code load the class, which creates these constants.
 */
package dev.evmevia.registry;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import dev.evmevia.EvmeVia;

public final class ACPartialModels {
    public static final PartialModel STRESS_RELAY_SHAFT = block("stress_relay/shaft");
    public static final PartialModel ADVANCED_STRESS_RELAY_SHAFT = block("advanced_stress_relay/shaft");
    public static final PartialModel ELECTRIC_CHESTPLATE_BODY = block("electric_netherite_backtank/chestplate_body");
    public static final PartialModel ELECTRIC_CHESTPLATE_RIGHT_ARM = block("electric_netherite_backtank/chestplate_right_arm");
    public static final PartialModel ELECTRIC_CHESTPLATE_LEFT_ARM = block("electric_netherite_backtank/chestplate_left_arm");
    public static final PartialModel ELECTRIC_BACKTANK_COGS = block("electric_netherite_backtank/cogs");
    public static final PartialModel ELECTRIC_BACKTANK_SHAFT = block("electric_netherite_backtank/shaft");
    public static final PartialModel KINETIC_RECONSTRUCTOR_SHAFT = block("kinetic_atomic_reconstructor/shaft");
    public static final PartialModel CRYSTALLINE_DYNAMO_SHAFT = block("crystalline_dynamo/shaft");
    public static final PartialModel CRYSTALLINE_DYNAMO_LEFT_JAW = block("crystalline_dynamo/left_jaw");
    public static final PartialModel CRYSTALLINE_DYNAMO_RIGHT_JAW = block("crystalline_dynamo/right_jaw");
    public static final PartialModel CRYSTALLINE_DYNAMO_FIRE = block("crystalline_dynamo/fire");
    public static final PartialModel CRYSTALLINE_DYNAMO_SUPERHEATED_FIRE = block("crystalline_dynamo/superheated_fire");
    public static final PartialModel CRYSTALLINE_DYNAMO_CREATE_FLAME = block("crystalline_dynamo/create_flame");
    /**
     * Built directly because its path sits under item/ rather than block/.
     */
    public static final PartialModel ELECTRIC_PORTABLE_DRILL_HEAD = PartialModel.of(EvmeVia.asResource("item/electric_portable_drill_head"));

    private ACPartialModels() {
    }

    /**
     * For example, "stress_relay/shaft" becomes the mod resource "block/stress_relay/shaft".
     */
    private static PartialModel block(String path) {
        return PartialModel.of(EvmeVia.asResource("block/" + path));
    }

    /**
     * Empty: calling it only loads the class, which builds the fields above.
     */
    public static void init() {
    }
}
