// Stand-in for Minecraft's RenderType: the named kind of buffer geometry is drawn into.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType LINES = new RenderType("lines");
    private static final Map<String, RenderType> BY_NAME = new ConcurrentHashMap<>();

    private final String name;

    private RenderType(final String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType lines() {
        return LINES;
    }

    /** Entity geometry with cut-out transparency, textured with the texture (one render type per texture). */
    public static RenderType entityCutout(final ResourceLocation texture) {
        return BY_NAME.computeIfAbsent("entity_cutout[" + texture + "]", RenderType::new);
    }

    /** As entityCutout, drawn from both sides. */
    public static RenderType entityCutoutNoCull(final ResourceLocation texture) {
        return BY_NAME.computeIfAbsent("entity_cutout_no_cull[" + texture + "]", RenderType::new);
    }

    /** Entity geometry with translucency, textured with the texture. */
    public static RenderType entityTranslucent(final ResourceLocation texture) {
        return BY_NAME.computeIfAbsent("entity_translucent[" + texture + "]", RenderType::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
