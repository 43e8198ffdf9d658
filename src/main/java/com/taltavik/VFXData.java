package com.taltavik;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.PlatformService;

/**
 * An effect named in a config value: "additive:name", "vfx:name" or "sprite:name" (a bare name is
 * an additive effect). createVFX spawns it through the matching effect class.
 */
public class VFXData {
    public static final int ADDITIVE = 0;
    public static final int VFX_SKELETON = 1;
    public static final int SPRITE = 2;

    public int kind;
    public String name;
    public int id;

    public VFXData(int kind, String name) {
        this.kind = kind;
        this.name = name;
        this.id = PlatformService.computeStringHash(name);
    }

    /**
     * Null for a missing or empty value.
     */
    public static VFXData getVFXData(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        value = value.trim();
        int colon = value.indexOf(':');
        if (colon < 0) return new VFXData(ADDITIVE, value);
        String kind = value.substring(0, colon).trim().toLowerCase();
        String name = value.substring(colon + 1).trim();
        if (kind.equals("sprite")) return new VFXData(SPRITE, name);
        if (kind.equals("vfx")) return new VFXData(VFX_SKELETON, name);
        return new VFXData(ADDITIVE, name);
    }

    /**
     * Spawns the effect at position, or on the bone when moveWithBone is set and a bone is given.
     * Returns the new effect entity, or null when its pool is empty.
     */
    public static Entity createVFX(VFXData data, Point position, boolean followEntity, int zIndex, float rotation, float scale, boolean flipX, Entity caller, boolean moveWithBone, Bone bone) {
        if (data == null) return null;
        boolean onBone = moveWithBone && bone != null;
        switch (data.kind) {
            case SPRITE:
                return SpriteVFX.spawnAttached(data.id, position.posX, position.posY, onBone, zIndex, rotation, scale, flipX, 1, 1, 1, 1, onBone ? bone : null, caller, -1);
            case VFX_SKELETON:
                return VFX.createVFX(data.id, position.posX, position.posY, onBone, zIndex, rotation, scale, flipX, 1, 1, 1, 1, onBone ? bone : null, caller, false);
            default:
                return AdditiveVFX.createAdditiveVFX(data.id, position.posX, position.posY, followEntity, zIndex, rotation, scale, flipX, 1, 1, 1, 1, 0, caller, onBone, onBone ? bone : null);
        }
    }
}
