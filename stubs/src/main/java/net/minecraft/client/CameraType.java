// Stand-in for Minecraft's CameraType: the perspectives F5 cycles through.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
