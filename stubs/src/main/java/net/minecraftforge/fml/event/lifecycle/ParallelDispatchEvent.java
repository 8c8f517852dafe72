// Stand-in for FML's ParallelDispatchEvent: a lifecycle event whose queued work the launcher runs
// on the main thread once every mod has seen the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new CopyOnWriteArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(() -> {
            // Throws escape and leave the future pending, unlike FML.
            runnable.run();
            future.complete(null);
        });
        return future;
    }

    /** Runs the queued work in order; called by the launcher. */
    public void runQueuedWork() {
        for (Runnable runnable : work) {
            runnable.run();
        }
        work.clear();
    }
}
