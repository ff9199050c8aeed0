// Stand-in for FML's FMLClientSetupEvent: posted on each mod bus during start-up.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
