// Stand-in for Minecraft's DamageType: a damage type as its data/<ns>/damage_type/<name>.json holds it
// (scaling, effects and death message type kept as the json's strings).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, String scaling, float exhaustion, String effects, String deathMessageType) {
}
