// Stand-in for Minecraft's RenderType: the named kind of buffer geometry is drawn into.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType SOLID = new RenderType("solid");

    private final String name;

    private RenderType(final String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    @Override
    public String toString() {
        return name;
    }
}
