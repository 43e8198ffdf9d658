/*
 * Splits a health value into stacked 100-point frames, each coloured from a fixed table, for a
 * layered health bar.
 */
package com.taltavik.newgameproject;

public class MultiColourHealthBar {

    /**
     * Index 0 always colours the last frame; 17 colours cover health up to 1700, and more frames
     * than that would index past the table.
     */
    public static int[][] healthColours = {
            {255, 0, 0},     // Red
            {255, 215, 5},   // #FFD705
            {71, 195, 81},   // #47C351
            {213, 0, 255},   // Purple
            {255, 92, 5},    // #FF5C05
            {0, 54, 255},    // #0036FF
            {255, 0, 159},   // #FF009F
            {145, 255, 0},   // #91FF00
            {242, 255, 0},   // #F2FF00
            {254, 68, 45},   // #FE442D
            {255, 250, 200}, // #FFFAC8
            {128, 0, 0},     // Dark Red
            {170, 255, 195}, // #AAFFC3
            {128, 128, 0},   // Olive
            {255, 215, 180}, // #FFD7B4
            {0, 0, 128},     // Navy
            {128, 128, 128}  // Gray
    };

    public float health;
    public HealthFrame[] frames;

    public MultiColourHealthBar(float health) {
        this.health = health;
        frames = createFrames(health);
    }

    public void clearFrames() {
        frames = null;
    }

    /**
     * Example: health 250 gives 2 full hundreds plus a remainder of 50, so 3 frames; frame 0 takes
     * colour 2, frame 1 colour 1, and frame 2 colour 0 with amount 50. Health 200 gives two
     * 100-point frames, while zero or negative health gives an empty array.
     */
    public final HealthFrame[] createFrames(float health) {
        int numFrames = (int) (health / 100);
        float remainingHealth = health % 100;

        if (remainingHealth > 0) {
            numFrames++; // Add an additional frame for the last partial hundred
        }

        HealthFrame[] frames = new HealthFrame[numFrames];

        for (int i = 0; i < numFrames; i++) {
            // Colours run backwards from the frame count, so the first frame gets the highest
            // index.
            int[] color = healthColours[ (numFrames - i - 1)];
            int red = color[0];
            int green = color[1];
            int blue = color[2];

            float healthAmount = 100;
            if (i == numFrames - 1 && remainingHealth > 0) {
                healthAmount = remainingHealth;
            }

            frames[i] = new HealthFrame(red, green, blue, healthAmount);
        }

        return frames;
    }


    public class HealthFrame {
        public int red;
        public int green;
        public int blue;
        public float amount;

        public HealthFrame(int red, int green, int blue, float amount) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.amount = amount;
        }
    }
}
