/*
 * Keeps floating text messages in two lists. Moving messages, added through addMessage, drift by
 * their velocity on each update. Fading messages, which are only filled from outside this class,
 * ease their scale at the start and end of their life. update ages each message by one 60 fps
 * frame and drops it once its time runs out. draw renders the messages with the shared game font,
 * centred horizontally on their position. dispose disposes every message and nulls both lists, so
 * addMessage, draw and update cannot be used after it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.ArrayList;

public class MessageQueue {
    /**
     * True only while dispose runs, so a nested call made during disposal returns at once.
     */
    public boolean disposing = false;
    public GameFont font;
    public ArrayList<Message> movingMessages;
    public ArrayList<Message> fadingMessages;

    public MessageQueue() {
        ArrayList<Message> arrayList = new ArrayList();
        this.movingMessages = arrayList;
        this.fadingMessages = new ArrayList();
        // Captured once at construction; if it is null here, draw logs a warning and draws
        // nothing.
        this.font = BitmapCacher.gameFont;
    }

    public void dispose() {
        if (!this.disposing) {
            this.disposing = true;
            ArrayList<Message> arrayList = this.movingMessages;
            if (arrayList != null) {
                for (int i = 0; i < this.movingMessages.size(); i++) {
                    Message message = arrayList.get(i);
                    if (message != null) {
                        message.dispose();
                    }
                }
                this.movingMessages.clear();
            }
            this.movingMessages = null;
            ArrayList<Message> arrayList2 = this.fadingMessages;
            if (arrayList2 != null) {
                for (int i2 = 0; i2 < this.fadingMessages.size(); i2++) {
                    Message message2 = arrayList2.get(i2);
                    if (message2 != null) {
                        message2.dispose();
                    }
                }
                this.fadingMessages.clear();
            }
            this.fadingMessages = null;
            this.disposing = false;
        }
    }

    public void addMessage(String text, int duration, Point position, Point velocity, int red, int green, int blue, float scale) {
        this.movingMessages.add(new Message(text, duration, position, velocity, red, green, blue, scale));
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        for (int i = 0; i < this.movingMessages.size(); i++) {
            Message message = this.movingMessages.get(i);
            GameFont gameFont = this.font;
            if (gameFont != null) {
                // Subtracting half the scaled width centres the text on posX: width 100, scale
                // 0.5, posX 200 gives x = 175.
                float width = (float) gameFont.getTextWidth(message.text);
                float f = message.scale;
                gameFont.drawColoredScaled(message.text, polygonSpriteBatch, (int) ((message.position.posX - ((width * f) / 2.0f)) + ((float) 0)), (int) (message.position.posY + ((float) 0)), message.red, message.green, message.blue, 255, f);
            } else {
                // Returning here also skips the fading list for this frame.
                Debug.logMessage("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }
        }
        for (int i2 = 0; i2 < this.fadingMessages.size(); i2++) {
            Message message2 = this.fadingMessages.get(i2);
            GameFont gameFont2 = this.font;
            if (gameFont2 != null) {
                float width2 = (float) gameFont2.getTextWidth(message2.text);
                float f2 = message2.scale;
                gameFont2.drawColoredScaled(message2.text, polygonSpriteBatch, (int) ((message2.position.posX - ((width2 * f2) / 2.0f)) + ((float) 0)), (int) (message2.position.posY + ((float) 0)), message2.red, message2.green, message2.blue, 255, f2);
            } else {
                Debug.logMessage("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }
        }
    }

    public void update() {
        for (int i = 0; i < this.movingMessages.size(); i++) {
            Message message = this.movingMessages.get(i);
            Point point = message.position;
            float f = point.posX;
            Point point2 = message.velocity;
            point.posX = f + point2.posX;
            point.posY += point2.posY;
            // timeLeft holds whole milliseconds, and the int cast truncates after one 60 fps frame
            // is subtracted: 1000 becomes 983, then 966, so each frame effectively removes 17.
            message.timeLeft = (int) (((float) message.timeLeft) - 16.666666f);
            if (message.timeLeft <= 0) {
                this.movingMessages.remove(message);
            }
        }
        for (int i3 = 0; i3 < this.fadingMessages.size(); i3++) {
            Message message2 = this.fadingMessages.get(i3);
            message2.timeLeft = (int) (((float) message2.timeLeft) - 16.666666f);
            int timeLeft = message2.timeLeft;
            if (timeLeft <= 0) {
                this.fadingMessages.remove(message2);
            } else if (timeLeft >= message2.duration - 1000) {
                message2.scale = Utility.lerp(message2.scale, message2.initialScale, 0.1f);
            } else if (timeLeft <= 1000) {
                message2.scale = Utility.applyDeadZone(message2.scale, 0.05f);
            }
        }
    }
}
