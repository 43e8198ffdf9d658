package com.taltavik.newgameproject.enemies.bosses.mummy;

/**
 * One ring of a CrystalFormation volley: the bullet angles of the ring and the values each of its
 * bullets is given when fired.
 */
public class FormationCircle {
    public float[] angles;
    public float maxDistance;
    public float minDistance;
    public float angularVelocity;
    public float shootTime;

    public FormationCircle(float[] angles, float maxDistance, float minDistance, float angularVelocity, float shootTime) {
        this.angles = angles;
        this.maxDistance = maxDistance;
        this.minDistance = minDistance;
        this.angularVelocity = angularVelocity;
        this.shootTime = shootTime;
    }
}
