// Stand-in for Minecraft's Options: the client's settings, here its attack key.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
}
