/*
 * Starts a client-side host and checks the mod's start-up as a whole: which of its mixins failed
 * to apply, that its mod container exists, that the common config file was written and its spec
 * loaded, and which payload ids each network direction registered.
 */
package net.daldetor.aeronautics.scaling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;
import standin.host.Network;

class ScalingStartTest {
    @Test
    void startRegistersTheCommonConfigAndThePayloads() throws Exception {
        final Launcher.Host host = Launcher.start(Dist.CLIENT);
        // The stood-in mods come installed: only the engine's (on its classes or engine-only), Aeronautics' and Big Cannons' mixins are left out.
        assertEquals(List.of(), host.mixinReport().stream().filter(line -> line.startsWith("sable_aeronautics_scaling") && line.contains("NOT applied")
                && !line.matches(".*(ScaledSubLevelBlockUpdateMixin -> .*| -> (dev\\.sablescale|dev\\.eriksonn|rbasamoyai)\\..*)")).toList());
        assertTrue(ModList.get().getModContainerById(SableAeronauticsScaling.MOD_ID).isPresent());

        // The file is read from the config folder under the working directory, so it must already
        // hold maxScale 16.0 when start returns.
        final Path config = Path.of("config", "sable_aeronautics_scaling-common.toml");
        assertTrue(Files.readString(config).contains("maxScale = 16.0"));
        assertTrue(ScaleConfig.SPEC.isLoaded());
        // assertEquals on doubles is exact here, so the configured step must be exactly 0.1.
        assertEquals(0.1, ScaleConfig.step());

        // containsAll passes even when further ids are registered toward the server.
        assertTrue(Network.registeredIds(Network.Direction.TO_SERVER).containsAll(List.of(
                ResourceLocation.fromNamespaceAndPath(SableAeronauticsScaling.MOD_ID, "scale_request"),
                ResourceLocation.fromNamespaceAndPath(SableAeronauticsScaling.MOD_ID, "scale_query"))));
        assertTrue(Network.registeredIds(Network.Direction.TO_CLIENT)
                .contains(ResourceLocation.fromNamespaceAndPath(SableAeronauticsScaling.MOD_ID, "scale_sync")));
    }
}
