// Stand-in for FML's FMLCommonSetupEvent: posted on each mod bus during start-up.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
