/*
 * Mummy attack that launches rings of orbiting bullets. The constructor builds three circles of 3,
 * 6 and 10 evenly spaced angles. Animation event 10 fires one bullet per angle from shootBone, 19
 * in all, each copying its circle's distances, angular speed and shoot time. The looping rotation
 * sound starts with each volley. A global state change kills the live bullets and stops that
 * sound.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyFormationBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.ArrayList;

public class CrystalFormation extends MummyState {
    public boolean isDeallocating = false;

    @Override
    public void clearLock() {
        // Re-entry guard. The teardown deallocates each bullet and drops the arrays.
        // circleAngularSpeeds is final, so it is kept.
        if (isDeallocating)
            return;

        isDeallocating = true;

        circles = null;
        if (circleAngles != null)
            circleAngles.clear();
        circleAngles = null;

        circleRadii = null;

        circleMinDistances = null;

        shootBone = null;

        circleShootTimes = null;

        if (bullets != null) {
            for (int i = 0; i < bullets.size(); i++) {
                if (bullets.get(i) != null) {
                    ((MummyFormationBullet) bullets.get(i))._deallocateClass();
                }
            }
            bullets.clear();
        }
        bullets = null;
        
        super.clearLock();

        isDeallocating = false;
    }

    public CrystalFormation(EnemyMummy enemy) {
        super(108, enemy);

        // define number of points on each circle
        int[] circlePoints = {3, 6, 10};
        // Field initializers for circles, circleAngles and bullets run before this body, so
        // circleAngles exists here. This call must precede createCircles, which reads the angle
        // arrays.
        buildCircleAngles(circlePoints);

        // bullets outwards
        circleRadii = new float[]{200, 300, 400};
        // bullets inwards
        circleMinDistances = new float[]{100, 200, 300};
        // circle speeds
        circleAngularSpeeds = new float[]{5, 3, 1};
        // shoot times
        circleShootTimes = new float[]{3.0f, -2.5f, 3.0f};

        createCircles();

    }

    public boolean shotFinished;
    public Bone shootBone;

    /**
     * Raw list holding the latest volley; elements are cast to MummyFormationBullet where used.
     */
    public ArrayList bullets = new ArrayList<>();

    @Override
    public void setStateType(int animationId) {
        if (animationId == Constants.MUMMY.crystalAttack) {
            mummy.animation.play(Constants.MUMMY.crystalAttackLoop, false, 6);
        } else if (animationId == Constants.MUMMY.crystalAttackLoop) {
            shotFinished = true;
        }
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {
        if (eventId == 10) {
            fireBullets();
        }
    }

    @Override
    public void changeState(State oldState) {
        mummy.animation.play(Constants.MUMMY.crystalAttack, false, 1);
        shotFinished = false;
        // Refreshed on every entry; fireBullets reads its world position.
        shootBone = ((Enemy) mummy).shootBone;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Only a switch to a global state tears down the volley. The return is shotFinished either
        // way, so bullets die even if the switch is refused.
        if (mummy.isGlobalState(newState.stateType)) {
            for (int i = 0; i < bullets.size(); i++) {
                ((MummyFormationBullet) bullets.get(i)).killBullet(null);
            }
            SoundManager.stopSound(Constants.SOUND.mummyCircleRotationSound);
        }
        return shotFinished;
    }

    @Override
    public void onExit() {

    }

    public FormationCircle[] circles = new FormationCircle[3];
    public ArrayList circleAngles = new ArrayList<>();
    public float[] circleRadii;
    public float[] circleMinDistances;
    public final float[] circleAngularSpeeds;
    public float[] circleShootTimes;

    public final void createCircles() {
        // Needs circleAngles filled and each per-circle array holding at least circles.length (3)
        // entries.
        for (int i = 0; i < circles.length; i++) {
            circles[i] = new FormationCircle(
                    (float[]) circleAngles.get(i),
                    circleRadii[i],
                    circleMinDistances[i],
                    circleAngularSpeeds[i],
                    circleShootTimes[i]
            );
        }
    }

    // builds evenly spaced angles (in degrees) for each of the three circles
    public final void buildCircleAngles(int[] pointCounts) {
        for (int i = 0; i < 3; i++) {
            int points = pointCounts[i];
            // Integer division before widening: 3, 6 and 10 points give 120, 60 and 36 degrees, so
            // the third circle runs 0, 36, ..., 324. A count such as 7 gives 51, leaving a wider
            // last gap.
            float gap = 360 / points;
            float[] circle = new float[points];
            for (int j = 0; j < pointCounts[i]; j++) {
                circle[j] = j * gap;
            }
            circleAngles.add(circle);
        }
    }

    public void fireBullets() {
        // Drops references to the previous volley without killing those bullets.
        bullets.clear();
        for (int i = 0; i < circles.length; i++) {
            for (int j = 0; j < circles[i].angles.length; j++) {
                float angle = circles[i].angles[j];
                // The y term is negated: angle 0 gives (3, 0), angle 120 gives (-1.5, about -2.6).
                float xVel = Utility.cosDeg(angle) * 3.0f;
                float yVel = -Utility.sinDeg(angle) * 3.0f;
                mummy.bulletData.setBulletValues(
                        shootBone.getWorldX(),
                        shootBone.getWorldY(),
                        xVel,
                        yVel,
                        0f,
                        2.5f,
                        2.5f,
                        0f,
                        1f,
                        15f
                );
                mummy.bulletData.state = AdditiveVFX.FIRE_BALL_2;
                mummy.bulletData.lastFrame = AdditiveVFX.MUMMY_FIRE_BALL_IMPACT_2;

                MummyFormationBullet bullet = MummyFormationBullet.generateBullet(mummy.bulletData);
                // Angles whose bullet comes back null are skipped and not tracked.
                if (bullet != null) {
                    bullet.angle = angle;
                    bullet.maxDistance = circles[i].maxDistance;
                    bullet.minDistance = circles[i].minDistance;
                    bullet.angularVelocity = circles[i].angularVelocity;
                    bullet.shootTime = circles[i].shootTime;
                    bullet.shootSpeed = mummy.crystalFormationSpeed;
                    // Only the first bullet of each circle plays a sound, three per volley.
                    bullet.playSound = j == 0;
                    //for stopping sound at last
                    bullet.stopRotationSound = i == circles.length - 1 && j == 0;
                    bullets.add(bullet);
                }
            }
        }
        SoundManager.playSoundWithLoop(Constants.SOUND.mummyCircleRotationSound, true);
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }
}
