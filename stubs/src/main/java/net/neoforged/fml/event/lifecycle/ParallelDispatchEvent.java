// Stand-in for FML's ParallelDispatchEvent: a start-up event whose queued work the host runs on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    public CompletableFuture<Void> enqueueWork(final Runnable work) {
        return CompletableFuture.runAsync(work, Runnable::run);
    }
}
