/*
 * Parses where an event spot appears: a screen name turned into an id, plus position, scale and
 * rotation. fromJson needs the "name", "position", "scale" and "rotation" keys; if one is missing,
 * get returns null and the next call throws. Position and scale are comma-separated text, while
 * rotation is read as a number.
 */
package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.utils.JsonValue;

public class SpotProperties {
    public int spotId;
    public float scaleX;
    public float scaleY;
    public float positionX;
    public float positionY;
    public float rotation;

    public static SpotProperties fromJson(JsonValue data) {
        SpotProperties spot = new SpotProperties();

        String spotName = data.get("name").asString();
        // Unknown names get 999.
        spot.spotId = idForName(spotName);

        // A single value is used for both axes.
        String position = data.get("position").asString();
        // "120,80" gives x 120 and y 80; "50" gives 50 for both.
        String[] coordinates = position.split(",");
        spot.positionX = Float.parseFloat(coordinates[0]);
        spot.positionY = Float.parseFloat(coordinates.length > 1 ? coordinates[1] : coordinates[0]);

        String scale = data.get("scale").asString();
        // "1.5" scales both axes by 1.5; a non-numeric part throws NumberFormatException.
        String[] scaleValue = scale.split(",");
        spot.scaleX = Float.parseFloat(scaleValue[0]);
        spot.scaleY = Float.parseFloat(scaleValue.length > 1 ? scaleValue[1] : scaleValue[0]);

        spot.rotation = data.get("rotation").asFloat();

        return spot;
    }

    public static int idForName(String name) {
        // Names match without regard to case, so "Menu" gives 0.
        switch (name.toLowerCase()) {
            case "menu":
                return 0;
            case "level_select":
                return 1;
            case "character_select":
                return 2;
            case "level_loading":
                return 3;
            case "level_pause":
                return 4;
            case "level_complete":
                return 5;
            case "level_over":
                return 6;
            case "help":
                return 7;
            case "credits":
                return 8;
            case "gameplay":
                return 9;
            default:
                return 999;
        }
    }


}
