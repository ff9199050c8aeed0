// Stand-in for Minecraft's ResourceLocation: a namespaced id "namespace:path".
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    public static ResourceLocation fromNamespaceAndPath(final String namespace, final String path) {
        return new ResourceLocation(namespace, path);
    }

    /** "namespace:path", or a bare "path" in the minecraft namespace. */
    public static ResourceLocation parse(final String id) {
        // No character check here; the game's parse throws on an invalid namespace or path.
        final int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation(DEFAULT_NAMESPACE, id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
