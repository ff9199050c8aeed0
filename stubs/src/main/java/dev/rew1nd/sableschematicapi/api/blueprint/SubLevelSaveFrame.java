// Stand-in for Sable Schematic API's SubLevelSaveFrame: a sub-level being saved, with its id in the blueprint.
package dev.rew1nd.sableschematicapi.api.blueprint;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public record SubLevelSaveFrame(int id, ServerSubLevel subLevel) {
}
