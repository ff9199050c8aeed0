// Stand-in for Minecraft's Level: a world, client or server side.
package net.minecraft.world.level;

public abstract class Level {
    private final boolean clientSide;

    protected Level(final boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
