/*
 * Holds tip texts and shows one randomly chosen tip in a TextBox. Each entry in messages is an
 * array of lines, of which updateText uses only the first. The factories build an instance and
 * fill messages from one of the load methods. The boss, boss rush and adventure loads also pick a
 * random index and set the text at once, while the level and default loads only fill the array.
 * drawTop and drawCenter first call advanceMessage, which repicks after more than 7000 ms; since
 * lastChangeTime starts at 0, the first draw always picks a tip and sets the text.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.PlatformService;

/**
 * Shows a randomly chosen tip on screen.
 */
public class TipMessage {
    public final ColorRGBA shadowColor = new ColorRGBA(255, 255, 255, 255);
    public String[][] messages;
    /**
     * Index into messages, set by randomIntBelow(messages.length) and read by updateText.
     */
    public int messageIndex;
    /**
     * Only ever reset to 0 when a new tip is picked.
     */
    public int lineIndex;
    public GameFont font;
    public Point position;
    /**
     * Starts at 0, so the first advanceMessage call always sees more than 7000 ms elapsed and
     * picks a tip.
     */
    public long lastChangeTime;
    public boolean animated;
    public TextBox textBox;
    /**
     * Time of the last dots change; starting at 0 makes the first animated draw cycle the dots at
     * once.
     */
    public long dotsTime;
    public final ColorRGBA textColor = new ColorRGBA(255, 255, 255, 255);
    public String title = "";
    /**
     * Guards dispose against a nested call while it is running.
     */
    public boolean disposing = false;
    public long dotsInterval = 400;    //time between animated points
    public String dots = "";

    public float scale = 1.0f;

    /**
     * Stores the draw position and font; dots animation is off until animated is set.
     */
    public TipMessage(GameFont font, int x, int y) {
        position = new Point();
        position.posX = x;
        position.posY = y;

        this.font = font;

        animated = false;

        // The initial text is replaced by updateText. The box width is half of screenWidth,
        // truncated.
        textBox = new TextBox(font, (int) (GameManager.screenWidth * 0.5f), "STRING", 1, 4, 1.0f, 0);
    }

    /**
     * selectMessages only fills messages, so no text is in the box until the first draw calls
     * advanceMessage.
     */
    public static TipMessage createLevelTip(GameFont font, int x, int y) {
        TipMessage tipsMessage = new TipMessage(font, x, y);

        tipsMessage.selectMessages();

        tipsMessage.title = "TIP :";
        return tipsMessage;
    }

    public static TipMessage createBossTip(GameFont font, int x, int y) {
        TipMessage tipsMessage = new TipMessage(font, x, y);

        tipsMessage.loadBossMessages();

        tipsMessage.title = "TIP :";
        return tipsMessage;
    }

    public static TipMessage createBossRushTip(GameFont font, int x, int y) {
        TipMessage tipsMessage = new TipMessage(font, x, y);

        tipsMessage.loadBossRushMessages();

        tipsMessage.title = "TIP :";
        return tipsMessage;
    }

    /**
     * With Game.showAdventureTips false, the default tips are loaded, and drawCenter returns
     * without drawing.
     */
    public static TipMessage createAdaptiveTip(GameFont font, int x, int y) {
        TipMessage tipsMessage = new TipMessage(font, x, y);

        if (Game.showAdventureTips) {
            tipsMessage.loadAdventureMessages();
        } else {
            tipsMessage.loadDefaultMessages();
        }
        tipsMessage.title = "TIP :";
        return tipsMessage;
    }

    /**
     * Disposes the font and unlocks the position before dropping them; afterwards messages is
     * null, so advanceMessage cannot run until messages is loaded again.
     */
    public void dispose() {
        if (disposing) return;
        disposing = true;

        messages = null;
        if (font != null) font.dispose();
        font = null;

        if (position != null) position.unlock();
        position = null;

        disposing = false;
    }

    public void drawTop(PolygonSpriteBatch g) {
        // Runs first so a due tip change is applied to the text before drawing.
        advanceMessage();

        if (font != null) {
            font.getTextWidth(title);
            font.getLineHeight();

            if (animated) {
                if (System.currentTimeMillis() - dotsTime > dotsInterval) {
                    // The dots cycle "" to "." to ".." and back to "" once every dotsInterval
                    // (400) ms; any other value restarts at "".
                    switch (dots) {
                        case "":
                            dots = ".";
                            break;
                        case ".":
                            dots = "..";
                            break;
                        case "..":
                            dots = "";
                            break;
                        default:
                            dots = "";
                            break;
                    }
                    dotsTime = System.currentTimeMillis();
                }
            }

            // The box is placed at half the screen width and three quarters of its height, e.g.
            // (640, 540) on a 1280x720 screen.
            float cameraWidthFactor = GameManager.screenWidth * 0.5f;
            float cameraHeightFactor = GameManager.screenHeight * 0.75f;

            // Every entry holds one line, so the box is drawn once per frame.
            for (int a = 0; a < messages[messageIndex].length; a++) {
                String message = messages[messageIndex][a];
                textBox.drawRgba(g, cameraWidthFactor, cameraHeightFactor, 1.0f, textColor.red, textColor.green, textColor.blue, textColor.alpha);
            }
        }
    }

