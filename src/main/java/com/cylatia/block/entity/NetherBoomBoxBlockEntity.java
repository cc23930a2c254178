/*
 * Keeps a volume, a looping flag, a current disc index, a play-all flag and three disc item stacks
 * for one placed block. Volume, looping and disc changes are mirrored into ConfigManager under the
 * key from getBlockKey, and each such write rewrites the whole config file. The disc index and
 * play-all flag live only in the fields and the saved tag. m_183515_ and m_142466_ write and read
 * all five under matching tag keys, with the stacks passing through ContainerHelper.
 */
package com.cylatia.block.entity;

import com.cylatia.config.ConfigManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class NetherBoomBoxBlockEntity extends BlockEntity {
    /**
     * Starts at 1.0f, matching the default of ConfigManager.getNetherBlockVolume for an unknown
     * key.
     */
    private float volume = 1.0f;
    private boolean looping = false;
    private int currentDiscIndex = 0;
    private boolean playAll = false;
    /**
     * Fixed at three slots, one for each per-slot URL map in ConfigManager. A slot index outside 0
     * to 2 makes get and set on this list throw before any config write happens.
     */
    private final NonNullList<ItemStack> discs = NonNullList.m_122780_(3, ItemStack.f_41583_);
    
    public NetherBoomBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NETHER_BOOM_BOX.get(), pos, state);
    }
    
    public float getVolume() {
        return volume;
    }
    
    public void setVolume(float volume) {
        // Clamps to the range 0 to 1.2, so 1.5 becomes 1.2 and -0.3 becomes 0.0, and the clamped
        // value is what goes to ConfigManager. A NaN argument passes through both Math calls
        // unchanged. Values read back in m_142466_ are not clamped again.
        this.volume = Math.max(0.0f, Math.min(1.2f, volume)); // 120% max
        ConfigManager.setNetherBlockVolume(getBlockKey(), this.volume);
        m_6596_();
    }
    
    public boolean isLooping() {
        return looping;
    }
    
    public void setLooping(boolean looping) {
        this.looping = looping;
        ConfigManager.setNetherBlockLooping(getBlockKey(), looping);
        m_6596_();
    }
    
    public int getCurrentDiscIndex() {
        return currentDiscIndex;
    }
    
    /**
     * This setter and setPlayAll do no range check, no config write and no m_6596_ call, unlike
     * the volume and looping setters. Their values persist only through the tag.
     */
    public void setCurrentDiscIndex(int index) {
        this.currentDiscIndex = index;
    }
    
    public boolean isPlayAll() {
        return playAll;
    }
    
    public void setPlayAll(boolean playAll) {
        this.playAll = playAll;
    }
    
    public ItemStack getDisc(int slot) {
        return discs.get(slot);
    }
    
    public void setDisc(int slot, ItemStack disc) {
        this.discs.set(slot, disc);
        // The URL sent to config is read back from the stack just stored. A stack without a
        // MusicUrl entry therefore records an empty string for that slot.
        ConfigManager.setNetherDiscUrl(getBlockKey(), slot, getDiscUrl(slot));
        m_6596_();
        if (this.f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }
    
    public String getDiscUrl(int slot) {
        ItemStack disc = discs.get(slot);
        // The URL is returned only when the stack passes m_41782_ and its m_41783_ compound
        // contains MusicUrl; otherwise the result is the empty string. getDiscTitle follows the
        // same rule with MusicTitle.
        if (disc.m_41782_() && disc.m_41783_().m_128441_("MusicUrl")) {
            return disc.m_41783_().m_128461_("MusicUrl");
        }
        return "";
    }
    
    public String getDiscTitle(int slot) {
        ItemStack disc = discs.get(slot);
        if (disc.m_41782_() && disc.m_41783_().m_128441_("MusicTitle")) {
            return disc.m_41783_().m_128461_("MusicTitle");
        }
        return "";
    }
    
    private String getBlockKey() {
        if (this.f_58857_ == null) return "";
        return this.f_58857_.m_46472_().m_135782_().toString() + ":" + 
               this.f_58858_.m_123341_() + "," + 
               this.f_58858_.m_123342_() + "," + 
               this.f_58858_.m_123343_();
    }
    
    @Override
    protected void m_183515_(CompoundTag pTag) {
        super.m_183515_(pTag);
        pTag.m_128350_("volume", volume);
        pTag.m_128379_("looping", looping);
        pTag.m_128405_("currentDisc", currentDiscIndex);
        pTag.m_128379_("playAll", playAll);
        ContainerHelper.m_18973_(pTag, discs);
    }
    
    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        volume = pTag.m_128457_("volume");
        looping = pTag.m_128471_("looping");
        currentDiscIndex = pTag.m_128451_("currentDisc");
        playAll = pTag.m_128471_("playAll");
        // Clearing first keeps a slot that the tag leaves out from holding the stack it had before
        // this read.
        discs.clear();
        ContainerHelper.m_18980_(pTag, discs);
    }
    
    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }
    
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
