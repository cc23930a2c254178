// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Each message crosses as bytes: its encoder writes it, its decoder reads it back, its handler takes it. */
public class SimpleChannel {
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /**
     * The index is ignored and messages are keyed by their class alone, whereas Forge writes the
     * index as each packet's discriminator.
     */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(messageType, new Message<>(encoder, decoder, handler));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // A message aimed at any player other than the local one is dropped, and delivery runs
        // synchronously on the caller's thread, unlike Forge's network queue.
        if (target.reachesLocalClient()) deliver(message, null);
    }

    public <M> void sendToServer(M message) {
        Minecraft minecraft = Minecraft.m_91087_();
        deliver(message, minecraft.singleplayerServer.getPlayers().stream()
            .filter(p -> p.m_20148_().equals(minecraft.f_91074_.m_20148_())).findFirst().orElseThrow());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> type = (Message<M>) messages.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        type.encoder().accept(message, buf);
        M received = type.decoder().apply(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Message " + message.getClass().getName() + " left bytes unread");
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(received, () -> context);
    }
}
