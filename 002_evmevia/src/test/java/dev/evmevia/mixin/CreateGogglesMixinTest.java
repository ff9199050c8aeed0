/*
 * Checks that a Create goggles item, cast to Actually Additions' IGoggles, reports that spectral
 * mobs are not shown, after starting a host for the client side.
 */
package dev.evmevia.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.simibubi.create.content.equipment.goggles.GogglesItem;

import de.ellpeck.actuallyadditions.api.misc.IGoggles;

import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class CreateGogglesMixinTest {
    @Test
    void createGogglesAreAaGogglesWithoutSpectralMobs() {
        Launcher.start(Dist.CLIENT);
        final Object goggles = new GogglesItem(new Item.Properties());
        assertFalse(((IGoggles) goggles).displaySpectralMobs());
    }
}
