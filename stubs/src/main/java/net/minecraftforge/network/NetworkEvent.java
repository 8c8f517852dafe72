// Stand-in for Forge's NetworkEvent: the context a received packet is handled in.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the packet; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Queues work for the receiving side's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            work.add(() -> {
                runnable.run();
                future.complete(null);
            });
            return future;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        /** Runs the queued work, as the main thread's next cycle would. */
        public void runQueuedWork() {
            work.forEach(Runnable::run);
            work.clear();
        }
    }
}
