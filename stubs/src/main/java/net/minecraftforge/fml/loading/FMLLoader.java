// Stand-in for FML's FMLLoader: answers the run's physical side.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    public static Dist getDist() {
        return FMLEnvironment.dist;
    }
}
