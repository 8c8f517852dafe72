// Stand-in for Forge's SimpleChannel: messages registered by index; a sent message is encoded
// into bytes, carried to the other end of the connection, decoded there and handed to its
// handler with the receiving side's context.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255 || messages.stream().anyMatch(m -> m.index() == index)) {
            throw new IllegalArgumentException("Bad or repeated message index " + index + " on " + name);
        }
        messages.add(new Message<>(index, type, encoder, decoder, handler));
    }

    /** Sends from the client to the server over the client's connection. */
    public <M> void sendToServer(M message) {
        Connection connection = Minecraft.m_91087_().m_91403_().m_104910_();
        deliver(encode(message), connection.getPeer());
    }

    /** Sends over the given end of a connection to its other end. */
    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        // The direction argument is ignored here. Forge uses it to build the packet for that
        // direction.
        deliver(encode(message), connection.getPeer());
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> codec = (Message<M>) messages.stream().filter(m -> m.type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(codec.index());
        codec.encoder().accept(message, buffer);
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buffer, Connection receiver) {
        int index = buffer.readByte() & 0xFF;
        Message<M> codec = (Message<M>) messages.stream().filter(m -> m.index() == index).findFirst()
                .orElseThrow(() -> new IllegalStateException("Unknown message index " + index + " on " + name));
        M message = codec.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(receiver.getPlayer());
        // Forge decodes the message and calls the handler on a network thread once the bytes
        // arrive, then runs queued work later on the main thread. Here decoding, the handler and
        // its queued work all run at once on the sender's thread.
        codec.handler().accept(message, () -> context);
        context.runQueuedWork();
    }
}
