// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The server's level: each block it sets, and each block entity update it sends, reaches the client's level. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /**
     * Sends nothing and returns count, while the game returns how many players it sent the
     * particles to.
     */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!super.m_7731_(pos, state, flags)) return false;
        BlockEntity blockEntity = m_7702_(pos);
        Level client = Minecraft.m_91087_().f_91073_;
        // Writes straight into the client's level, while the game sends block changes over the
        // network.
        client.m_7731_(pos, state, flags);
        if (blockEntity != null && client.m_7702_(pos) != null) client.m_7702_(pos).m_142466_(blockEntity.m_5995_());
        return true;
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = m_7702_(pos);
        BlockEntity clientEntity = Minecraft.m_91087_().f_91073_.m_7702_(pos);
        if (blockEntity != null && clientEntity != null
                && blockEntity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
            clientEntity.m_142466_(packet.getTag());
        }
    }
}
