// Stand-in for Minecraft's ResourceManager: finds resource files, here assets/<namespace>/<path> on the class path.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    /** The client's resources: the assets folders of the class path. */
    ResourceManager CLASS_PATH = location -> Optional.ofNullable(ResourceManager.class.getClassLoader()
            .getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);
}
