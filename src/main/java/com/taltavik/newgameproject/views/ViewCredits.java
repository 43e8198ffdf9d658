package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.privacy.PermissionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Credits screen.
 *
 * Renders a scrolling list of credit categories and content using CreditComponent trees.
 * Supports touch drag scrolling, floating social media buttons, a back button, a privacy button
 * and keyboard shortcuts.
 *
 * Uses {@link PlatformService} for social links and {@link PermissionManager} for privacy settings.
 */
public class ViewCredits extends GameView {

    private static final int SCROLL_SPEED_SLOW = 1;
    private static final float SCROLL_SPEED_FAST = 2.0f;
    private static final float INERTIA_MULTIPLIER = 1.0f;

    /**
     * Computed once, when the class is initialized, as 70% of GameManager.screenHeight (720 gives
     * 504). Later changes to screenHeight do not move it.
     */
    public static final float creditsStartY = (GameManager.screenHeight) * 0.7f; // Initial Y of the credits list

    public float dragDeltaY;   // Last drag movement
    public float lastTouchY;   // The Y coordinate of the last touch event
    public int activePointer;  // ID of the finger currently dragging the list

    public CreditComponent creditsRoot;      // The main list of credits
    public CreditsFloatingButton socialButtons; // Social buttons

    public Bitmap backgroundBitmap;
    public GUIObject backButton;
    public boolean isDisposing = false;

    public static int savedScrollIndex = 0;
    public static String pendingMessage=null;

    //Buttons, click listener states
    public int pressedButtonId = -999;
    public GUIObject privacyButton;
    public Point privacyButtonPos;
    /**
     * Two-second lockout so one tap cannot open the privacy options repeatedly. onStart stops it
     * once it has ticked.
     */
    public Timer privacyClickTimer = new Timer(2.0f);

    /**
     * Despite its name, this is the 0.05 s exit delay started in onTouchUp. When it ticks, onStart
     * opens the main menu.
     */
    public Timer inertiaTimer;      // Delay before leaving after the back button is released

    /**
     * onStart subtracts this from scrollY on every update, so 1 lowers scrollY by one unit per
     * update and a negative value raises it.
     */
    public float scrollSpeed = SCROLL_SPEED_SLOW;    // Speed of scrolling, positive for up, negative for down
    public float scrollY = creditsStartY;        // Current Y offset for the credits root

    public boolean privacyAvailable;


    public ViewCredits() {
        super("ViewCredits");
        playMusic();

        viewId = 502;

        scrollY = creditsStartY;

        // Packing stays off only while this view's fonts and bitmaps load, and is restored below.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        // Fonts are configured before buildLayout, because buildLayout already lays out the
        // categories and content.
        loadFonts();
        buildLayout();
        // Runs after buildLayout but before the first render, which draws backButton and
        // privacyButton.
        loadGraphics();

        inertiaTimer = new Timer(0.05f);
        isExiting = false;

        Bitmap.restorePacking();

        //Setting the status of whether privacy is available or not
        new Thread(new Runnable() {
            @Override
            public void run() {
               if(Utility.isPrivacyAvailable()){
                   privacyAvailable = true;
               }else{
                   privacyAvailable = false;
               }

            }
        }).start();
    }

    public static void resetStaticState() {
        savedScrollIndex = 0;
        pendingMessage = null;
    }

    /**
     * Creates the Back button GUI object.
     *
     * Positioned at the bottom-left corner of the screen using normalized coordinates.
     */
    private GUIObject createBackButton() {
        // 10% across and 90% down, as given by GameManager.screenWidth and screenHeight.
        int btnX = (int) (GameManager.screenWidth * 0.1f);
        int btnY = (int) (GameManager.screenHeight * 0.9f);

        return GUIObject.createFrames(
            1,
            btnX,
            btnY,
            new Bitmap[]{
                BitmapCacher.backButtonFrame,
                BitmapCacher.backButtonPressedFrame
            }
        );
    }


    public static void releaseStatic() {
    }

    @Override
    public void renderGui(PolygonSpriteBatch batch, float deltaTime) {
    }

