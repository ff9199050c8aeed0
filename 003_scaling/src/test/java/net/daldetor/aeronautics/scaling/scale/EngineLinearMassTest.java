/*
 * Checks the mass and inertia ScaledMass reports for two stones at scale 2 while the engine mod is
 * loaded. It then rewrites the common config with scaleBlockValues off, reloads it, and checks
 * that the same calls give the raw values. The finally block puts the original text back and
 * reloads it.
 */
package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.sablescale.scale.ScaledMass;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J8 with the scaling engine installed (run by the pom's "engine" test execution only): its mass grows linearly. */
class EngineLinearMassTest {
    @Test
    void theEnginesMassAndInertiaGrowLinearlyAndStayRawWithBlockValuesOff() throws IOException {
        Launcher.start(Dist.CLIENT);
        assertTrue(CollisionTakeover.engineModLoaded());
        final MassTracker data = new MassTracker();
        data.addBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState());
        data.addBlock(new BlockPos(1, 0, 0), Blocks.STONE.defaultBlockState());

        // Two stones weigh 2, and at scale 2 this doubles to 4 instead of growing by 2³.
        assertEquals(4.0, ScaledMass.scaledMass(data, new Vector3d(2.0)), 1e-9);
        // The raw y and z inertia is 0.5, which is 2 × 0.5² for two unit masses half a block
        // either side of their midpoint. Doubling the mass and squaring the doubled arm gives 0.5
        // × 2 × 4 = 4. The x axis runs through both blocks, so it stays 0.
        assertArrayEquals(new double[] {0, 0, 0, 0, 4, 0, 0, 0, 4}, ScaledMass.scaledInertia(data, new Vector3d(2.0)), 1e-9);

        final Path config = Path.of("config", "sable_aeronautics_scaling-common.toml");
        final String saved = Files.readString(config);
        try {
            // The change takes effect only if the file holds this exact line, and the spec sees it
            // only after the reload below.
            Files.writeString(config, saved.replace("scaleBlockValues = true", "scaleBlockValues = false"));
            ScaleConfig.SPEC.load(config);
            assertEquals(2.0, ScaledMass.scaledMass(data, new Vector3d(2.0)), 1e-9);
            assertArrayEquals(new double[] {0, 0, 0, 0, 0.5, 0, 0, 0, 0.5}, ScaledMass.scaledInertia(data, new Vector3d(2.0)), 1e-9);
        } finally {
            Files.writeString(config, saved);
            ScaleConfig.SPEC.load(config);
        }
    }
}
