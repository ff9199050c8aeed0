// Stand-in for Actually Additions' IGoggles: an item worn on the head that gives AA's goggle vision.
package de.ellpeck.actuallyadditions.api.misc;

public interface IGoggles {
    /** Whether it also shows mobs nearby through walls. */
    boolean displaySpectralMobs();
}
