// Stand-in for Create's CollisionList: boxes as parallel arrays of centres and half extents, the first {@code size} in use.
package com.simibubi.create.foundation.collision;

public class CollisionList {
    public int size;
    public double[] centerX = new double[0];
    public double[] centerY = new double[0];
    public double[] centerZ = new double[0];
    public double[] extentsX = new double[0];
    public double[] extentsY = new double[0];
    public double[] extentsZ = new double[0];
}
