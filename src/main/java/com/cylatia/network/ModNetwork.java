/*
 * Sets up one Forge SimpleChannel, registers eleven message types on it, and offers helpers that
 * send a packet to one player or to all players. The three handlers that read the sending player
 * (BoomBoxActionPacket, NetherBoomBoxActionPacket, RecordDiscPacket) check that player and may
 * update a block entity or the player's inventory. The two box action handlers then broadcast
 * position-keyed packets whose handlers drive MusicPlayerManager. PlayMusicPacket, StopMusicPacket
 * and VolumePacket instead drive the single MusicPlayer. Every handler defers its work with
 * enqueueWork and marks the packet handled. Each decode reads fields in exactly the order its
 * encode writes them.
 */
package com.cylatia.network;

import com.cylatia.block.entity.BoomBoxBlockEntity;
import com.cylatia.block.entity.NetherBoomBoxBlockEntity;
import com.cylatia.block.entity.SuperBoomBoxBlockEntity;
import com.cylatia.item.ModItems;
import com.cylatia.player.MusicPlayer;
import com.cylatia.player.MusicPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * Both acceptance tests below are equals on this string, so a peer whose channel reports any
     * other version is refused.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("cylatia", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Incremented once per registration, so the ids run 0 to 10 in the order of register(); both
     * sides must register in the same order or ids map to the wrong class.
     */
    private static int packetId = 0;

    public static void register() {
        // PlayMusicPacket takes id 0; each following line takes the next id.
        CHANNEL.registerMessage(packetId++, PlayMusicPacket.class, PlayMusicPacket::encode, PlayMusicPacket::decode, PlayMusicPacket::handle);
        CHANNEL.registerMessage(packetId++, PlayMusicAtPosPacket.class, PlayMusicAtPosPacket::encode, PlayMusicAtPosPacket::decode, PlayMusicAtPosPacket::handle);
        CHANNEL.registerMessage(packetId++, StopMusicPacket.class, StopMusicPacket::encode, StopMusicPacket::decode, StopMusicPacket::handle);
        CHANNEL.registerMessage(packetId++, StopBoomBoxPacket.class, StopBoomBoxPacket::encode, StopBoomBoxPacket::decode, StopBoomBoxPacket::handle);
        CHANNEL.registerMessage(packetId++, VolumePacket.class, VolumePacket::encode, VolumePacket::decode, VolumePacket::handle);
        CHANNEL.registerMessage(packetId++, VolumeUpdatePacket.class, VolumeUpdatePacket::encode, VolumeUpdatePacket::decode, VolumeUpdatePacket::handle);
        CHANNEL.registerMessage(packetId++, LoopUpdatePacket.class, LoopUpdatePacket::encode, LoopUpdatePacket::decode, LoopUpdatePacket::handle);
        CHANNEL.registerMessage(packetId++, PlayMusicNetherPacket.class, PlayMusicNetherPacket::encode, PlayMusicNetherPacket::decode, PlayMusicNetherPacket::handle);
        CHANNEL.registerMessage(packetId++, BoomBoxActionPacket.class, BoomBoxActionPacket::encode, BoomBoxActionPacket::decode, BoomBoxActionPacket::handle);
        CHANNEL.registerMessage(packetId++, NetherBoomBoxActionPacket.class, NetherBoomBoxActionPacket::encode, NetherBoomBoxActionPacket::decode, NetherBoomBoxActionPacket::handle);
        CHANNEL.registerMessage(packetId++, RecordDiscPacket.class, RecordDiscPacket::encode, RecordDiscPacket::decode, RecordDiscPacket::handle);
    }

    /**
     * Targets a single connection through PacketDistributor.PLAYER; other players hear nothing
     * from this packet.
     */
    public static void sendPlayMusicToClient(ServerPlayer player, String url, float volume) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PlayMusicPacket(url, volume));
    }

    public static void sendStopMusicToClient(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StopMusicPacket());
    }

    public static void sendVolumeToClient(ServerPlayer player, float volume) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VolumePacket(volume));
    }

    /**
     * Broadcasts to every connected player; the action handlers use it so that all clients update
     * the same box together.
     */
    public static void sendToAllPlayers(Object packet) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }

    // ==================== PACKETS ====================

    public static class PlayMusicPacket {
        /**
         * Plays on the single MusicPlayer with no position attached, unlike PlayMusicAtPosPacket.
         */
        private final String url;
        private final float volume;

        public PlayMusicPacket(String url, float volume) {
            this.url = url;
            this.volume = volume;
        }

        /**
         * Writes url then volume; decode must read them in this order.
         */
        public static void encode(PlayMusicPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.url);
            buf.writeFloat(msg.volume);
        }

        public static PlayMusicPacket decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the string is read before the float,
            // matching encode.
            return new PlayMusicPacket(buf.m_130277_(), buf.readFloat());
        }

        /**
         * enqueueWork runs the lambda on the main thread; setPacketHandled(true) is called right
         * after queuing, before that work runs.
         */
        public static void handle(PlayMusicPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayer.getInstance().play(msg.url, msg.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Keyed by sourcePos, so it goes to MusicPlayerManager rather than to the single MusicPlayer;
     * BoomBoxActionPacket sends it on PLAY.
     */
    public static class PlayMusicAtPosPacket {
        private final String url;
        private final float volume;
        private final BlockPos sourcePos;

        public PlayMusicAtPosPacket(String url, float volume, BlockPos sourcePos) {
            this.url = url;
            this.volume = volume;
            this.sourcePos = sourcePos;
        }

        public static void encode(PlayMusicAtPosPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.url);
            buf.writeFloat(msg.volume);
            // The position is written last, after the string and the float.
            buf.m_130064_(msg.sourcePos);
        }

        public static PlayMusicAtPosPacket decode(FriendlyByteBuf buf) {
            // Reads url, volume and then position, the order encode writes them.
            return new PlayMusicAtPosPacket(buf.m_130277_(), buf.readFloat(), buf.m_130135_());
        }

        public static void handle(PlayMusicAtPosPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayerManager.getInstance().playAtPos(msg.sourcePos, msg.url, msg.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Has no fields: encode writes nothing and decode builds a new empty instance.
     */
    public static class StopMusicPacket {
        public static void encode(StopMusicPacket msg, FriendlyByteBuf buf) {}
        public static StopMusicPacket decode(FriendlyByteBuf buf) { return new StopMusicPacket(); }

        public static void handle(StopMusicPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Stops the single player and then every positional player, so one packet silences
                // all music on the client.
                MusicPlayer.getInstance().stop();
                MusicPlayerManager.getInstance().stopAll();
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Stops only the player at pos; both action handlers broadcast it on STOP.
     */
    public static class StopBoomBoxPacket {
        private final BlockPos pos;
        public StopBoomBoxPacket(BlockPos pos) { this.pos = pos; }

        public static void encode(StopBoomBoxPacket msg, FriendlyByteBuf buf) {
            buf.m_130064_(msg.pos);
        }

        public static StopBoomBoxPacket decode(FriendlyByteBuf buf) {
            return new StopBoomBoxPacket(buf.m_130135_());
        }

        public static void handle(StopBoomBoxPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayerManager.getInstance().stopPlayer(msg.pos);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Changes the volume of the single MusicPlayer only; positional players are changed through
     * VolumeUpdatePacket.
     */
    public static class VolumePacket {
        private final float volume;
        public VolumePacket(float volume) { this.volume = volume; }

        public static void encode(VolumePacket msg, FriendlyByteBuf buf) {
            buf.writeFloat(msg.volume);
        }

        public static VolumePacket decode(FriendlyByteBuf buf) {
            return new VolumePacket(buf.readFloat());
        }

        public static void handle(VolumePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayer.getInstance().setVolume(msg.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Broadcast by both action handlers after a VOLUME action so every client applies the new
     * volume at pos.
     */
    public static class VolumeUpdatePacket {
        private final BlockPos pos;
        private final float volume;
        public VolumeUpdatePacket(BlockPos pos, float volume) {
            this.pos = pos;
            this.volume = volume;
        }

        public static void encode(VolumeUpdatePacket msg, FriendlyByteBuf buf) {
            buf.m_130064_(msg.pos);
            buf.writeFloat(msg.volume);
        }

        public static VolumeUpdatePacket decode(FriendlyByteBuf buf) {
            return new VolumeUpdatePacket(buf.m_130135_(), buf.readFloat());
        }

        public static void handle(VolumeUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayerManager.getInstance().updateVolume(msg.pos, msg.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries the looping flag already turned into a boolean by the action handler.
     */
    public static class LoopUpdatePacket {
        private final BlockPos pos;
        private final boolean looping;
        public LoopUpdatePacket(BlockPos pos, boolean looping) {
            this.pos = pos;
            this.looping = looping;
        }

        public static void encode(LoopUpdatePacket msg, FriendlyByteBuf buf) {
            buf.m_130064_(msg.pos);
            buf.writeBoolean(msg.looping);
        }

        public static LoopUpdatePacket decode(FriendlyByteBuf buf) {
            return new LoopUpdatePacket(buf.m_130135_(), buf.readBoolean());
        }

        public static void handle(LoopUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayerManager.getInstance().updateLooping(msg.pos, msg.looping);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries a whole list of urls with a start index, so a client can play through several tracks
     * from one box.
     */
    public static class PlayMusicNetherPacket {
        private final List<String> urls;
        private final int startIndex;
        private final float volume;
        private final BlockPos pos;
        private final boolean playAll;

        public PlayMusicNetherPacket(List<String> urls, int startIndex, float volume, BlockPos pos, boolean playAll) {
            this.urls = urls;
            this.startIndex = startIndex;
            this.volume = volume;
            this.pos = pos;
            this.playAll = playAll;
        }

        public static void encode(PlayMusicNetherPacket msg, FriendlyByteBuf buf) {
            // The count goes first so decode knows how many strings follow; for urls ["a","b"] the
            // buffer holds 2, "a", "b", then the other fields.
            buf.writeInt(msg.urls.size());
            for (String url : msg.urls) buf.m_130070_(url);
            buf.writeInt(msg.startIndex);
            buf.writeFloat(msg.volume);
            buf.m_130064_(msg.pos);
            buf.writeBoolean(msg.playAll);
        }

        public static PlayMusicNetherPacket decode(FriendlyByteBuf buf) {
            // A count of zero, or a negative count, leaves the loop unrun and yields an empty
            // list.
            int size = buf.readInt();
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < size; i++) urls.add(buf.m_130277_());
            // After the list, the remaining values are read as startIndex, volume, pos, playAll,
            // mirroring the order encode writes them.
            return new PlayMusicNetherPacket(urls, buf.readInt(), buf.readFloat(), buf.m_130135_(), buf.readBoolean());
        }

        public static void handle(PlayMusicNetherPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                MusicPlayerManager.getInstance().playNetherAtPos(msg.pos, msg.urls, msg.startIndex, msg.volume, msg.playAll);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== ACCIONES (Cliente → Servidor) ====================

    public static class BoomBoxActionPacket {
        /**
         * The action is written first and read first; decode needs Action.class to turn it back
         * into a constant.
         */
        public enum Action { PLAY, STOP, VOLUME, LOOP }
        private final Action action;
        private final BlockPos pos;
        private final String url;
        private final float volume;
        private final boolean isSuper;

        public BoomBoxActionPacket(Action action, BlockPos pos, String url, float volume, boolean isSuper) {
            this.action = action;
            this.pos = pos;
            this.url = url;
            this.volume = volume;
            this.isSuper = isSuper;
        }

        public static void encode(BoomBoxActionPacket msg, FriendlyByteBuf buf) {
            buf.m_130068_(msg.action);
            buf.m_130064_(msg.pos);
            buf.m_130070_(msg.url);
            buf.writeFloat(msg.volume);
            buf.writeBoolean(msg.isSuper);
        }

        public static BoomBoxActionPacket decode(FriendlyByteBuf buf) {
            return new BoomBoxActionPacket(buf.m_130066_(Action.class), buf.m_130135_(), buf.m_130277_(), buf.readFloat(), buf.readBoolean());
        }

        /**
         * The work reads the sender and the world, so it runs on the main thread through
         * enqueueWork.
         */
        public static void handle(BoomBoxActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // Only a player within 8 blocks of the box acts on it; a farther position is not
                // looked up at all, so no far chunk is loaded for it.
                if (player == null || player.m_20183_().m_123331_(msg.pos) > 64) return;
                // The block entity is looked up in the sender's own level.
                Level level = player.m_9236_();
                // May be null or of another type; every instanceof test then fails and no setter
                // runs.
                BlockEntity be = level.m_7702_(msg.pos);

                switch (msg.action) {
                    // Stores the url on whichever box type is present, then broadcasts only when
                    // the block entity is one of the two types, so a PLAY at an empty position
                    // sends nothing.
                    case PLAY -> {
                        if (be instanceof BoomBoxBlockEntity boom) {
                            boom.setUrl(msg.url);
                        }
                        if (be instanceof SuperBoomBoxBlockEntity superBoom) {
                            superBoom.setUrl(msg.url);
                        }
                        if (be instanceof BoomBoxBlockEntity || be instanceof SuperBoomBoxBlockEntity) {
                            sendToAllPlayers(new PlayMusicAtPosPacket(msg.url, msg.volume, msg.pos));
                        }
                    }
                    // Broadcast without checking the block entity, so any position within range
                    // yields a StopBoomBoxPacket.
                    case STOP -> {
                        sendToAllPlayers(new StopBoomBoxPacket(msg.pos));
                    }
                    // The setter runs only for a matching box, but the VolumeUpdatePacket is
                    // broadcast whatever is at pos.
                    case VOLUME -> {
                        if (be instanceof BoomBoxBlockEntity boom) {
                            boom.setVolume(msg.volume);
                        }
                        if (be instanceof SuperBoomBoxBlockEntity superBoom) {
                            superBoom.setVolume(msg.volume);
                        }
                        sendToAllPlayers(new VolumeUpdatePacket(msg.pos, msg.volume));
                    }
                    // A strict comparison: volume 1.0 gives true, 0.0 gives false, and exactly 0.5
                    // gives false.
                    case LOOP -> {
                        // El estado de bucle viaja en el campo volume
                        boolean looping = msg.volume > 0.5f;
                        if (be instanceof BoomBoxBlockEntity boom) {
                            boom.setLooping(looping);
                        }
                        if (be instanceof SuperBoomBoxBlockEntity superBoom) {
                            superBoom.setLooping(looping);
                        }
                        sendToAllPlayers(new LoopUpdatePacket(msg.pos, looping));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same flow as BoomBoxActionPacket, but for the Nether box, with a url list, start index and
     * play-all flag in place of a single url.
     */
    public static class NetherBoomBoxActionPacket {
        /**
         * PLAY_ALL only changes the stored flag on the block entity; no packet is broadcast for
         * it.
         */
        public enum Action { PLAY, STOP, VOLUME, LOOP, PLAY_ALL }
        private final Action action;
        private final BlockPos pos;
        private final List<String> urls;
        private final int startIndex;
        private final float volume;
        private final boolean playAll;

        public NetherBoomBoxActionPacket(Action action, BlockPos pos, List<String> urls, int startIndex, float volume, boolean playAll) {
            this.action = action;
            this.pos = pos;
            this.urls = urls;
            this.startIndex = startIndex;
            this.volume = volume;
            this.playAll = playAll;
        }

        public static void encode(NetherBoomBoxActionPacket msg, FriendlyByteBuf buf) {
            buf.m_130068_(msg.action);
            buf.m_130064_(msg.pos);
            // Count-prefixed list, the same layout as PlayMusicNetherPacket, placed after action
            // and pos.
            buf.writeInt(msg.urls.size());
            for (String url : msg.urls) buf.m_130070_(url);
            buf.writeInt(msg.startIndex);
            buf.writeFloat(msg.volume);
            buf.writeBoolean(msg.playAll);
        }

        /**
         * Action and pos must be read before the list, and the list before the three trailing
         * values, to match encode.
         */
        public static NetherBoomBoxActionPacket decode(FriendlyByteBuf buf) {
            Action action = buf.m_130066_(Action.class);
            BlockPos pos = buf.m_130135_();
            int size = buf.readInt();
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < size; i++) urls.add(buf.m_130277_());
            return new NetherBoomBoxActionPacket(action, pos, urls, buf.readInt(), buf.readFloat(), buf.readBoolean());
        }

        public static void handle(NetherBoomBoxActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // Same null-sender check and threshold of 64 as BoomBoxActionPacket.handle; a
                // failing check means no block entity change and no broadcast.
                if (player == null || player.m_20183_().m_123331_(msg.pos) > 64) return;
                BlockEntity be = player.m_9236_().m_7702_(msg.pos);

                switch (msg.action) {
                    // Nothing is stored on the block entity here; the urls, start index and flag
                    // go straight into the broadcast, and only when a NetherBoomBoxBlockEntity is
                    // at pos.
                    case PLAY -> {
                        if (be instanceof NetherBoomBoxBlockEntity) {
                            sendToAllPlayers(new PlayMusicNetherPacket(msg.urls, msg.startIndex, msg.volume, msg.pos, msg.playAll));
                        }
                    }
                    // As in BoomBoxActionPacket, STOP broadcasts without checking the block
                    // entity.
                    case STOP -> {
                        sendToAllPlayers(new StopBoomBoxPacket(msg.pos));
                    }
                    // The VolumeUpdatePacket goes out even if no Nether box is at pos.
                    case VOLUME -> {
                        if (be instanceof NetherBoomBoxBlockEntity netherBox) {
                            netherBox.setVolume(msg.volume);
                        }
                        sendToAllPlayers(new VolumeUpdatePacket(msg.pos, msg.volume));
                    }
                    // Uses the same strict 0.5 threshold as BoomBoxActionPacket, so 0.5 itself
                    // means not looping.
                    case LOOP -> {
                        // El estado de bucle viaja en el campo volume
                        boolean looping = msg.volume > 0.5f;
                        if (be instanceof NetherBoomBoxBlockEntity netherBox) {
                            netherBox.setLooping(looping);
                        }
                        sendToAllPlayers(new LoopUpdatePacket(msg.pos, looping));
                    }
                    // Clients only see a new playAll value when a later PLAY sends it inside
                    // PlayMusicNetherPacket.
                    case PLAY_ALL -> {
                        if (be instanceof NetherBoomBoxBlockEntity netherBox) {
                            netherBox.setPlayAll(msg.playAll);
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Sent by a client to turn a blank Nether disc held in the main hand into a recorded one that
     * holds a url and a title.
     */
    public static class RecordDiscPacket {
        private final String url;
        private final String title;

        public RecordDiscPacket(String url, String title) {
            this.url = url;
            this.title = title;
        }

        /**
         * url is written before title; decode relies on that order.
         */
        public static void encode(RecordDiscPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.url);
            buf.m_130070_(msg.title);
        }

        public static RecordDiscPacket decode(FriendlyByteBuf buf) {
            // Left-to-right evaluation reads the first string as url and the second as title.
            return new RecordDiscPacket(buf.m_130277_(), buf.m_130277_());
        }

        public static void handle(RecordDiscPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // With no sending player there is no inventory to change, so the request is
                // dropped.
                if (player == null) return;
                // Un disco en blanco sale de la mano principal y entra uno grabado
                ItemStack held = player.m_21205_();
                // Any other held item, including an empty hand, ends the handler with nothing
                // consumed and nothing given.
                if (held.m_41720_() != ModItems.BLANK_NETHER_DISC.get()) return;
                held.m_41774_(1);
                // The new disc gets "MusicUrl" and "MusicTitle"; RecordedNetherDiscItem reads
                // "MusicTitle" for its tooltip.
                ItemStack recordedDisc = new ItemStack(ModItems.RECORDED_NETHER_DISC.get());
                recordedDisc.m_41784_().m_128359_("MusicUrl", msg.url);
                recordedDisc.m_41784_().m_128359_("MusicTitle", msg.title);
                // The recorded disc is passed to the player through m_36356_ only after the held
                // stack has been changed.
                player.m_36356_(recordedDisc);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