    public void drawCenter(PolygonSpriteBatch g) {
        // When the flag is off, nothing advances or draws, so the tip's timer and text stay
        // frozen.
        if (!Game.showAdventureTips) {
            return;
        }
        advanceMessage();

        if (font != null) {
            font.getTextWidth(title);
            font.getLineHeight();

            if (animated) {
                if (System.currentTimeMillis() - dotsTime > dotsInterval) {
                    switch (dots) {
                        case "":
                            dots = ".";
                            break;
                        case ".":
                            dots = "..";
                            break;
                        case "..":
                            dots = "";
                            break;
                        default:
                            dots = "";
                            break;
                    }
                    dotsTime = System.currentTimeMillis();
                }
            }

            // Places the box lower and further left than drawTop: a quarter of the width and 0.4
            // of the height, e.g. (320, 288) on 1280x720.
            float cameraWidthFactor = GameManager.screenWidth * 0.25f;
            float cameraHeightFactor = GameManager.screenHeight * 0.4f;

            for (int a = 0; a < messages[messageIndex].length; a++) {
                String message = messages[messageIndex][a];
                textBox.drawRgba(g, cameraWidthFactor, cameraHeightFactor, 1.0f, textColor.red, textColor.green, textColor.blue, textColor.alpha);
            }
        }
    }


    /**
     * Tips for the levels of the first stage
     */
    public final void loadLevelMessages() {
        int currentLevel = LevelInfo.getCurrentLevel().getLevelId();

        // Only level ids 1, 2, 3, 5 and 6 have tip sets; any other id leaves messages as it was.
        // No index or text is set here.
        switch (currentLevel) {

            case 1:
                messages = new String[][]
                        {
                                new String[]{"Press jump button twice to jump higher"},
                                new String[]{"Collecting every fruit may reward you something useful"},
                                new String[]{"Addu can jump over most of enemies' head and pick them up"},
                        };
                break;
            case 2:
                messages = new String[][]{

                        new String[]{"Press jump button twice to jump higher"},
                        new String[]{"Collecting every fruit may reward you something useful"},
                        new String[]{"Treasure has very high fruits value, find them in bonus levels"},
                        new String[]{"you get limited stones in an area, so use carefully"},
                };
                break;
            case 3:
                messages = new String[][]{

                        new String[]{"Buy Boosters at the begining of level to get advantage in that level"},
                        new String[]{"Compete in a bonus level challenge to win a very rare treasure"},
                        new String[]{"Treasure has very high fruits value, find them in bonus levels"},
                        new String[]{"Every map has many secret areas, try to find each one to get some extra fruits"},
                };
                break;
            case 5:
                messages = new String[][]
                        {
                                new String[]{"Buy Boosters at the begining of level to get advantage in that level"},
                                new String[]{"Viewing a video advertisement gives you free 500 Fruits"},
                                new String[]{"Store has many useful power ups which can ease your journey"},
                        };
                break;
            case 6:
                messages = new String[][]
                        {
                                new String[]{"Spend your earned fruits in store to buy something as per your needs"},
                                new String[]{"Store has many useful power ups which can ease your journey"},
                                new String[]{"Addu can jump over most of enemies' head and pick them up"},
                                new String[]{"Compete in a bonus level challenge to win a very rare treasure"},
                        };
                break;
        }
    }

    /**
     * Unlike dispose, drops the references without disposing the font or unlocking the position.
     */
    public void deallocate() {
        messages = null;
        font = null;
        position = null;
    }

