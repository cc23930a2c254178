/*
 * Keeps one player per block position for each of three box kinds, in ConcurrentHashMaps, behind a
 * single shared instance. playAtPos reads the block entity at a position to choose between the
 * plain and super players, while playNetherAtPos serves the playlist player; a player is created
 * on first use with its box's loop state. stopPlayer and stopAll remove players from the maps and
 * stop them, so the next play builds a fresh one; updateVolume and updateLooping only reach
 * players that already exist.
 */
package com.cylatia.player;

import com.cylatia.block.entity.BoomBoxBlockEntity;
import com.cylatia.block.entity.NetherBoomBoxBlockEntity;
import com.cylatia.block.entity.SuperBoomBoxBlockEntity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MusicPlayerManager {

    private static final MusicPlayerManager INSTANCE = new MusicPlayerManager();

    // Существующие плееры
    private final ConcurrentHashMap<BlockPos, BoomBoxPlayer> boomBoxPlayers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<BlockPos, SuperBoomBoxPlayer> superBoomBoxPlayers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<BlockPos, NetherBoomBoxPlayer> netherBoomBoxPlayers = new ConcurrentHashMap<>();

    private MusicPlayerManager() {}

    public static MusicPlayerManager getInstance() {
        return INSTANCE;
    }

    public void playAtPos(BlockPos pos, String url, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        // Without mc.f_91073_ nothing is looked up or created.
        if (mc.f_91073_ == null) return;

        BlockEntity blockEntity = mc.f_91073_.m_7702_(pos);

        // Any other block entity at pos, the nether box included, is ignored here.
        if (blockEntity instanceof BoomBoxBlockEntity boom) {
            getBoomBoxPlayer(pos, boom.isLooping()).play(url, volume);
        } else if (blockEntity instanceof SuperBoomBoxBlockEntity superBoom) {
            getSuperBoomBoxPlayer(pos, superBoom.isLooping()).play(url, volume);
        }
    }

    public BoomBoxPlayer getBoomBoxPlayer(BlockPos pos, boolean isLooping) {
        // computeIfAbsent creates at most one player per position; isLooping is applied only then,
        // and later changes go through updateLooping.
        return boomBoxPlayers.computeIfAbsent(pos, k -> {
            BoomBoxPlayer player = new BoomBoxPlayer(k);
            player.setLooping(isLooping);
            return player;
        });
    }

    public SuperBoomBoxPlayer getSuperBoomBoxPlayer(BlockPos pos, boolean isLooping) {
        return superBoomBoxPlayers.computeIfAbsent(pos, k -> {
            SuperBoomBoxPlayer player = new SuperBoomBoxPlayer(k);
            player.setLooping(isLooping);
            return player;
        });
    }

    public void playNetherAtPos(BlockPos pos, List<String> urls, int startIndex, float volume, boolean playAll) {
        NetherBoomBoxPlayer player = netherBoomBoxPlayers.computeIfAbsent(pos, k -> {
            NetherBoomBoxPlayer created = new NetherBoomBoxPlayer(k);
            // Like playAtPos, a new player starts with the box's loop state.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null && mc.f_91073_.m_7702_(k) instanceof NetherBoomBoxBlockEntity nether) {
                created.setLooping(nether.isLooping());
            }
            return created;
        });
        // Playlist, play-all mode and volume are set again on every call, even for an existing
        // player.
        player.setUrls(urls, startIndex);
        player.setPlayAll(playAll);
        player.setVolume(volume);

        // An empty list or a startIndex at or past its end only configures the player.
        if (!urls.isEmpty() && startIndex < urls.size()) {
            // If that URL is already playing, play() leaves it running.
            player.play(urls.get(startIndex), volume);
        }
    }

    public void stopPlayer(BlockPos pos) {
        // Each map is checked, and the player is removed before it is stopped, so a later play at
        // pos builds a new one.
        BoomBoxPlayer boomPlayer = boomBoxPlayers.remove(pos);
        if (boomPlayer != null) {
            boomPlayer.stop();
        }

        SuperBoomBoxPlayer superPlayer = superBoomBoxPlayers.remove(pos);
        if (superPlayer != null) {
            superPlayer.stop();
        }

        NetherBoomBoxPlayer netherPlayer = netherBoomBoxPlayers.remove(pos);
        if (netherPlayer != null) {
            netherPlayer.stop();
        }
    }

    public void stopAll() {
        // Each player is stopped before its map is cleared, so no removed player keeps sounding.
        boomBoxPlayers.values().forEach(BoomBoxPlayer::stop);
        boomBoxPlayers.clear();

        superBoomBoxPlayers.values().forEach(SuperBoomBoxPlayer::stop);
        superBoomBoxPlayers.clear();

        netherBoomBoxPlayers.values().forEach(NetherBoomBoxPlayer::stop);
        netherBoomBoxPlayers.clear();
    }

    public void updateVolume(BlockPos pos, float volume) {
        // Positions with no player are skipped; nothing is created.
        BoomBoxPlayer boomPlayer = boomBoxPlayers.get(pos);
        if (boomPlayer != null) {
            boomPlayer.setVolume(volume);
        }
        SuperBoomBoxPlayer superPlayer = superBoomBoxPlayers.get(pos);
        if (superPlayer != null) {
            superPlayer.setVolume(volume);
        }
        NetherBoomBoxPlayer netherPlayer = netherBoomBoxPlayers.get(pos);
        if (netherPlayer != null) {
            netherPlayer.setVolume(volume);
        }
    }

    public void updateLooping(BlockPos pos, boolean looping) {
        // A running track sees the new value when its current pass ends.
        BoomBoxPlayer boomPlayer = boomBoxPlayers.get(pos);
        if (boomPlayer != null) {
            boomPlayer.setLooping(looping);
        }
        SuperBoomBoxPlayer superPlayer = superBoomBoxPlayers.get(pos);
        if (superPlayer != null) {
            superPlayer.setLooping(looping);
        }
        NetherBoomBoxPlayer netherPlayer = netherBoomBoxPlayers.get(pos);
        if (netherPlayer != null) {
            netherPlayer.setLooping(looping);
        }
    }
}
