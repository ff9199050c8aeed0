/*
 * Holds constants for stress impacts, a stand distance and a baseline RPM; the class cannot be
 * instantiated.
 */
package dev.evmevia.content.empowering;

public final class EmpoweringKinetics {
    public static final float CENTRAL_STRESS_IMPACT = 16;
    public static final float DISPLAY_STRESS_IMPACT = 4;
    public static final int STAND_DISTANCE = 3;
    public static final int BASELINE_RPM = 64;

    private EmpoweringKinetics() {
    }
}