    /*
     * Default tips
     */
    public void loadDefaultMessages() {
        // Fills the array only; messageIndex keeps its value until advanceMessage picks a new one.
        messages = new String[][]
                {
                        new String[]{"Want to see more games like this? Press Google +1 on main menu to support us?"},
                        new String[]{"You can change control positions in pause menu according to your playing style"},
                        new String[]{"Addu can pick up bomb thrown by his enemies and throw back to hurt them"},

                        new String[]{"Try to explore full map, you may find something useful"},
                        new String[]{"Love this game? Please rate 5 stars to help us improve"},
                        new String[]{"We love to hear from you, drop us your feedback from the settings menu"},

                        new String[]{"Collecting every fruit may reward you something useful"},
                        new String[]{"Search for bonus levels to earn some extra fruits and treasures"},
                        new String[]{"Spend your earned fruits in store to buy something as per your needs"},
                        new String[]{"Viewing a video advertisement gives you free 500 Fruits"},
                        new String[]{"You can visit store from menu and in game pause screen"},

                        new String[]{"Store has many useful power ups which can ease your journey"},
                        new String[]{"Addu can jump over most of enemies' head and pick them up"},

                        new String[]{"Boomerang count will not reduce, If you catch boomerang back after throw"},
                        new String[]{"You get limited stones in an area, so use carefully"},
                        new String[]{"Compete in a bonus level challenge to win a very rare treasure"},
                        new String[]{"Treasure has very high fruits value, find them in bonus levels"},

                        new String[]{"You can always replay any level to earn some Fruits"},
                        new String[]{"Boss rush can be unlocked after beating game once or bought in the store"},
                        new String[]{"Killing boss provides good amount of Fruits"},
                        new String[]{"Need challenge? Try boss rush where you face endless bosses one after another"},
                        new String[]{"Want to earn some extra fruits? Compete in the boss rush challenge to win some rare treasures"},

                        new String[]{"Press jump button twice to jump higher"},
                        new String[]{"Be careful with spiky enemies, Addu cannot jump over them"},
                        new String[]{"Every map has many secret areas, try to find each one to get some extra fruits"},

                        new String[]{"You can jump over a Boss when he is stunned"},
                        new String[]{"Use bombs and rocks dropped on ground to hurt boss"},

                        new String[]{"Buy 1up miracle, they convert all screen enemies into 1up"},
                        new String[]{"Buy powers at the beginning of level to get advantage in that level"},

                        new String[]{"Addu, Paddu and Sumi they all have different jumping skills, try each one of them"},
                };
    }


    /**
     * Messages to show for Boss levels
     */
    public final void loadBossMessages() {
        messages = new String[][]
                {
                        new String[]{"Addu can pick up bomb thrown by his enemies and throw back to hurt them"},
                        new String[]{"You can buy health, life and stones in-game using buttons at top left corner without going to store"},
                        new String[]{"Killing boss provides good amount of Fruits"},
                        new String[]{"You can jump over a Boss when he is stunned"},
                        new String[]{"Use bombs and rocks dropped on ground to hurt boss"},
                };
        // The pick is used directly as an index, so it must fall in 0 to length-1; updateText then
        // puts this tip in the box at once.
        messageIndex = PlatformService.randomIntBelow(messages.length);
        updateText();
    }

    public final void loadBossRushMessages() {
        messages = new String[][]
                {
                        new String[]{"Buy powers from the shop to aid you in BossRush"},
                        new String[]{"Buy health, life and stones in-game using buttons at top left corner instantly to survive BossRush"},
                        new String[]{"Kill as many bosses as you can"},
                };
        messageIndex = PlatformService.randomIntBelow(messages.length);
        updateText();
    }

    public final void loadAdventureMessages() {
        messages = new String[][]
                {
                        new String[]{"Buy powers at the beginning of level to get advantage in that level"},
                        new String[]{"Is it too tough to play? Then its right time to visit store and buy something"},
                        new String[]{"Buy Extra lives and Powers from store to aid you in your adventure"},

                        new String[]{"Buying more stones and axes will make your journey easier"},

                        new String[]{"Adventure is difficult? Buy upgrades from power ups tab in store"},
                        new String[]{"Keeping stones and other weapon's stock full will help you in your journey"},
                };
        messageIndex = PlatformService.randomIntBelow(messages.length);
        updateText();
    }

    /**
     * Select messages to show depending upon the current level's stage
     */
    public final void selectMessages() {
        // The stage is compared as the string "1", not as a number; a bonus level has none.
        switch ("" + LevelInfo.getCurrentLevel().getStage()) {
            // Only stage 1 gets the level-specific tips; every other stage value, including a
            // bonus level's, gets the default set.
            case "1":
                loadLevelMessages();
                break;

            default:
                loadDefaultMessages();
                break;
        }
    }

    /**
     * This function creates a new message from TIP template and show into the box
     */
    public void updateText() {
        // Builds the text from the translated key TIP, " : " and the translated first line of the
        // chosen entry. The title field is not part of it.
        String text = LocalizationManager.translate("TIP") + " : " + LocalizationManager.translate(messages[messageIndex][0]);
        // Uses the same layout arguments the constructor gave the box, so only the text changes.
        textBox.setText(text, 1, 4, 1.0f, 0);
    }

    /**
     * Picks a new random tip every 7 seconds
     */
    public final void advanceMessage() {
        // More than 7000 ms must have passed. The new random pick may repeat the current index,
        // leaving the same tip shown.
        if (System.currentTimeMillis() - lastChangeTime > 7000) {
            messageIndex = PlatformService.randomIntBelow(messages.length);
            lineIndex = 0;
            updateText();
            lastChangeTime = System.currentTimeMillis();
        }
    }
}
