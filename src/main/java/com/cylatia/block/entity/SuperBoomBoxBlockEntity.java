/*
 * Stores one url, volume and looping setting for a placed block, following the same flow as
 * BoomBoxBlockEntity but through the super-prefixed ConfigManager maps. Those maps keep its
 * entries apart from the other block kinds even at the same position key. Each setter updates its
 * field, calls the matching ConfigManager setter, which rewrites the whole config file, and then
 * calls m_6596_. m_183515_ and m_142466_ save and restore the three fields under the tag keys url,
 * volume and looping.
 */
package com.cylatia.block.entity;

import com.cylatia.config.ConfigManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SuperBoomBoxBlockEntity extends BlockEntity {
    private String url = "";
    /**
     * Starts at 1.0f, the value ConfigManager.getSuperBlockVolume returns for an unknown key,
     * unlike the 0.5f of BoomBoxBlockEntity.
     */
    private float volume = 1.0f;
    private boolean looping = false;
    
    public SuperBoomBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SUPER_BOOM_BOX.get(), pos, state);
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
        // Also save to persistent config
        ConfigManager.setSuperBlockUrl(getBlockKey(), url);
        m_6596_();
        // setUrl is the only setter making this call. The null check covers the same state in
        // which getBlockKey returns the empty key.
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }
    
    public float getVolume() {
        return volume;
    }
    
    public void setVolume(float volume) {
        this.volume = volume;
        // Also save to persistent config
        ConfigManager.setSuperBlockVolume(getBlockKey(), volume);
        m_6596_();
    }
    
    public boolean isLooping() {
        return looping;
    }
    
    public void setLooping(boolean looping) {
        this.looping = looping;
        // Also save to persistent config
        ConfigManager.setSuperBlockLooping(getBlockKey(), looping);
        m_6596_();
    }
    
    /**
     * With a prefix string P and coordinates 10, 64 and -5, this yields "P:10,64,-5". Every entity
     * whose f_58857_ is null gets the empty key and so shares one config entry.
     */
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
        pTag.m_128359_("url", url);
        pTag.m_128350_("volume", volume);
        pTag.m_128379_("looping", looping);
    }
    
    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        url = pTag.m_128461_("url");
        volume = pTag.m_128457_("volume");
        looping = pTag.m_128471_("looping");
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
