// Stand-in for Supplementaries' cannon ShootingMode (another mod): prefer the high or the low arc.
package net.mehvahdjukaar.supplementaries.client.cannon;

public enum ShootingMode {
    UP,
    DOWN
}
