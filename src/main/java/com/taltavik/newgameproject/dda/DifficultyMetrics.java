/*
 * Holds three banded score tables for one level key, built from a config entry, and maps an
 * average hurt interval, hurt count or death count to an integer score. DDA sums the three results
 * to get a level score, and any band miss contributes -1.
 */
package com.taltavik.newgameproject.dda;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;

/**
 * Each table row is an int[3] of {from, to, score×100}, kept in config order.
 */
class DifficultyMetrics {
    public String levelName;
    public ArrayList hurtIntervalScores;
    public ArrayList noOfDeathsScores;
    public ArrayList noOfHurtScores;

    public DifficultyMetrics(String levelName, JsonValue difficultyForLevel) {
        this.levelName = levelName;
        hurtIntervalScores = new ArrayList();
        noOfDeathsScores = new ArrayList();
        noOfHurtScores = new ArrayList();

        JsonValue iterator = null;

        // Each child's name is a range that Utility.parseIntRange turns into two bounds. Its float
        // value is stored ×100 and truncated, so 1.5 becomes 150.
        iterator = difficultyForLevel.get("hurtIntervalScore");
        for (JsonValue.JsonIterator i = iterator.iterator(); i.hasNext(); ) {
            JsonValue currentValue = i.next();
            int[] from_to_score = new int[3];
            int[] range = Utility.parseIntRange(currentValue.name);
            int score = (int) (currentValue.asFloat() * 100);

            from_to_score[0] = range[0];
            from_to_score[1] = range[1];
            from_to_score[2] = score;
            hurtIntervalScores.add(from_to_score);
        }

        iterator = difficultyForLevel.get("noOfDeathsScore");
        for (JsonValue.JsonIterator i = iterator.iterator(); i.hasNext(); ) {
            JsonValue currentValue = i.next();

            int[] from_to_score = new int[3];
            int[] range = Utility.parseIntRange(currentValue.name);
            int score = (int) (currentValue.asFloat() * 100);

            from_to_score[0] = range[0];
            from_to_score[1] = range[1];
            from_to_score[2] = score;
            noOfDeathsScores.add(from_to_score);
        }

        iterator = difficultyForLevel.get("noOfHurtScore");
        for (JsonValue.JsonIterator i = iterator.iterator(); i.hasNext(); ) {
            JsonValue currentValue = i.next();

            int[] from_to_score = new int[3];
            int[] range = Utility.parseIntRange(currentValue.name);
            int score = (int) (currentValue.asFloat() * 100);

            from_to_score[0] = range[0];
            from_to_score[1] = range[1];
            from_to_score[2] = score;
            noOfHurtScores.add(from_to_score);
        }

    }


    /**
     * Returns the first row, in config order, whose inclusive range holds the count, divided back
     * by 100 and truncated, so a stored 175 yields 1. It returns -1 if no row matches.
     */
    public int getDeathsScore(int noOfDeaths) {
        for (int i = 0; i < noOfDeathsScores.size(); i++) {
            int[] holder = ((int[]) noOfDeathsScores.get(i));
            if (noOfDeaths >= holder[0] && noOfDeaths <= holder[1]) {
                return (int) (holder[2] / (float) 100);
            }
        }
        return -1;
    }


    /**
     * Compares the float count against the integer bounds, using the same first-match rule.
     */
    public int getHurtScore(float noOfHurt) {
        for (int i = 0; i < noOfHurtScores.size(); i++) {
            int[] holder = ((int[]) noOfHurtScores.get(i));
            if (noOfHurt >= holder[0] && noOfHurt <= holder[1]) {
                return (int) (holder[2] / (float) 100);
            }
        }
        return -1;
    }


    /**
     * Uses the same first-match rule over the interval bands; an interval of 99999 from a
     * hurt-free attempt needs a band that reaches that high.
     */
    public int getHurtIntervalScore(int hurtInterval) {
        for (int i = 0; i < hurtIntervalScores.size(); i++) {
            int[] holder = ((int[]) hurtIntervalScores.get(i));
            if (hurtInterval >= holder[0] && hurtInterval <= holder[1]) {
                return (int) (holder[2] / (float) 100);
            }
        }
        return -1;
    }

}
