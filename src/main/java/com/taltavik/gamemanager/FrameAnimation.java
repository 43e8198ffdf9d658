/*
 * Plays sprite-frame animations. Each setBitmaps or setFrames call appends one row of frames to
 * frames and a row of equal per-frame durations to frameDurations, and the two tables grow
 * together. play selects a row. update, called each tick, moves loopCount (used as the frame
 * position within that row) forward once the frame's duration has passed. Each time the row wraps
 * it decrements totalFrames, used as a remaining-loop counter, and calls
 * entity.animationStateComplete when that reaches zero.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public class FrameAnimation extends Animation {

	public boolean isReleasing = false;
	public int[][] frameDurations;
	public long lastFrameTime;

	public FrameAnimation(GameObject entity) {
		// Both tables start with one empty slot, so the first setBitmaps or setFrames fills row 0
		// without growing.
		frames = new SpriteFrame[1][];
		frameDurations = new int[1][];
		lastFrameTime = System.currentTimeMillis();
		// With -1 the decrement in update goes to -2, -3 and so on and never hits zero, so the
		// animation loops until play sets a count.
		super.totalFrames =-1;
		this.entity=entity;
	}
	
	@Override
	public void release() {
		// A nested call to release while one is already running returns at once.
		if (isReleasing)return;
		isReleasing=true;
		frameDurations =null;
		super.release();
		isReleasing=false;
	}

	@Override
	public void setBitmaps(Bitmap[] bitmaps, int duration) { //duration of the whole animation in milliseconds

		//if the last slot is taken, grow the tables
		if(frames[frames.length-1]!=null){
			// Both tables grow by one row together so that a row index means the same animation in
			// each.
			frames = Utility.growFrameMatrix(frames, 1);
			frameDurations=Utility.growIntMatrix(frameDurations, 1);
		}
		frames[frames.length-1] = createSpriteFrames(bitmaps);

		//write durations
		int[] animDurations = new int[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			// Integer division drops the remainder: 1000 ms over 3 bitmaps gives 333 ms each,
			// totalling 999. An empty array leaves an empty row and divides nothing.
			animDurations[i] = (duration) / bitmaps.length;
		}
		frameDurations[frameDurations.length-1] = animDurations;
	}

	@Override
	public void setFrames(SpriteFrame[] spriteFrames, int duration) { //duration of the whole animation in milliseconds

		//if the last slot is taken, grow the tables
		if(frames[frames.length-1]!=null){
			frames = Utility.growFrameMatrix(frames, 1);
			frameDurations=Utility.growIntMatrix(frameDurations, 1);
		}
		frames[frames.length-1] = spriteFrames;

		//write durations
		int[] animDurations = new int[spriteFrames.length];
		for (int i = 0; i < spriteFrames.length; i++) {
			animDurations[i] = (duration) / spriteFrames.length;
		}
		frameDurations[frameDurations.length-1] = animDurations;
	}

	@Override
	public int getLoopCount() { 
		return frames[currentIndex][loopCount].height;
	}

	@Override
	public void deallocate() {
		frames = null;
		entity = null;
		frameDurations=null;
	}

	@Override
	public int getTotalFrames(){		
		return frames[currentIndex][loopCount].width; 	
	}

	@Override
	public void play(int index, boolean forceRestart, int totalFrames) {
		// Calling play again with the same index each tick does not restart the animation, and the
		// new totalFrames is taken only on a switch or a forced restart.
		if(currentIndex != index || forceRestart){
			loopCount=0;
			this.totalFrames=totalFrames;
			lastFrameTime=System.currentTimeMillis();
		}
		currentIndex = index;
	}

	@Override
	public void setFrame(int frameNo){
		// Only the remaining-loop counter that update reads is set; the frame position in
		// loopCount does not change.
		totalFrames = frameNo;
	}

	@Override
	public void update() {
		// Zero means the requested loops are finished, and the animation stays on its current
		// frame.
		if(totalFrames == 0)return;
		long currentTime = System.currentTimeMillis();
		// A per-frame duration of -1 freezes the animation on that frame until play selects
		// another row.
		if (frameDurations[currentIndex][loopCount] == -1) {
			return;
		}
		long frameDuration=currentTime - lastFrameTime;

		// At most one frame advances per call, and lastFrameTime resets to now. With 100 ms frames
		// and a 350 ms stall, the animation moves one frame rather than three.
		if (frameDuration > frameDurations[currentIndex][loopCount]) {
			loopCount++;
			lastFrameTime = currentTime;
			if (loopCount >= frames[currentIndex].length) {
				loopCount = 0;
				// For example, play(i, false, 2) triggers animationStateComplete on the second
				// wrap of row i.
				if(--totalFrames==0&& entity!=null)
					entity.animationStateComplete(currentIndex);
			}
		}
	}

	/**
	 * Creates one sprite frame per bitmap, each covering the whole bitmap.
	 * 
	 * @param bitmaps bitmaps to wrap
	 * @return one SpriteFrame for each Bitmap
	 */
	public final SpriteFrame[] createSpriteFrames(Bitmap[] bitmaps) {
		// Each sprite covers its whole bitmap at zero offset, so bitmaps that are null or have
		// zero size produce matching frames.
		SpriteFrame[] spriteFrame = new SpriteFrame[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			spriteFrame[i] = new SpriteFrame();
			spriteFrame[i].bitmap = bitmaps[i];
			spriteFrame[i].offsetX = 0;
			spriteFrame[i].offsetY = 0;
			spriteFrame[i].width = bitmaps[i].getWidth();
			spriteFrame[i].height = bitmaps[i].getHeight();
		}

		return spriteFrame;
	}
}
