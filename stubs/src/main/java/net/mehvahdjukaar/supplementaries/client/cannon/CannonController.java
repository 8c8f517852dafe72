// Stand-in for Supplementaries' client CannonController (another mod): while the player controls a
// cannon, the camera is set up along the best trajectory to the aimed-at target.
package net.mehvahdjukaar.supplementaries.client.cannon;

import net.minecraft.world.phys.Vec2;

public class CannonController {
    private static final float GRAVITY = 0.05F;
    private static final float DRAG = 0.99F;

    private static boolean controlling;
    private static CannonTrajectory trajectory;

    public static void startControlling() {
        controlling = true;
    }

    public static boolean isActive() {
        return controlling;
    }

    public static CannonTrajectory getTrajectory() {
        return trajectory;
    }

    public static void setupCamera(Vec2 target, float power, ShootingMode mode) {
        if (!controlling) {
            return;
        }
        trajectory = CannonTrajectory.findBest(target, GRAVITY, DRAG, power, mode, -90.0F, 90.0F);
    }

    public static void stopControlling() {
        controlling = false;
        trajectory = null;
    }
}
