/*
 * Runs a scripted conversation through shared static state. start loads the script at
 * dialoguePath, registers each line's speaker by name from the map's named entities, and shows the
 * first line on the shared DialoguePanel. Each frame, update keeps the panel above the current
 * speaker and types one more character. nextLine parses the next line into speaker, optional
 * duration and text, or ends the dialogue by clearing the game-play screen once the lines run out.
 * paint draws only while a speaker is set, so clearDialogue, which nulls it, hides the panel.
 */
package com.taltavik.newgameproject.DialogueSystem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;

/*
script structure (dialoguePath)
DOG1:This is a dialogue line
DOG1:2:This is another line #
# AT THE END OF A LINE MOVES ON TO THE NEXT LINE BY ITSELF
 */
public class DialogueSystem {
    public static DialoguePanel panel;
    public static DictionaryKeyValue speakers;
    public static String dialoguePath;
    public static String[] lines;
    public static int lineIndex;
    public static GameObject currentSpeaker;

    /**
     * Set when the current line ended with '#', so update moves to the next line by itself once
     * the panel's timer has stopped.
     */
    public static boolean holdLine;

    public boolean active = false;

    static {
        panel = new DialoguePanel();
        speakers = new DictionaryKeyValue();
        dialoguePath = "dialogues/testDialogue.txt";
    }


    public static void reset(){
        panel = null;
        speakers = null;
        dialoguePath = null;
        lines = null;
        lineIndex = 0;
        currentSpeaker = null;
        holdLine = false;
    }

    //Register any speaking entity to the dialogue system
    public static void registerSpeaker(GameObject speaker){
        // Names are unique keys: a later speaker with an already registered name is ignored, and
        // the first one is kept.
        if(speakers.containsKey(speaker.name))return;

        speakers.put(speaker.name, speaker);
    }

    public static void loadScript(String filePath){
        // Carriage returns are stripped so that files with CRLF line endings still split cleanly
        // on '\n'.
        String text = Gdx.files.internal(filePath).readString().trim().replace("\r", "");
        lines = text.split("\n");
    }

    public static void endDialogue(){
        ViewGamePlay.setScreen(null);
    }

    public static void nextLine(){
        if(lineIndex < lines.length){
            String line = lines[lineIndex++];

            holdLine = (line.charAt(line.length()-1) == '#');
            if(holdLine){
                // Removes every '#' in the line, not only the trailing one.
                line = line.replace("#", "");
            }

            String[] split = line.split(":", 3);

            GameObject speaker = (GameObject) speakers.get(split[0]);
            // Example: "DOG1:2:Hi" gives duration 2 and text "Hi". In "DOG1:Hi: there" the middle
            // part is not numeric, so the text falls back to everything after the first colon,
            // "Hi: there".
            boolean hasDuration = split.length > 2 && split[1].trim().matches("[0-9]*\\.?[0-9]+");
            float duration = hasDuration ? Float.parseFloat(split[1].trim()) : 0;
            String script = hasDuration ? split[2] : line.substring(split[0].length() + 1);

            showLine(speaker, script, duration);

        }else{
            endDialogue();
        }
    }

    public static void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint){

        if(currentSpeaker != null){

            panel.paintPanel(polygonSpriteBatch, cameraPoint);
        }
    }

    public static void clearDialogue(){
        panel.clearFullText();
        panel.stopTimer();
        currentSpeaker = null;
        lines = null;
        speakers.clear();
        lineIndex = 0;
    }

    public static void start(){
        loadScript(dialoguePath);
        // The text before the first colon of every line must name an entity in
        // PolygonMap.namedEntities. Repeated speakers are skipped by registerSpeaker.
        for(String line: lines){
            String[] split = line.split(":");
            GameObject actor = PolygonMap.namedEntities.get(split[0]).gameObject;

            registerSpeaker(actor);
        }
        nextLine();
    }

    public static void showLine(GameObject actor, String text, float duration){
        currentSpeaker = actor;

        panel.showText(text, duration);
    }

    public static void update(){
        if(currentSpeaker != null){
            Entity ents = (Entity) currentSpeaker;
            panel.setPosition(ents.position.posX, ents.top);
            panel.typeNextChar();

            // typeNextChar stops the timer once every character is shown, so a held line moves on
            // right after it finishes typing.
            if(holdLine && !panel.isTimeUp()){
                nextLine();
            }
        }

    }

}
