/*
 * Defines the super boom box, which opens SuperBoomBoxScreen like the plain box but can also be
 * upgraded in place. Using it with Items.f_42686_ on the server queues about five seconds of
 * particle and sound effects. At tick 100 it strikes the block with lightning, replaces it with
 * NETHER_BOOM_BOX, sets the new entity to volume 1.0 without looping, and launches a
 * BLANK_NETHER_DISC upward. The timer thread only hands each task to the server as a TickTask.
 * Replacing the block broadcasts a stop, and the super box item drops unless the replacement is
 * the Nether box.
 */
package com.cylatia.block;

import com.cylatia.CylaTiaMod;
import com.cylatia.block.entity.NetherBoomBoxBlockEntity;
import com.cylatia.block.entity.SuperBoomBoxBlockEntity;
import com.cylatia.item.ModItems;
import com.cylatia.network.ModNetwork;
import com.cylatia.screen.SuperBoomBoxScreen;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class SuperBoomBoxBlock extends BaseEntityBlock {
    public SuperBoomBoxBlock(BlockBehaviour.Properties properties) { super(properties); }
    
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SuperBoomBoxBlockEntity(pos, state);
    }
    
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
    
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);

        // ── ПРЕДМЕТ В РУКЕ → АПГРЕЙД В НЕЗЕРСКИЙ БУМБОКС ─────
        if (held.m_41720_() == Items.f_42686_) {
            // Only this branch schedules the effects and the block swap, and the ServerLevel cast
            // depends on this guard. Each click with the item queues a full new set of 101 tasks.
            // The server runs a TickTask as soon as it has time, whatever its tick, so each task
            // is handed to it only after its own tick × 50 ms.
            if (!level.f_46443_) {
                ServerLevel sl = (ServerLevel) level;

                // Фаза 1 (ticks 0–99, ~5 сек): частицы спиралью
                for (int t = 0; t < 100; t++) {
                    // tick sets both the delay (tick × 50 ms, so tick 99 waits 4950 ms) and every
                    // animation value below.
                    final int tick = t;
                    CompletableFuture.delayedExecutor(tick * 50L, TimeUnit.MILLISECONDS).execute(() -> sl.m_7654_().m_6937_(new TickTask(tick, () -> {
                        // progress runs from 0.0 to 0.99, lifting the spiral from 1.0 to 2.98
                        // blocks above the block; tick 50 gives y = pos.y + 2.0.
                        double progress = tick / 100.0;
                        double y = pos.m_123342_() + 1.0 + progress * 2.0;
                        // The angle advances 0.5 radian per tick on a 0.4-block radius. One turn
                        // takes about 12.6 ticks, so the 100 ticks make roughly eight turns.
                        double angle = tick * 0.5;
                        double rx = Math.cos(angle) * 0.4;
                        double rz = Math.sin(angle) * 0.4;
                        sl.m_8767_(ParticleTypes.f_123810_,
                            pos.m_123341_()+0.5+rx, y, pos.m_123343_()+0.5+rz,
                            1, 0, 0, 0, 0);
                        sl.m_8767_(ParticleTypes.f_123760_,
                            pos.m_123341_()+0.5, y, pos.m_123343_()+0.5,
                            2, 0.15, 0.1, 0.15, 0.02);
                        // The sound plays on ticks 0, 15, 30 … 90, seven times in all. Its pitch
                        // rises 0.004 per tick, from 0.8 at tick 0 to 1.16 at tick 90.
                        if (tick % 15 == 0)
                            sl.m_5594_(null, pos,
                                SoundEvents.f_144243_, SoundSource.BLOCKS,
                                0.6f, 0.8f + tick * 0.004f);
                        // For the last 15 ticks a second column moves downward: fallY is 1.0 +
                        // (100 − tick) × 0.13 above the block, which gives 2.95 at tick 85 and
                        // 1.13 at tick 99.
                        if (tick >= 85) {
                            double fallY = pos.m_123342_() + 1.0 + (100 - tick) * 0.13;
                            sl.m_8767_(ParticleTypes.f_123810_,
                                pos.m_123341_()+0.5, fallY, pos.m_123343_()+0.5,
                                3, 0.1, 0.1, 0.1, 0);
                        }
                    })));
                }

                // Фаза 2 (tick 100, ~5 сек спустя): молния
                CompletableFuture.delayedExecutor(100 * 50L, TimeUnit.MILLISECONDS).execute(() -> sl.m_7654_().m_6937_(new TickTask(100, () -> {
                    // Молния прямо в блок
                    LightningBolt bolt =
                        EntityType.f_20465_.m_20615_(sl);
                    // Nothing checks what stands at pos when this task runs, so the bolt, the
                    // block swap and the disc drop always happen at pos. The bolt sits at the
                    // block centre on x and z but at the block's base y.
                    bolt.m_6034_(pos.m_123341_()+0.5, pos.m_123342_(), pos.m_123343_()+0.5);
                    bolt.m_20874_(false);
                    sl.m_7967_(bolt);

                    // Звуки
                    sl.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.BLOCKS, 1.0f, 1.0f);

                    // Взрыв частиц
                    sl.m_8767_(ParticleTypes.f_123813_,
                        pos.m_123341_()+0.5, pos.m_123342_()+1, pos.m_123343_()+0.5,
                        3, 0.2, 0.2, 0.2, 0);
                    sl.m_8767_(ParticleTypes.f_123760_,
                        pos.m_123341_()+0.5, pos.m_123342_()+1, pos.m_123343_()+0.5,
                        40, 0.4, 0.4, 0.4, 0.05);

                    // Трансформируем блок в незерский бумбокс
                    sl.m_7731_(pos, CylaTiaMod.NETHER_BOOM_BOX.get().m_49966_(), 3);

                    // BE: громкость 1.0, без повтора
                    BlockEntity be = sl.m_7702_(pos);
                    // The block entity is looked up after the swap, so the check finds the
                    // NetherBoomBoxBlockEntity that the new block's m_142194_ creates. If anything
                    // else is found, the volume and looping settings are skipped.
                    if (be instanceof NetherBoomBoxBlockEntity nb) {
                        nb.setVolume(1.0f);
                        nb.setLooping(false);
                    }

                    // Пустой незерский диск выпадает с эффектом
                    ItemEntity ie =
                        new ItemEntity(sl,
                            pos.m_123341_()+0.5, pos.m_123342_()+1.3, pos.m_123343_()+0.5,
                            new ItemStack(ModItems.BLANK_NETHER_DISC.get()));
                    ie.m_20334_(0.0, 0.25, 0.0); // вылетает вверх
                    ie.m_32010_(10); // 10 тиков до подбираемости
                    // The disc spawns 1.3 above the block's base, above the new block's top face.
                    sl.m_7967_(ie);

                    // Дополнительные частицы при выпадении диска
                    sl.m_8767_(ParticleTypes.f_123809_,
                        pos.m_123341_()+0.5, pos.m_123342_()+1.4, pos.m_123343_()+0.5,
                        10, 0.2, 0.1, 0.2, 0.1);

                    // Останавливаем воспроизведение у всех клиентов
                    ModNetwork.CHANNEL.send(
                        PacketDistributor.ALL.noArg(),
                        new ModNetwork.StopBoomBoxPacket(pos));
                })));
            }
            // The item is taken at click time on both sides, unless player.m_7500_() is true, five
            // seconds before the swap happens.
            if (!player.m_7500_()) held.m_41774_(1);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // ── ПКМ → ОТКРЫТЬ ЭКРАН СУПЕР-БУМБОКСА ────────────────────────────
        if (level.f_46443_) {
            // Without the item, the client opens SuperBoomBoxScreen from its own copy of the block
            // entity.
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof SuperBoomBoxBlockEntity sb) {
                Minecraft.m_91087_().m_91152_(
                    new SuperBoomBoxScreen(pos, sb.getUrl(), sb.getVolume(), sb.isLooping()));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The upgrade's own block swap also reaches this point, because it replaces this block
        // with a different one. In that case the stop still goes out, but no item drops.
        if (!state.m_60713_(newState.m_60734_())) {
            if (!level.f_46443_ && level.m_7654_() != null) {
                ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new ModNetwork.StopBoomBoxPacket(pos));
                // The Nether Star upgrade turns the box into the Nether one, so it drops nothing.
                if (!newState.m_60713_(CylaTiaMod.NETHER_BOOM_BOX.get()))
                    m_49840_(level, pos, new ItemStack(CylaTiaMod.SUPER_BOOM_BOX_ITEM.get()));
            }
            super.m_6810_(state, level, pos, newState, moving);
        }
    }
}
