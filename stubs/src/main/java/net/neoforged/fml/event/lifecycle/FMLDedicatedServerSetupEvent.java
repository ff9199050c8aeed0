// Stand-in for FML's FMLDedicatedServerSetupEvent: posted on each mod bus during start-up.
package net.neoforged.fml.event.lifecycle;

public class FMLDedicatedServerSetupEvent extends ParallelDispatchEvent {
}
