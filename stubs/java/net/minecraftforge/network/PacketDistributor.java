// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) { return new PacketTarget((ServerPlayer) input.get()); }

    public PacketTarget noArg() { return new PacketTarget(null); }

    /** One player, or every client when none is named. Only the local player has a client here. */
    public static class PacketTarget {
        private final ServerPlayer player;

        PacketTarget(ServerPlayer player) { this.player = player; }

        public boolean reachesLocalClient() {
            return player == null || player.m_20148_().equals(Minecraft.m_91087_().f_91074_.m_20148_());
        }
    }
}
