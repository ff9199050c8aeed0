// Stand-in for Minecraft's HumanoidModel: the model of a humanoid (player, zombie...), its parts read from the root
// part's children (only the body and arms are kept).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;

    /**
     * Only these three children are read here; Minecraft's HumanoidModel also reads the head, hat
     * and both legs.
     */
    public HumanoidModel(final ModelPart root) {
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }
}
