/*
 * Tutorial popup that shows how many of 10 Christmas trophies are still needed to unlock Santa, or
 * a congratulation message once exactly 10 are collected. A 5-second timer then plays the "close"
 * animation, and when that animation completes the popup removes itself.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.PlatformService;

public class TrophySantaTuts extends Tutorial {
    public GameFont font;
    public TextBox textBox;
    public Timer timer;

    public TrophySantaTuts(EntityMapInfo parameters) {
        super(parameters);
        font = BitmapCacher.textFont;
        timer = new Timer(5f);
        setScale(1.5f,1);
        timer.restart();
        // For example, 7 trophies gives "Collect 3 Reindeers more".
        if(PlayerProfile.getChristmasTrophies()==10){
            textBox = new TextBox(font,400,"Congratulations!!!\n You have unlocked Santa!",1,4,1,1);
        } else {
            textBox = new TextBox(font,400,"Collect "+(10-PlayerProfile.getChristmasTrophies())+" Reindeers more and unlock Santa",1,4,1,1);
        }
    }

    @Override
    public void animationStateComplete(int index) {
        super.animationStateComplete(index);

        // Removal happens only when the completed animation is "close".
        if(animation.currentIndex == PlatformService.computeStringHash("close")){
            setRemove(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        super.paint(polygonSpriteBatch, cameraPosition);
        textBox.draw(polygonSpriteBatch,position.posX-cameraPosition.posX,position.posY-cameraPosition.posY,1f,1f);
    }

    @Override
    public void update() {
        if(timer.tick()){
            // Stopping the timer makes "close" play only once.
            timer.stop();
            animation.play(PlatformService.computeStringHash("close"),false,1);
        }
        super.update();
    }
}
