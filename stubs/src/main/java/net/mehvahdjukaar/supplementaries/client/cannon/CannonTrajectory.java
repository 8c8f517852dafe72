// Stand-in for Supplementaries' CannonTrajectory (another mod): finds the launch pitch whose
// flight, under gravity and drag, passes closest to a target (x = distance, y = height).
package net.mehvahdjukaar.supplementaries.client.cannon;

import net.minecraft.world.phys.Vec2;

public class CannonTrajectory {
    private static final int MAX_TICKS = 1000;

    private final float pitch;
    private final double miss;

    private CannonTrajectory(float pitch, double miss) {
        this.pitch = pitch;
        this.miss = miss;
    }

    /** Tries each whole degree between the pitches, from the top for UP and from the bottom for DOWN. */
    public static CannonTrajectory findBest(Vec2 target, float gravity, float drag, float initialPow,
                                            ShootingMode shootingMode, float minPitch, float maxPitch) {
        if (!Float.isFinite(target.f_82470_) || !Float.isFinite(target.f_82471_) || target.f_82470_ <= 0
                || minPitch > maxPitch) {
            throw new IllegalArgumentException("No trajectory can reach " + target.f_82470_ + ", " + target.f_82471_);
        }
        CannonTrajectory best = null;
        int steps = (int) (maxPitch - minPitch);
        for (int i = 0; i <= steps; i++) {
            float pitch = shootingMode == ShootingMode.UP ? maxPitch - i : minPitch + i;
            double miss = missAt(target, gravity, drag, initialPow, Math.toRadians(pitch));
            if (best == null || miss < best.miss) {
                best = new CannonTrajectory(pitch, miss);
            }
        }
        return best;
    }

    private static double missAt(Vec2 target, float gravity, float drag, float power, double pitch) {
        double vx = power * Math.cos(pitch);
        double vy = power * Math.sin(pitch);
        double x = 0;
        double y = 0;
        for (int tick = 0; tick < MAX_TICKS && vx > 1.0E-6; tick++) {
            x += vx;
            y += vy;
            if (x >= target.f_82470_) {
                return Math.abs(y - target.f_82471_);
            }
            vy -= gravity;
            vx *= drag;
            vy *= drag;
        }
        return Double.MAX_VALUE;
    }
}
