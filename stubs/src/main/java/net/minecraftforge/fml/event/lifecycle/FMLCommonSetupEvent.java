// Stand-in for FML's FMLCommonSetupEvent: the setup stage on both sides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