    @Override
    public void render3D(ModelBatch batch) {
    }


    /**
     * Renders the credits background, scrolling content, back button and privacy button.
     */
    @Override
    public void render2D(PolygonSpriteBatch batch) {
        // Render Background
        Bitmap.drawBitmap(batch, backgroundBitmap,
            GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2,
            GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2);

        // Render Root category (children render themselves recursively)
        creditsRoot.render(batch);

        // Render back button
        backButton.paintOpaque(batch);
        if(privacyAvailable) {
            privacyButton.paintOpaque(batch);
        }

    }

    @Override
    public void onBack() {
    }

    /**
     * Tracks the drag movement of the active pointer and ends the drag at the screen edges.
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // Only the pointer that started the drag in onTouchDragged moves the list. Other pointers
        // are ignored.
        if (activePointer != pointerId)
            return;

        // Calculate the total Y movement since the last frame
        dragDeltaY = y - lastTouchY;
        lastTouchY = y;

        // Touching a screen edge releases the drag
        boolean isEdgeTouched = isOnScreenEdge(x, y);
        // activePointer only matches when onTouchDragged took the drag branch, which also set
        // pressedButtonId to -99. So this releases the drag without triggering the back button
        // exit.
        if (isEdgeTouched) {
            onTouchUp(pointerId, x, y);
        }
    }

    /**
     * Handles a touch: opens social links, presses the back or privacy button, or starts a manual drag.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // Social media buttons
        int socialBtnId = socialButtons.getTouchedId(x, y);
        // Ids are the ones given to the social buttons in buildLayout: 0 for the first icon and 2
        // for the second.
        switch (socialBtnId) {
            case 0:
                PlatformService.openURL("https://facebook.com/ExampleGames");
                break;
            case 1:
                PlatformService.openURL("https://plus.google.com/+ExampleGames");
                break;
            case 2:
                PlatformService.openURL("https://twitter.com/ExampleGames");
                break;
        }

        // Every new touch drops any earlier drag or button press before deciding what this one is.
        activePointer = -99;
        pressedButtonId = -99;

        if (backButton.isTouched(x, y)) {
            Game.playMenuSound();
            // The pointer id is kept so that only the release of this same pointer leaves the
            // screen.
            pressedButtonId = pointerId;
            // Shows the pressed frame. The matching nextFrame in onTouchUp switches it back.
            backButton.nextFrame();
        } else {
            // Setup for manual scrolling
            activePointer = pointerId;
            lastTouchY = y;
            dragDeltaY = 0; // Reset delta on a new drag session
        }

        // Privacy button
        if(privacyAvailable && privacyButton.isTouched(x, y)) {
            if (!privacyClickTimer.isRunning()) {
                privacyClickTimer.restart();
                Game.playMenuSound();
                PermissionManager.showPrivacyOptions(true);
            }
        }
    }

    /**
     * Releases the touch; releasing the back button starts the exit timer.
     */
    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // Leaving is not immediate. Restarting the timer lets onStart open the main menu once it
        // ticks.
        if (pointerId == pressedButtonId) {
            backButton.nextFrame();
            inertiaTimer.restart();
        }

        // Stops the movement that onStart keeps adding after a drag.
        dragDeltaY = 0;

