/*
 * Detects four-way swipes for up to four pointers by storing timed touch samples per pointer slot
 * and comparing the first and last sample. Touch input feeds addSample, checkGestures is polled to
 * report swipes through gameManager.onGesture with a code and the pointer id, and releasePointer
 * ends a touch. A slot that fired is blocked from firing again and freed 500 ms later, and a slot
 * whose first sample is over 1000 ms old is reset without firing.
 */
package com.taltavik.platform;

public class MyGesture {

    public final int initialCapacity = 1000;
    /**
     * Each slot holds up to 1100 samples; endIndex counts up from -1 on every stored sample and
     * goes back to -1 only on the resets in checkGestures and releasePointer.
     */
    public final int historySize = initialCapacity + 100;
    /**
     * Minimum travel in virtual pixels along the main axis, e.g. 60 for a virtual width of 720.
     */
    public int swipeThreshold = GameGDX.instance.getVirtualWidth() / 12;

    public int[] pointerIds;
    public int[][][] samples;//[pointer][sample][x/y]
    public long[][] sampleTimes;//timetamp for each sample[pointer][sampleTime]
    public int[] startIndex;//index of  first sample
    public int[] endIndex;//index of the last sample
    public long[] lastSampleTime;
    public boolean[] gestureFired;
    public long[] firedTime;

    public MyGesture() {
        //LIMITING SIZE TO 4
        pointerIds = new int[]{-1, -1, -1, -1};
        samples = new int[pointerIds.length][historySize][2];
        sampleTimes = new long[pointerIds.length][historySize];

        startIndex = new int[pointerIds.length];
        endIndex = new int[pointerIds.length];
        for (int i = 0; i < endIndex.length; i++)
            endIndex[i] = -1;
        lastSampleTime = new long[pointerIds.length];

        gestureFired = new boolean[pointerIds.length];
        firedTime = new long[pointerIds.length];
    }

    public void addSample(int pointerNo, int x, int y) {
        int poiterIndex = findPointerSlot(pointerNo);

        // Samples within the same millisecond are dropped; lastSampleTime starts at 0, so the
        // first sample of a slot always passes.
        if (System.currentTimeMillis() - lastSampleTime[poiterIndex] < 1) {
            return;
        }

        endIndex[poiterIndex]++;
        samples[poiterIndex][endIndex[poiterIndex]][0] = x;
        samples[poiterIndex][endIndex[poiterIndex]][1] = y;
        sampleTimes[poiterIndex][endIndex[poiterIndex]] = lastSampleTime[poiterIndex] = System.currentTimeMillis();
    }

    /**
     * Finding a slot also claims one for an unknown pointer, so releasePointer and resetFired
     * register pointers too; when all four slots are taken, slot 0 is shared.
     */
    public final int findPointerSlot(int pointerNo) {
        //look for pointer id first and return this (if found)
        int n = pointerIds.length;
        for (int i = 0; i < n; i++) {
            if (pointerNo == pointerIds[i]) {
                return i;
            }
        }

        //return first empty pointer slot
        for (int i = 0; i < n; i++) {
            if (pointerIds[i] == -1) {
                pointerIds[i] = pointerNo;
                return i;
            }
        }

        return 0;
    }


    public void checkGestures() {
        long time = System.currentTimeMillis();

        for (int pointerSlot = 0; pointerSlot < pointerIds.length; pointerSlot++) {
            if (pointerIds[pointerSlot] != -1 && endIndex[pointerSlot] != -1) {

                if (!gestureFired[pointerSlot]) {
                    // precondition
                    if (sampleTimes[pointerSlot][startIndex[pointerSlot]] != 0 && (time - sampleTimes[pointerSlot][startIndex[pointerSlot]] > 1000)) {
                        startIndex[pointerSlot] = 0;
                        endIndex[pointerSlot] = -1;
                        lastSampleTime[pointerSlot] = 0;

                        pointerIds[pointerSlot] = -1;
                        gestureFired[pointerSlot] = false;
                    } else {
                        //check for gestures; codes 118/119 are horizontal, 120/121 vertical swipes
                        int xDiff = samples[pointerSlot][startIndex[pointerSlot]][0] - samples[pointerSlot][endIndex[pointerSlot]][0];
                        int yDiff = samples[pointerSlot][startIndex[pointerSlot]][1] - samples[pointerSlot][endIndex[pointerSlot]][1];

                        // Ties between the axes go to the vertical branch.
                        if (Math.abs(xDiff) > Math.abs(yDiff)) {
                            if (Math.abs(xDiff) > swipeThreshold) {
                                if (xDiff > 0) {
                                    GameGDX.instance.gameManager.onGesture(118, pointerIds[pointerSlot]);
                                    // After firing, samples are cleared but the pointer keeps its
                                    // slot, so later moves build a fresh history while
                                    // gestureFired blocks detection.
                                    gestureFired[pointerSlot] = true;
                                    firedTime[pointerSlot] = time;

                                    startIndex[pointerSlot] = 0;
                                    endIndex[pointerSlot] = -1;
                                    lastSampleTime[pointerSlot] = 0;
                                } else {
                                    GameGDX.instance.gameManager.onGesture(119, pointerIds[pointerSlot]);
                                    gestureFired[pointerSlot] = true;
                                    firedTime[pointerSlot] = time;

                                    startIndex[pointerSlot] = 0;
                                    endIndex[pointerSlot] = -1;
                                    lastSampleTime[pointerSlot] = 0;
                                }
                            }
                        } else {
                            if (Math.abs(yDiff) > swipeThreshold) {
                                if (yDiff > 0) {
                                    GameGDX.instance.gameManager.onGesture(120, pointerIds[pointerSlot]);
                                    gestureFired[pointerSlot] = true;
                                    firedTime[pointerSlot] = time;

                                    startIndex[pointerSlot] = 0;
                                    endIndex[pointerSlot] = -1;
                                    lastSampleTime[pointerSlot] = 0;
                                } else {
                                    GameGDX.instance.gameManager.onGesture(121, pointerIds[pointerSlot]);
                                    gestureFired[pointerSlot] = true;
                                    firedTime[pointerSlot] = time;


                                    startIndex[pointerSlot] = 0;
                                    endIndex[pointerSlot] = -1;
                                    lastSampleTime[pointerSlot] = 0;
                                }
                            }
                        }
                    }
                } else if (time - firedTime[pointerSlot] > 500) {
                    // Once 500 ms have passed since firing, the slot is cleared and freed for a
                    // new pointer.
                    startIndex[pointerSlot] = 0;
                    endIndex[pointerSlot] = -1;
                    lastSampleTime[pointerSlot] = 0;

                    pointerIds[pointerSlot] = -1;
                    gestureFired[pointerSlot] = false;
                }
            }
        }
    }

    public void releasePointer(int pointerNo) {

        // Detection runs first so a swipe completed by the last samples is still reported before
        // the history is cleared.
        checkGestures();
        int poiterIndex = findPointerSlot(pointerNo);


        //end of gesture detection, reset it
        startIndex[poiterIndex] = 0;
        endIndex[poiterIndex] = -1;
        lastSampleTime[poiterIndex] = 0;

        // gestureFired is left as is; a later pointer in this slot then goes through the fired
        // branch of checkGestures until 500 ms after the last fire.
        pointerIds[poiterIndex] = -1;
    }

    public void resetFired(int pointerNo) {
        int poiterSlotIndex = findPointerSlot(pointerNo);
        gestureFired[poiterSlotIndex] = false;
    }
}
