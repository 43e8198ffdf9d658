/*
 * Throws a banana projectile that arcs under gravity and turns to follow its flight path.
 * initialize sets a fixed animation, the stone impact effect and a mirrored skeleton, reads the
 * bullet data and keeps value8 as a rotation offset. updateBullet then recomputes the facing angle
 * from velocity before it applies gravity and moves the bullet.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class GorillaBanana extends Bullet
{

	/**
	 * Rotation offset taken from BulletData.value8 and added to the flight angle every frame.
	 */
	private float rot;

	public GorillaBanana()
	{
		super(1307, 2);
		animation = new SkeletonAnimation(this, BitmapCacher.bananaSkeletonData);
		collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);

	}

	public void animationEvent(int trackId, float elapsed, String eventName)
	{
	}

	public void animationStateComplete(int trackId)
	{
	}

	@Override
	public void onCollisionBullet(GameObject otherBullet)
	{
	}

	public void onGroundCollision(Collision direction)
	{
	}

	public void onObstacleCollision(GameObject gameObject)
	{
	}

	@Override
	public void onBulletDie()
	{
	}

	public void onCollisionFirstHit(GameObject otherBullet)
	{
	}

	public void paintBullet(PolygonSpriteBatch pbatch, Point p)
	{
		SpineSkeleton.draw(pbatch, animation.skeleton.skeleton, p);
	}

	public void playImpactVFX()
	{
		// The impact effect uses the negated bullet rotation and a scale of 1.2.
		VFX.createVFX(bulletImpactVFX, getImpactVFXPos(), false, 1, -rotation, 1.2f, false, this);
	}

	public void updateBullet()
	{
		// Face along the current flight direction, offset by the initial rotation
		rotation = Utility.atanDeg(velocity.posY / velocity.posX) + rot;
		// The angle is taken before gravity is applied, so it reflects the previous step's
		// velocity: (3, -3) gives atan(-1) = -45 degrees plus rot. Only the ratio is used, so (3,
		// -3) and (-3, 3) give the same angle.
		applyGravity();
		position.posX += velocity.posX;
		position.posY += velocity.posY;
	}

	public void initialize(BulletData BD)
	{
		animation.skeleton.skeleton.setToSetupPose();
		animation.play(Constants.BULLET_ANIM.bananaBullet, false, -1);
		bulletImpactVFX = VFX.STONE_IMPACT;

		// Always mirrored; the direction of travel comes only from velocity.
		animation.skeleton.skeleton.setFlipX(true);

		collision.setLayerName("enemyBulletNonDestroyable");
		readBulletData(BD);
		// owner is copied from the data explicitly after readBulletData.
		owner = BD.owner;

		// Every banana gets the same maxVelocityY of 20.
		maxVelocityY = 20;

		updateObjectBounds();

		// rot is only read in updateBullet, so setting it after the bounds update has no effect on
		// them.
		rot = BD.value8;
	}

	public static GorillaBanana generateBullet(BulletData BD)
	{
		GorillaBanana bullet = (GorillaBanana) GameObject.pool.obtain(GorillaBanana.class);
		// Null means the pool had no free instance; it is logged and returned as it is.
		if (bullet == null)
			Debug.logMessage("GORILLA_BANANA POOL IS EMPTY", (short) 2);
		else
		{
			bullet.initialize(BD);
			EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
		}
		return bullet;
	}

	boolean blockDeallocation = false;

	public void _deallocateClass()
	{
		if (blockDeallocation)
			return;
		blockDeallocation = true;
		super._deallocateClass();
		blockDeallocation = false;

	}

	public static void _deallocateStatic()
	{

	}

}