        pressedButtonId = -99;
        activePointer = -99;
    }

    @Override
    public void load() {
    }


    public boolean isExiting;

    /**
     * Updates scrolling behavior.
     *
     * Switches to the Main Menu once an exit is requested or the exit timer has finished.
     */
    @Override
    public void onStart() {
        // Stopping the timer after it ticks makes isRunning false again, which re-enables the
        // privacy button.
        if(privacyClickTimer.tick()) privacyClickTimer.stop();
        //  Check if exit is queued / inertiaTimer has finished
        if (isExiting || inertiaTimer.tick()) {
            inertiaTimer.stop();
            openMainMenu();
            return;
        }

        // Auto-scroll plus the movement from dragging
        scrollY = scrollY - scrollSpeed + dragDeltaY * INERTIA_MULTIPLIER;

        // Layout update and Bounds check
        creditsRoot.layout(scrollY);

        // Restart from the bottom once the credits leave the screen
        if (creditsRoot.getBottom() < 0) {
            scrollY = GameManager.screenHeight;
        }

        // Also resets when scrolling downward pushes the list start past screenHeight, so the list
        // cannot leave the bottom for good.
        if (creditsRoot.getTop() > GameManager.screenHeight) {
            scrollY = GameManager.screenHeight;
        }
    }

    @Override
    public void onUserInput(int eventId, String param) {
    }

    @Override
    public void onDataEvent(int controlId, int eventId, String[] params) {
    }

    /**
     * Builds the copyright and corporate information section.
     */
    public final CreditComponent buildCopyrightSection() {
        CreditComponent copyright = new CreditCategory("Copyright 2018");
        copyright.addComponent(new CreditContent("~Example Games Inc."));
        copyright.addComponent(new CreditContent(""));
        copyright.addComponent(new CreditContent("Jungle Adventures 3|"));
        copyright.addComponent(new CreditContent(""));
        copyright.addComponent(new CreditContent("Game characters, Addu|, Paddu|, Sumi|, Example Games"));
        copyright.addComponent(new CreditContent("and logo are copyrights of Example Games"));
        copyright.addComponent(new CreditContent(" Inc. and are protected by"));
        copyright.addComponent(new CreditContent("copyrights and trademark laws."));
        copyright.addComponent(new CreditContent(""));
        copyright.addComponent(new CreditContent("All rights reserved"));

        CreditComponent taltaVik = new CreditCategory("Example Games");

        CreditComponent companyInfo = new CreditCategory("Info and Support");
        companyInfo.addComponent(new CreditContent("www.examplegames.example"));
        companyInfo.addComponent(new CreditContent("support@examplegames.example"));

        CreditComponent privacyPolicy = buildPrivacyPolicySection();

        CreditComponent disclaimer = buildDisclaimer();

        // An empty-titled category groups the sections. The empty categories between them act as
        // blank spacer rows.
        CreditComponent container = new CreditCategory("");
        container.addComponent(copyright);
        container.addComponent(new CreditCategory(""));
        container.addComponent(taltaVik);
        container.addComponent(new CreditCategory(""));
        container.addComponent(companyInfo);
        container.addComponent(new CreditCategory(""));
        container.addComponent(privacyPolicy);
        container.addComponent(new CreditCategory(""));
        container.addComponent(disclaimer);

        return container;
    }

    /**
     * Builds the detailed credits list (designers, developers, artists, etc.).
     */
    public final CreditComponent buildCreditsList() {
        CreditComponent producer = new CreditCategory("Game Producer");
        producer.addComponent(new CreditContent("Alex Morgan"));
        producer.addComponent(new CreditContent(""));
        producer.addComponent(new CreditContent(""));

        CreditComponent designer = new CreditCategory("Game Designer");
        designer.addComponent(new CreditContent("Alex Morgan"));
        designer.addComponent(new CreditContent(""));

        CreditComponent programmers = new CreditCategory("Gameplay Programmers");
        programmers.addComponent(new CreditContent("Jordan Lee"));
        programmers.addComponent(new CreditContent("Casey Brooks"));
        programmers.addComponent(new CreditContent("Taylor Reed"));
        programmers.addComponent(new CreditContent("Riley Carter"));
        programmers.addComponent(new CreditContent("Morgan Blake"));
        programmers.addComponent(new CreditContent(""));

        CreditComponent engineProgrammers = new CreditCategory("Game Engine Programmers");
        engineProgrammers.addComponent(new CreditContent("Jamie Stone"));
        engineProgrammers.addComponent(new CreditContent("Drew Parker"));
        engineProgrammers.addComponent(new CreditContent("Avery Quinn"));
        engineProgrammers.addComponent(new CreditContent(""));

        CreditComponent artists = new CreditCategory("Artists");
        artists.addComponent(new CreditContent("Harper Lane"));
        artists.addComponent(new CreditContent("Sydney Hale"));
        artists.addComponent(new CreditContent("Cameron West"));
        artists.addComponent(new CreditContent("Peyton Gray"));
        artists.addComponent(new CreditContent(""));

        CreditComponent artComposition = new CreditCategory("Art Composition");
        artComposition.addComponent(new CreditContent("Sydney Hale"));
        artComposition.addComponent(new CreditContent("Cameron West"));
        artComposition.addComponent(new CreditContent("Peyton Gray"));
        artComposition.addComponent(new CreditContent("Rowan Ellis"));
        artComposition.addComponent(new CreditContent("Skyler Dean"));
        artComposition.addComponent(new CreditContent(""));

        CreditComponent vfx = new CreditCategory("Visual Effects");
        vfx.addComponent(new CreditContent("Quinn Foster"));
        vfx.addComponent(new CreditContent("Reese Walker"));
        vfx.addComponent(new CreditContent(""));

        CreditComponent animDirector = new CreditCategory("Animation Director");
        animDirector.addComponent(new CreditContent("Alex Morgan"));
        animDirector.addComponent(new CreditContent(""));

        CreditComponent animators = new CreditCategory("Animators");
        animators.addComponent(new CreditContent("Quinn B. Foster"));
        animators.addComponent(new CreditContent("Reese Walker"));
        animators.addComponent(new CreditContent("Alex Morgan"));
        animators.addComponent(new CreditContent(""));

        CreditComponent animAssist = new CreditCategory("Animation Assistance");
        animAssist.addComponent(new CreditContent("Emerson Cole"));
        animAssist.addComponent(new CreditContent(""));

        CreditComponent levelDirector = new CreditCategory("Level Design Director");
        levelDirector.addComponent(new CreditContent("Alex Morgan"));
        levelDirector.addComponent(new CreditContent(""));

        CreditComponent levelDesigners = new CreditCategory("Level Designers");
        levelDesigners.addComponent(new CreditContent("Logan Price"));
        levelDesigners.addComponent(new CreditContent("Parker Shaw"));
        levelDesigners.addComponent(new CreditContent("Quinn B. Foster"));
        levelDesigners.addComponent(new CreditContent(""));

        CreditComponent tester = new CreditCategory("Tester");
        tester.addComponent(new CreditContent("Dakota Hayes"));
        tester.addComponent(new CreditContent("Finley Ward"));
        tester.addComponent(new CreditContent(""));

        CreditComponent soundEditor = new CreditCategory("Sound Editor");
        soundEditor.addComponent(new CreditContent("Alex Morgan"));
        soundEditor.addComponent(new CreditContent(""));

        CreditComponent music = new CreditCategory("Music & Sounds");
        music.addComponent(new CreditContent("Get Happy"));
        music.addComponent(new CreditContent("The UFO Files"));
        music.addComponent(new CreditContent("www.purple-planet.com"));
        music.addComponent(new CreditContent(""));
        music.addComponent(new CreditContent("Halloween Hunting"));
        music.addComponent(new CreditContent("www.freesfx.co.uk"));
        music.addComponent(new CreditContent(""));
        music.addComponent(new CreditContent("Graveyard Shift"));
        music.addComponent(new CreditContent("Darkling"));
        music.addComponent(new CreditContent("incompetech.com"));
        music.addComponent(new CreditContent(""));
        music.addComponent(new CreditContent("www.zapsplat.com"));
        music.addComponent(new CreditContent("www.soundscrate.com"));
        music.addComponent(new CreditContent("www.freesfx.co.uk"));
        music.addComponent(new CreditContent("www.youtube.com/blinkfarm"));
        music.addComponent(new CreditContent(""));

        CreditComponent qa = new CreditCategory("Quality Assurance");
        qa.addComponent(new CreditContent("Jamie Stone"));
        qa.addComponent(new CreditContent("Logan Price"));
        qa.addComponent(new CreditContent(""));

        CreditComponent specialThanks = new CreditCategory("Special Thanks to");
        specialThanks.addComponent(new CreditContent("libGDX"));
        specialThanks.addComponent(new CreditContent("Blender"));
        specialThanks.addComponent(new CreditContent("Audacity"));
        specialThanks.addComponent(new CreditContent(""));

        CreditComponent credits = new CreditCategory("CREDITS");
        credits.addComponent(new CreditCategory(""));
        credits.addComponent(producer);
        credits.addComponent(designer);
        credits.addComponent(programmers);
        credits.addComponent(engineProgrammers);
        credits.addComponent(levelDirector);
        credits.addComponent(levelDesigners);
        credits.addComponent(artists);
        credits.addComponent(artComposition);
        credits.addComponent(animDirector);
        credits.addComponent(animators);
        credits.addComponent(animAssist);
        credits.addComponent(vfx);
        credits.addComponent(tester);
        credits.addComponent(soundEditor);
        credits.addComponent(music);
        credits.addComponent(qa);
        credits.addComponent(specialThanks);

        return credits;
    }



    /**
     * Builds the privacy policy information section.
     */
    public final CreditComponent buildPrivacyPolicySection() {
        CreditComponent panel = new CreditCategory("Privacy Policy");
        panel.addComponent(new CreditContent("www.examplegames.example/privacy"));
        return panel;
    }


    /**
     * Builds the legal disclaimer section.
     */
    public final CreditComponent buildDisclaimer() {
        CreditComponent panel = new CreditCategory("Disclaimer");
        panel.addComponent(new CreditContent("This software is provided without"));
        panel.addComponent(new CreditContent("warranty of any kind. Developer"));
        panel.addComponent(new CreditContent("will not be liable to any damages"));
        panel.addComponent(new CreditContent("or loss relating to your use"));
        panel.addComponent(new CreditContent("of this software"));
        panel.addComponent(new CreditContent("Visit www.examplegames.example"));
        panel.addComponent(new CreditContent("for more details"));
        return panel;
    }

    /**
     * Navigates back to the Main Menu.
     */
    public final void openMainMenu() {
        Game.switchViewDirectly(508);
    }

    /**
     * Loads background graphics and GUI buttons.
     */
    public final void loadGraphics() {
        BitmapCacher.cacheGuiBitmaps();

        backgroundBitmap = new Bitmap("Images/GUI/Credits/creditsBG.png");

        backButton = createBackButton();
        backButton.setScale(0.5f);

        privacyButtonPos = new Point();
        privacyButtonPos.posX = (int) (GameManager.screenWidth * 0.09f);
        privacyButtonPos.posY = (int) (GameManager.screenHeight * 0.1f);
        privacyButton = GUIObject.createBitmapObject(13, (int) privacyButtonPos.posX, (int) privacyButtonPos.posY, new Bitmap("Images/privacyPolicy.png"), 100.0f, 100.0f);
    }

    /**
     * Builds the full credits layout and social media section.
     */
    public final void buildLayout() {

        // Title
        CreditComponent title = new CreditCategory("Jungle Adventures 3");
        // The version line is added only on Android and iOS.
        if (PlatformService.isAndroid() || PlatformService.isIOS()) {
            title.addComponent(new CreditContent(" "));
            title.addComponent(new CreditContent("Version " + Utility.getAppVersion()));
        }

        // Copyright section
        CreditComponent copyrightSection = buildCopyrightSection();

        // Main credits list
        CreditComponent mainCreditsList = buildCreditsList();

        // Social media section
        CreditCategory followUsHeader = new CreditCategory("FOLLOW US ON");

        // Load social media icons and create floating button
        Bitmap fbIcon = new Bitmap("Images/GUI/Credits/fb.png");
        Bitmap twitterIcon = new Bitmap("Images/GUI/Credits/twitter.png");

        // Fixed coordinates, unlike the back and privacy buttons, which scale with the screen. The
        // ids 0 and 2 are the cases handled in onTouchDragged.
        GUIObject fbButton = GUIObject.createFromBitmap(0, 590, 100, fbIcon);
        GUIObject twitterButton = GUIObject.createFromBitmap(2, 690, 100, twitterIcon);

        socialButtons = new CreditsFloatingButton(new GUIObject[]{fbButton, twitterButton});

        creditsRoot = new CreditCategory("");
        creditsRoot.addComponent(title);
        creditsRoot.addComponent(new CreditCategory(""));
        creditsRoot.addComponent(copyrightSection);
        creditsRoot.addComponent(new CreditCategory(""));
        creditsRoot.addComponent(mainCreditsList);
        creditsRoot.addComponent(new CreditCategory(""));
        creditsRoot.addComponent(followUsHeader);
        creditsRoot.addComponent(new CreditCategory(""));
        // Added as a child of creditsRoot, so the social buttons scroll with the credits.
        creditsRoot.addComponent(socialButtons);
        creditsRoot.addComponent(new CreditCategory(""));
        creditsRoot.addComponent(new CreditCategory("THANKS FOR PLAYING!!"));

        // Layout immediately with the correct starting Y, ensuring the first frame is correct.
        creditsRoot.layout((int) scrollY);
    }

    /**
     * Loads required fonts and configures static text rendering components.
     */
    public final void loadFonts() {
        try {
            GameFont heading = new GameFont("Images/GUI/Credits/headingFont");
            // Static configuration shared by every CreditCategory. CreditCategory.deallocate in
            // deallocate undoes it.
            CreditCategory.configure(heading, 10);

            GameFont content = new GameFont("Images/GUI/Credits/contentFont");
            CreditContent.configure(content, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases credit components and UI elements to free memory.
     */
    @Override
    public void releaseSubViews() {
        // Guards against re-entry while releasing. The flag is cleared at the end, so a later call
        // releases again.
        if (isDisposing) return;
        isDisposing = true;

        if (creditsRoot != null)
            creditsRoot.release();
        creditsRoot = null;

        if (socialButtons != null) {
            socialButtons.release();
        }
        socialButtons = null;

        if (backgroundBitmap != null) {
            backgroundBitmap.dispose();
        }
        backgroundBitmap = null;

        if (backButton != null) {
            backButton.dispose();
        }
        backButton = null;
        isDisposing = false;
    }

    @Override
    public void deallocate() {
        // Instance resources go first, then statics, the credit font configuration, bitmap
        // packages and finally the music track.
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
        Bitmap.disposePackage("/Images/GUI/Credits/package");
        CreditCategory.deallocate();
        CreditContent.deallocate();
        Bitmap.disposeAllPackages();
        MusicManager.releaseTrack();
    }

    @Override
    public void onTextInput(String text) {
    }

    @Override
    public void onTextChanged(String text) {
    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    @Override
    public void onKeyPressed(int keycode) {
        switch(keycode) {
                    case 101: // 'e'
                        openMainMenu();
                        break;
                    case 114: // 'r'
                        // Each press doubles the current speed, so repeated presses compound: 1,
                        // 2, 4.
                        scrollSpeed *= SCROLL_SPEED_FAST; // Screen moves up
                        break;
                    case 115: // 's'
                        // Negative scroll speed is passed to the scroll index
                        scrollSpeed *= -SCROLL_SPEED_FAST;  // Screen moves down
                        break;
                }
    }

    @Override
    public void onKeyReleased(int keycode) {
        if (keycode == 114 || keycode == 115) {
            // Releasing either key resets to 1, even while the other one is still held.
            scrollSpeed = SCROLL_SPEED_SLOW; // reset to slow speed when key is released
        }
    }

    public final boolean isOnScreenEdge(int x, int y) {
        boolean isEdgeTouch = false;
        // A 5% margin on each side. With screenHeight 720, y below 36 or above 684 counts as an
        // edge.
        if ((y < (GameManager.screenHeight * 0.05f)) || (y > (GameManager.screenHeight * 0.95f))) {
            isEdgeTouch = true;
        }
        if ((x < (GameManager.screenWidth * 0.05f)) || (x > (GameManager.screenWidth * 0.95f))) {
            isEdgeTouch = true;
        }
        return isEdgeTouch;
    }

    @Override
    public void onDestroy() {
        // Read by onStart, which then opens the main menu on its next update.
        this.isExiting = true;
    }

    public final void playMusic(){
        MusicManager.playImmediately(1.f, "audio/music/level/music1.ogg", -1);
    }
}
