// Stand-in for Minecraft's Resource: a file found in the loaded resource packs (here, on the class path).
package net.minecraft.server.packs.resources;

import java.net.URL;

public class Resource {
    private final URL location;

    public Resource(final URL location) {
        this.location = location;
    }
}
