package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;

/**
 * Steering and ballistic helpers shared by bullets. A heading of 0 points toward negative x.
 */
public class BulletUtils {
    /**
     * Moves one step along the current heading, then turns toward the entity's chaser bone if it
     * has one, otherwise toward its position. The new heading only affects movement on the next
     * call.
     */
    public static void turnTowardEntity(Bullet bullet, Entity e, float slerp){
        // Velocity is (-cos, sin) of rotation, so rotation 0 moves toward negative x.
        bullet.velocity.posX = -Utility.cosDeg(bullet.rotation);
        bullet.velocity.posY = Utility.sinDeg(bullet.rotation);
        moveByVelocity(bullet);
        float angle = (float) Utility.angleDegreesPoints(e.targetBoneChaserBullet != null? (new com.taltavik.gamemanager.Point(e.targetBoneChaserBullet.getWorldX(),e.targetBoneChaserBullet.getWorldY())) : e.position, bullet.position );
        bullet.rotation = Utility.lerpAngle(bullet.rotation,angle,slerp);

    }

    public static void turnTowardPoint(Bullet bullet, Point p, float slerp){
        bullet.velocity.posX= -Utility.cosDeg(bullet.rotation);
        bullet.velocity.posY= Utility.sinDeg(bullet.rotation);
        moveByVelocity(bullet);
        float angle = Utility.normalizeAngle((float) Utility.angleDegreesPoints(p, bullet.position));
        // When the two angles are at least 180 apart, the target is shifted a full turn toward
        // the rotation before the linear lerp. For example, rotation 10 with target 350 becomes -10, so the
        // step passes through 0.
        if(Math.abs(bullet.rotation-angle) >= 180){
            angle += bullet.rotation > angle ? 360 : -360;
        }
        bullet.rotation = Utility.lerp(bullet.rotation,angle,slerp);
    }
    /*
     * Calculates trajectory given source point, target point, speed and gravity
     * @param speed initial speed
     * @return Point(x,y) with true sign, x=initialSpeed.cos(initialAngle) y=initialSpeed.sin(initialAngle)
     */
    public static Point solveTrajectoryPoint(float targetX, float targetY, float sourceX, float sourceY, float speed, float gravity) {

        float finalX = targetX - sourceX;
        float finalY = targetY - sourceY;

        //-1 indicates target is on left side
        // 1 indicates target is on right side
        int sign = finalX<0 ? -1 : 1;

        float initialSpeed = speed;

        //Start with Y equation

        float rootSquare = 0;
        /**
         (v^4 + g *(2* y * v*v - g*x*x))
         **/

        //root of above equation
        rootSquare =(float) Math.sqrt(Math.pow(initialSpeed, 4) - (-gravity*finalX*finalX + (2 * finalY *initialSpeed*initialSpeed))*(-gravity));

        // Increase speed if Root is NaN
        while(Float.isNaN(rootSquare)){
            // A NaN root means the target is out of reach at this speed. For example, with g 1, x
            // 100 and y 0, v^4 must be at least 10000, so speed 9 climbs in 0.2 steps to about 10.
            initialSpeed += 0.2;
            //root of above equation
            rootSquare =(float) Math.sqrt(Math.pow(initialSpeed, 4)- (-gravity*finalX*finalX + (2 * finalY *initialSpeed*initialSpeed))*(-gravity));

        }
        float speedSquare = (initialSpeed * initialSpeed);

        float angle1 = (float) Math.toDegrees(Math.atan((speedSquare - rootSquare) / (-gravity * finalX)));
        float angle2 = (float) Math.toDegrees(Math.atan((speedSquare + rootSquare) / (-gravity * finalX)));
        // Of the two launch angles the steeper one is kept. The sign then mirrors both components
        // for targets on the left.
        if(Math.abs(angle1) > Math.abs(angle2)){
            float x = Utility.cosDeg(angle1) * initialSpeed;
            float y = Utility.sinDeg(angle1) * initialSpeed;

            return new Point(sign * x, sign * y);
        } else {
            float x = Utility.cosDeg(angle2) * initialSpeed;
            float y = Utility.sinDeg(angle2) * initialSpeed;

            return new Point(sign * x, sign * y);
        }
    }

    /**
     * Velocity is treated as a direction scaled by movementSpeed.
     */
    public static void moveByVelocity(Bullet bullet) {
        bullet.position.posX += bullet.velocity.posX * bullet.movementSpeed;
        bullet.position.posY += bullet.velocity.posY * bullet.movementSpeed;
    }
}
