// Stand-in for FML's FMLClientSetupEvent: the setup stage on the physical client.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
