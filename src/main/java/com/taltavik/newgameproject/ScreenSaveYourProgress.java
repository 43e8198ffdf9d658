/*
 * Drives a modal cloud-save panel, drawn from one Spine skeleton, through which the player signs
 * in to or out of Google or Facebook. onPause opens it: it picks LogIn or LogOut from the stored
 * user ids, loads that state's enter, idle, exit, close and action animation ids through
 * setScreenAnims, and sets the static active flag that gates drawing, per-frame work and input.
 * Taps in onPointerCancel start press animations, and animationStateComplete chains the next step
 * from whichever animation ended. Sign-in and sign-out listeners write numeric result codes that
 * onEnter polls each frame alongside a timeout timer.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncUtils;
import com.taltavik.riextensions.cloudsync2.SignInListener;
import com.taltavik.riextensions.cloudsync2.SignOutListener;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.HashMap;

public class ScreenSaveYourProgress extends Screen {
    /**
     * Shared by all instances. onDraw, drawOverlay, onEnter, onMessage and both pointer handlers
     * do nothing while it is false; onPause sets it and onResume clears it.
     */
    public static boolean active = false;
    /**
     * Animation ids are hashes of the skeleton's animation names, so they compare directly with
     * skeleton.currentAnimation and with the id given to animationStateComplete.
     */
    public static int loginEnterAnim = PlatformService.computeStringHash("login_enter");
    public static int loginIdleAnim = PlatformService.computeStringHash("login_idle");
    public static int loginExitAnim = PlatformService.computeStringHash("login_exit");
    public static int loginClosePressAnim = PlatformService.computeStringHash("login_close_press");
    public static int loginGooglePressAnim = PlatformService.computeStringHash("login_google_press");
    public static int loginFbPressAnim = PlatformService.computeStringHash("login_fb_press");
    public static int loginFbEnterAnim = PlatformService.computeStringHash("login_fb_enter");
    public static int loginFbIdleAnim = PlatformService.computeStringHash("login_fb_idle");
    public static int loginFbExitAnim = PlatformService.computeStringHash("login_fb_exit");
    public static int loginFbClosePressAnim = PlatformService.computeStringHash("login_fb_close_press");
    public static int loginFbLoginPressAnim = PlatformService.computeStringHash("login_fb_login_press");
    public static int loginGoogleEnterAnim = PlatformService.computeStringHash("login_google_enter");
    public static int loginGoogleIdleAnim = PlatformService.computeStringHash("login_google_idle");
    public static int loginGoogleExitAnim = PlatformService.computeStringHash("login_google_exit");
    public static int loginGoogleClosePressAnim = PlatformService.computeStringHash("login_google_close_press");
    public static int loginGoogleLoginPressAnim = PlatformService.computeStringHash("login_google_login_press");
    public static int logoutGoogleEnterAnim = PlatformService.computeStringHash("logout_google_enter");
    public static int logoutGoogleIdleAnim = PlatformService.computeStringHash("logout_google_idle");
    public static int logoutGoogleExitAnim = PlatformService.computeStringHash("logout_google_exit");
    public static int logoutGoogleClosePressAnim = PlatformService.computeStringHash("logout_google_close_press");
    public static int logoutGoogleLogoutPressAnim = PlatformService.computeStringHash("logout_google_logout_press");
    public static int logoutFbEnterAnim = PlatformService.computeStringHash("logout_fb_enter");
    public static int logoutFbIdleAnim = PlatformService.computeStringHash("logout_fb_idle");
    public static int logoutFbExitAnim = PlatformService.computeStringHash("logout_fb_exit");
    public static int logoutFbClosePressAnim = PlatformService.computeStringHash("logout_fb_close_press");
    public static int logoutFbLogoutPressAnim = PlatformService.computeStringHash("logout_fb_logout_press");
    public static int successfulEnterAnim = PlatformService.computeStringHash("successful_enter");
    public static int successfulIdleAnim = PlatformService.computeStringHash("successful_idle");
    public static int successfulExitAnim = PlatformService.computeStringHash("successful_exit");
    public static int successfulClosePressAnim = PlatformService.computeStringHash("successful_close_press");
    public static int successfulContinuePressAnim = PlatformService.computeStringHash("successful_continue_press");
    public static int failEnterAnim = PlatformService.computeStringHash("fail_enter");
    public static int failIdleAnim = PlatformService.computeStringHash("fail_idle");
    public static int failExitAnim = PlatformService.computeStringHash("fail_exit");
    public static int failClosePressAnim = PlatformService.computeStringHash("fail_close_press");
    public static int failTryAgainPressAnim = PlatformService.computeStringHash("fail_try_again_press");
    public static int logOutFailEnterAnim = PlatformService.computeStringHash("log_out_fail_enter");
    public static int logOutFailIdleAnim = PlatformService.computeStringHash("log_out_fail_idle");
    public static int logOutFailExitAnim = PlatformService.computeStringHash("log_out_fail_exit");
    public static int logOutFailClosePressAnim = PlatformService.computeStringHash("log_out_fail_close_press");
    public static int logOutFailTryAgainPressAnim = PlatformService.computeStringHash("log_out_fail_try_again_press");
    public static int areYouSureEnterAnim = PlatformService.computeStringHash("areyousure_enter");
    public static int areYouSureIdleAnim = PlatformService.computeStringHash("areyousure_idle");
    public static int areYouSureExitAnim = PlatformService.computeStringHash("areyousure_exit");
    public static int areYouSureClosePressAnim = PlatformService.computeStringHash("areyousure_close_press");
    public static int areYouSureYesPressAnim = PlatformService.computeStringHash("areyousure_yes_press");
    public static int areYouSureNoPressAnim = PlatformService.computeStringHash("areyousure_no_press");
    public static int disconnectedEnterAnim = PlatformService.computeStringHash("disconnected_enter");
    public static int disconnectedIdleAnim = PlatformService.computeStringHash("disconnected_idle");
    public static int disconnectedExitAnim = PlatformService.computeStringHash("disconnected_exit");
    public static int disconnectedClosePressAnim = PlatformService.computeStringHash("disconnected_close_press");
    public static int disconnectedContinuePressAnim = PlatformService.computeStringHash("disconnected_continue_press");
    /**
     * Timeout for pending requests. It is 15 when the panel opens, and a listener swaps in a Timer
     * of the length it reports when a request starts. While it runs, taps are ignored and onDraw
     * leaves the idle loop alone.
     */
    public Timer timer;
    public LogInType logInType;
    public SpineSkeleton skeleton;
    public Screen parentScreen;
    public ScreenState screenState;
    public CollisionSpine collisionSpine;
    public GUIObject cloudSyncLabel;
    public int cloudSyncId;
    /**
     * 0 means nothing pending, 1 a request in flight, 2 success (opens Successful) and 3 failure
     * (opens SignInFail); onEnter acts on 2 and 3 and sets 0 again.
     */
    public int signInResult;
    /**
     * 1 means a request in flight, 8 completed (leads to Disconnected), 9 failed (opens
     * SignOutFail) and 7 already handled; onEnter turns 8 and 9 into 7 so each result is acted on
     * once.
     */
    public int signOutResult;
    /**
     * setScreenAnims fills these per state, and animationStateComplete decides the next step by
     * which one just ended. LogIn and AreYouSure do not assign actionAnim, so it keeps the
     * previous state's value.
     */
    public int enterAnim;
    public int idleAnim;
    public int exitAnim;
    public int closeAnim;
    public int actionAnim;
    /**
     * Chosen by setLoginAnims from the available providers; setScreenAnims copies the first four
     * into the per-state fields for LogIn.
     */
    public int loginEnterId;
    public int loginIdleId;
    public int loginExitId;
    public int loginCloseId;
    public int googleLoginPressId;
    public int fbLoginPressId;
    /**
     * Slot name and attachment key that drawOverlay applies to the skeleton; textKey stays null
     * for states without a message.
     */
    public String textAnimation;
    public String textKey;
    /**
     * Set when a fail screen's close animation ends; the exit that follows then returns to LogIn
     * (sign-in) or LogOut (sign-out) rather than hiding the panel.
     */
    public boolean signInFailed;
    public boolean signOutFailed;
    /**
     * Ask for AreYouSure or Disconnected to be shown once the current exit animation ends.
     */
    public boolean pendingAreYouSure;
    public boolean pendingDisconnected;
    /**
     * Sent as ScreenName by logScreenView; refreshed at construction and each time the panel
     * hides.
     */
    public String cloudProvider;

    public ScreenSaveYourProgress(int screenId, GameView gameView, String name, Screen parentScreen) {
        super(screenId, gameView, name);

        // Builds the skeleton, collision boxes, timer and debug label that every other handler
        // uses.
        onUpdate();

        this.parentScreen = parentScreen;
        cloudProvider = detectCloudProvider();
    }

    /**
     * An exception while logging is printed and does not reach the caller. The impression event
     * below also sends the currency-0 balance as currencyPremium.
     */
    public static void logSaveProgressClicked() {
        try {
            DictionaryKeyValue<String, String> payload = new DictionaryKeyValue();
            payload.put("level", Level.getLevelLabel());
            payload.put("currency", PlayerWallet.getCurrency(1) + "");
            AnalyticsManager.logEvent("Save_Progress_Button_Clicked", payload, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSaveProgressImpression() {
        try {
            DictionaryKeyValue<String, String> payload = new DictionaryKeyValue();
            payload.put("level", Level.getLevelLabel());
            payload.put("currency", PlayerWallet.getCurrency(1) + "");
            payload.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
            AnalyticsManager.logEvent("Save_Progress_Button_Impression", payload, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors let the anonymous listeners below write this instance's timer and
     * result fields.
     */
    public static Timer getTimer(ScreenSaveYourProgress screenSaveYourProgress) {
        return screenSaveYourProgress.timer;
    }

    public static void setSignInResult(ScreenSaveYourProgress screenSaveYourProgress, int signInResult) {
        screenSaveYourProgress.signInResult = signInResult;
    }

    public static void setSignOutResult(ScreenSaveYourProgress screenSaveYourProgress, int signOutResult) {
        screenSaveYourProgress.signOutResult = signOutResult;
    }

    public static void setTimer(ScreenSaveYourProgress screenSaveYourProgress, Timer timer) {
        screenSaveYourProgress.timer = timer;
    }

    /**
     * loginType is added only once a provider is chosen; a failure is logged as a warning and does
     * not propagate.
     */
    public void logScreenView() {
        try {
            DictionaryKeyValue<String, Object> payload = new DictionaryKeyValue();
            payload.put("ScreenName", this.cloudProvider);
            payload.put("level", "" + Level.getLevelLabel());
            payload.put("screenState", "" + this.screenState);
            if (this.logInType != null) {
                payload.put("loginType", "" + this.logInType);
            }
            AnalyticsManager.logEvent("game_view_screen", payload, false);
        } catch (Exception e) {
            Debug.logWarning("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * A null id and the placeholder "---" both mean no account. Google is checked before Facebook
     * and Facebook before Amazon, so with Google and Facebook ids both present the result is
     * "google"; with none it is "saveYourProgress".
     */
    public final String detectCloudProvider() {
        String fetchedCloudSyncId = CloudSyncManager.getGoogleUserId();
        if (fetchedCloudSyncId != null && !fetchedCloudSyncId.equals("---")) {
            return "google";
        }
        fetchedCloudSyncId = CloudSyncManager.getFacebookUserId();
        if (fetchedCloudSyncId != null && !fetchedCloudSyncId.equals("---")) {
            return "facebook";
        }
        fetchedCloudSyncId = CloudSyncManager.getAmazonUserId();
        return (fetchedCloudSyncId == null || fetchedCloudSyncId.equals("---")) ? "saveYourProgress" : "amazon";
    }

    /**
     * Keys come from Game.cloudSyncSignInButton, or "fb,google" when it is null, plus each
     * comma-separated extra provider stored with value 1. Only the "fb" and "google" keys matter
     * to setLoginAnims; an extra "amazon" would still give the two-provider panel.
     */
    public final com.taltavik.platform.DictionaryKeyValue buildLoginProviders() {
        String signInButtons = Game.cloudSyncSignInButton != null ? Game.cloudSyncSignInButton : "fb,google";
        com.taltavik.platform.DictionaryKeyValue loginProviders = Utility.splitToKeySet(signInButtons, ",");
        String extraProviders = CloudSyncManager.getExtraLoginProviders();
        if (extraProviders != null) {
            String[] providers = extraProviders.split(",");
            for (int i = 0; i < providers.length; i++) {
                loginProviders.put(providers[i], 1);
            }
        }
        return loginProviders;
    }

    /**
     * A new listener per request. onSignInStarted swaps in a timer of the reported length and
     * marks the request in flight (1). onSignInComplete sets 2 when its first argument is true and
     * 3 when it is false; if the second argument is true it leaves 1, and the timeout in onEnter
     * later turns that into 3.
     */
    public final SignInListener createSignInListener() {
        return new SignInListener() {
            @Override
            public void onSignInStarted(float t) {
                ScreenSaveYourProgress.setTimer(ScreenSaveYourProgress.this, new Timer(t));
                ScreenSaveYourProgress.getTimer(ScreenSaveYourProgress.this).restart();
                ScreenSaveYourProgress.setSignInResult(ScreenSaveYourProgress.this, 1);
            }

            @Override
            public void onUserInfoReceived(HashMap hashMap, Texture texture) {
            }

            @Override
            public void onSignInComplete(boolean isMissingDependency, boolean isPlayServiceError) {
                if (!isPlayServiceError) {
                    if (isMissingDependency) {
                        ScreenSaveYourProgress.setSignInResult(ScreenSaveYourProgress.this, 2);
                    } else {
                        ScreenSaveYourProgress.setSignInResult(ScreenSaveYourProgress.this, 3);
                    }
                }
            }
        };
    }

    /**
     * Runs when a close animation ends, and for the AreYouSure no button. It plays the exit
     * animation; on a fail screen it also sets a flag. Example: close on SignInFail sets
     * signInFailed, the exit ends, and animationStateComplete returns to LogIn with logInType
     * cleared.
     */
    public final void handleSignInFail() {
        skeleton.setAnimationById(exitAnim, false);
        if (screenState == ScreenState.SignInFail) {
            signInFailed = true;
        } else if (screenState == ScreenState.SignOutFail) {
            signOutFailed = true;
        }
    }

    /**
     * Runs when the action animation ends, and for the AreYouSure yes button. LogOut plays exit
     * and queues AreYouSure; AreYouSure signs out; the fail states set the result back to 1,
     * restart the timer and retry the same request. Any logInType other than Facebook, null
     * included, takes the Google path. Every other state plays exit, which hides the panel unless
     * a flag is pending.
     */
    public final void handleScreenStateChange() {
        if (screenState == ScreenState.LogOut) {
            skeleton.setAnimationById(exitAnim, false);
            pendingAreYouSure = true;
        } else if (screenState == ScreenState.AreYouSure) {
            if (logInType == LogInType.Facebook) {
                signOutFacebook();
            } else {
                signOutGoogle();
            }
        } else if (screenState == ScreenState.SignInFail) {
            signInResult = 1;
            timer.restart();
            if (logInType == LogInType.Facebook) {
                signInWithFacebook();
            } else {
                signInWithGoogle();
            }
        } else if (screenState == ScreenState.SignOutFail) {
            signOutResult = 1;
            timer.restart();
            if (logInType == LogInType.Facebook) {
                signOutFacebook();
            } else {
                signOutGoogle();
            }
        } else {
            skeleton.setAnimationById(exitAnim, false);
        }
    }

    public void drawDimmedBackground(PolygonSpriteBatch polygonSpriteBatch) {
        // The dimming rectangle reaches 500 past each side: from -500 to screenWidth + 500
        // horizontally.
        Bitmap.drawPixelRectColor(polygonSpriteBatch, -500, -500, 1000 + GameManager.screenWidth, 1000 + GameManager.screenHeight, 0, 0, 0, 210);
    }

    /**
     * screenState must be set first, since a switch on null throws NullPointerException.
     * textAnimation goes back to "text" each time, and each Facebook or Google choice rests on
     * logInType, with anything but Facebook taking the Google variant.
     */
    public final void setScreenAnims() {
        this.textAnimation = "text";
        this.textKey = null;
        switch (this.screenState) {
            case LogIn:
                this.enterAnim = this.loginEnterId;
                this.idleAnim = this.loginIdleId;
                this.exitAnim = this.loginExitId;
                this.closeAnim = this.loginCloseId;
                return;
            case LogOut:
                if (this.logInType == LogInType.Facebook) {
                    this.enterAnim = logoutFbEnterAnim;
                    this.idleAnim = logoutFbIdleAnim;
                    this.exitAnim = logoutFbExitAnim;
                    this.closeAnim = logoutFbClosePressAnim;
                    this.actionAnim = logoutFbLogoutPressAnim;
                    return;
                }
                this.enterAnim = logoutGoogleEnterAnim;
                this.idleAnim = logoutGoogleIdleAnim;
                this.exitAnim = logoutGoogleExitAnim;
                this.closeAnim = logoutGoogleClosePressAnim;
                this.actionAnim = logoutGoogleLogoutPressAnim;
                return;
            case Successful:
                this.enterAnim = successfulEnterAnim;
                this.idleAnim = successfulIdleAnim;
                this.exitAnim = successfulExitAnim;
                this.closeAnim = successfulClosePressAnim;
                this.actionAnim = successfulContinuePressAnim;
                // The message key selects the attachment drawn in the text slot; e.g. a successful
                // Facebook sign-in shows "facebook_successful".
                this.textKey = this.logInType == LogInType.Facebook ? "facebook_successful" : "google_successful";
                return;
            case SignInFail:
                this.enterAnim = failEnterAnim;
                this.idleAnim = failIdleAnim;
                this.exitAnim = failExitAnim;
                this.closeAnim = failClosePressAnim;
                this.actionAnim = failTryAgainPressAnim;
                this.textKey = this.logInType == LogInType.Facebook ? "facebook_fail" : "google_fail";
                return;
            case SignOutFail:
                this.enterAnim = logOutFailEnterAnim;
                this.idleAnim = logOutFailIdleAnim;
                this.exitAnim = logOutFailExitAnim;
                this.closeAnim = logOutFailClosePressAnim;
                this.actionAnim = logOutFailTryAgainPressAnim;
                this.textKey = this.logInType == LogInType.Facebook ? "facebook_signout_fail" : "google_signout_fail";
                return;
            case AreYouSure:
                this.enterAnim = areYouSureEnterAnim;
                this.idleAnim = areYouSureIdleAnim;
                this.exitAnim = areYouSureExitAnim;
                this.closeAnim = areYouSureClosePressAnim;
                this.textKey = this.logInType == LogInType.Facebook ? "facebook_signout_text" : "google_signout_text";
                return;
            case Disconnected:
                this.enterAnim = disconnectedEnterAnim;
                this.idleAnim = disconnectedIdleAnim;
                this.exitAnim = disconnectedExitAnim;
                this.closeAnim = disconnectedClosePressAnim;
                this.actionAnim = disconnectedContinuePressAnim;
                this.textKey = this.logInType == LogInType.Facebook ? "facebook_disconnect" : "google_disconnect";
                return;
            default:
                return;
        }
    }

    /**
     * Both providers, or neither, select the combined panel with both press ids. A single provider
     * selects its own panel and leaves the other press id as it was.
     */
    public final void setLoginAnims(com.taltavik.platform.DictionaryKeyValue loginProviders) {
        if (loginProviders.containsKey("fb") && loginProviders.containsKey("google")) {
            this.loginEnterId = loginEnterAnim;
            this.loginIdleId = loginIdleAnim;
            this.loginExitId = loginExitAnim;
            this.loginCloseId = loginClosePressAnim;
            this.googleLoginPressId = loginGooglePressAnim;
            this.fbLoginPressId = loginFbPressAnim;
        } else if (loginProviders.containsKey("fb")) {
            this.loginEnterId = loginFbEnterAnim;
            this.loginIdleId = loginFbIdleAnim;
            this.loginExitId = loginFbExitAnim;
            this.loginCloseId = loginFbClosePressAnim;
            this.fbLoginPressId = loginFbLoginPressAnim;
        } else if (loginProviders.containsKey("google")) {
            this.loginEnterId = loginGoogleEnterAnim;
            this.loginIdleId = loginGoogleIdleAnim;
            this.loginExitId = loginGoogleExitAnim;
            this.loginCloseId = loginGoogleClosePressAnim;
            this.googleLoginPressId = loginGoogleLoginPressAnim;
        } else {
            this.loginEnterId = loginEnterAnim;
            this.loginIdleId = loginIdleAnim;
            this.loginExitId = loginExitAnim;
            this.loginCloseId = loginClosePressAnim;
            this.googleLoginPressId = loginGooglePressAnim;
            this.fbLoginPressId = loginFbPressAnim;
        }
    }

    /**
     * On desktop no service is called and the listener is completed directly: Facebook with (true,
     * false), giving result 2, and Google with (false, false), giving 3. onSignInStarted is not
     * called there, so the timer keeps whatever state the caller gave it.
     */
    public final void signInWithFacebook() {
        SignInListener listener = createSignInListener();
        if (PlatformService.isDesktop()) {
            listener.onSignInComplete(true, false);
        } else {
            CloudSyncManager.signInFacebook(listener);
        }
    }

    public final void signInWithGoogle() {
        SignInListener listener = createSignInListener();
        if (PlatformService.isDesktop()) {
            listener.onSignInComplete(false, false);
        } else {
            CloudSyncManager.signInGoogle(listener);
        }
    }

    /**
     * Sign-out listeners: start swaps in a timer of the reported length and sets 1; completion
     * sets 8 when isHttpResponse is true, otherwise 9.
     */
    public final void signOutFacebook() {
        CloudSyncManager.signOutFacebook(new SignOutListener() {
            @Override
            public void onSignOutStarted(float t) {
                ScreenSaveYourProgress.setTimer(ScreenSaveYourProgress.this, new Timer(t));
                ScreenSaveYourProgress.getTimer(ScreenSaveYourProgress.this).restart();
                ScreenSaveYourProgress.setSignOutResult(ScreenSaveYourProgress.this, 1);
            }

            @Override
            public void onSignOutComplete(boolean isHttpResponse) {
                ScreenSaveYourProgress.setSignOutResult(ScreenSaveYourProgress.this, isHttpResponse ? 8 : 9);
            }
        });
    }

    public final void signOutGoogle() {
        CloudSyncManager.signOutGoogle(new SignOutListener() {
            @Override
            public void onSignOutStarted(float t) {
                ScreenSaveYourProgress.setTimer(ScreenSaveYourProgress.this, new Timer(t));
                ScreenSaveYourProgress.getTimer(ScreenSaveYourProgress.this).restart();
                ScreenSaveYourProgress.setSignOutResult(ScreenSaveYourProgress.this, 1);
            }

            @Override
            public void onSignOutComplete(boolean isHttpResponse) {
                ScreenSaveYourProgress.setSignOutResult(ScreenSaveYourProgress.this, isHttpResponse ? 8 : 9);
            }
        });
    }

    /**
     * Checks run in order, so if two fields hold the same id the earlier branch wins. Enter leads
     * to the idle loop; close goes to handleSignInFail; action and yes go to
     * handleScreenStateChange; a login press restarts the timer and starts that provider's
     * sign-in.
     */
    @Override
    public void animationStateComplete(int aId) {
        if (aId == this.enterAnim) {
            this.skeleton.setAnimationById(this.idleAnim, true);
        } else if (aId == this.exitAnim) {

            if (this.signOutFailed) {
                this.signOutFailed = false;
                this.screenState = ScreenState.LogOut;
                setScreenAnims();
                this.skeleton.setAnimationById(this.enterAnim, false);
            } else if (this.signInFailed) {
                this.signInFailed = false;
                this.screenState = ScreenState.LogIn;
                this.logInType = null;
                setScreenAnims();
                this.skeleton.setAnimationById(this.enterAnim, false);
            } else if (this.pendingAreYouSure) {
                this.pendingAreYouSure = false;
                this.screenState = ScreenState.AreYouSure;
                setScreenAnims();
                this.skeleton.setAnimationById(this.enterAnim, false);
            } else if (this.pendingDisconnected) {
                this.pendingDisconnected = false;
                this.screenState = ScreenState.Disconnected;
                setScreenAnims();
                this.skeleton.setAnimationById(this.enterAnim, false);
            } else if (this.screenState == ScreenState.AreYouSure) {
                this.screenState = ScreenState.LogOut;
                setScreenAnims();
                this.skeleton.setAnimationById(this.enterAnim, false);
            } else {
                onResume();
            }
        } else if (aId == this.closeAnim) {
            handleSignInFail();
        } else if (aId == this.actionAnim) {
            handleScreenStateChange();
        } else if (aId == this.fbLoginPressId) {
            this.skeleton.setAnimationById(this.idleAnim, true);
            // The request is marked in flight before the service call, so a listener that
            // completes at once, as on desktop, overwrites it with its result.
            this.signInResult = 1;
            this.timer.restart();
            signInWithFacebook();
        } else if (aId == this.googleLoginPressId) {
            this.skeleton.setAnimationById(this.idleAnim, true);
            this.signInResult = 1;
            this.timer.restart();
            signInWithGoogle();
        } else if (aId == areYouSureYesPressAnim) {
            handleScreenStateChange();
        } else if (aId == areYouSureNoPressAnim) {
            handleSignInFail();
        }
    }


    @Override
    public void onPause() {
        logSaveProgressClicked();
        logScreenView();
        // Login variants must be chosen before setScreenAnims, which copies them for the LogIn
        // state.
        setLoginAnims(buildLoginProviders());
        this.cloudSyncId = CloudSyncManager.getCloudSyncId();
        // A cloud sync id of 0 counts as not loaded. Any other value is shown in the label and, in
        // onPointerCancel, limits the panel to its close box.
        if (this.cloudSyncId == 0) {
            this.cloudSyncLabel.setTextAndWidth("Load Cloud Sync ID", 300.0f);
        } else {
            this.cloudSyncLabel.setTextAndWidth("Cloud Sync ID Loaded: " + cloudSyncId, 410.0f);
        }
        // Each opening gets a fresh 15 timer and clears the sign-in result and flags, so an
        // earlier visit's outcome is not replayed.
        this.timer = new Timer(15.0f);
        this.signInResult = 0;
        this.textAnimation = null;
        this.textKey = null;
        this.signInFailed = false;
        this.signOutFailed = false;
        this.pendingAreYouSure = false;
        this.pendingDisconnected = false;
        String googleId = CloudSyncManager.getGoogleUserId();
        String facebookId;

        // A null id or "---" means not signed in; a Google id wins over a Facebook one, and with
        // neither the panel opens on LogIn.
        if (googleId == null || googleId.equals("---")) {
            facebookId = CloudSyncManager.getFacebookUserId();
            if (facebookId == null || facebookId.equals("---")) {
                this.screenState = ScreenState.LogIn;
                this.logInType = null;
                setScreenAnims();
            } else {
                this.screenState = ScreenState.LogOut;
                this.logInType = LogInType.Facebook;
                setScreenAnims();
            }
        } else {
            this.screenState = ScreenState.LogOut;
            this.logInType = LogInType.Google;
            setScreenAnims();
        }
        // Starting the enter animation begins the chain: when it ends animationStateComplete
        // switches to the idle loop, the only animation in which taps are accepted.
        this.skeleton.setAnimationById(this.enterAnim, false);
        active = true;
    }

    @Override
    public void onResume() {
        active = false;
        // cloudProvider is read again from the stored ids so the next analytics event reflects any
        // sign-in or sign-out made while the panel was open.
        cloudProvider = detectCloudProvider();
    }

    @Override
    public void deallocate() {
        // The collision boxes are built on this skeleton, so they are dropped along with it.
        if (this.skeleton != null) {
            this.skeleton.deallocate();
        }
        this.skeleton = null;
        this.collisionSpine = null;
    }

    @Override
    public void onPointerDown(int x, int y) {
    }

    /**
     * Creates the skeleton at the screen centre and the collision boxes over it, advances the
     * skeleton twice, then creates a 15 timer and the debug label. Calling it again replaces all
     * of these.
     */
    @Override
    public void onUpdate() {
        BitmapCacher.loadSaveYourProgressAssets();
        this.skeleton = new SpineSkeleton(this, BitmapCacher.saveYourProgressSkeletonData);
        this.collisionSpine = new CollisionSpine(this.skeleton.skeleton);
        this.skeleton.skeleton.setX(((float) GameManager.screenWidth) / 2.0f);
        this.skeleton.skeleton.setY(((float) GameManager.screenHeight) / 2.0f);
        this.skeleton.update();
        this.skeleton.update();
        this.timer = new Timer(15.0f);
        // The label is placed at half of screenWidth horizontally and a fifth of screenHeight
        // vertically.
        this.cloudSyncLabel = GUIObject.createText(1, "Load Cloud Sync ID", (int) (((float) GameManager.screenWidth) * 0.5f), (int) (((float) GameManager.screenHeight) * 0.2f), 270, 50);
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onDraw() {
        if (!active) {
            return;
        }
        // Only while the timer is not running: a panel sitting in its idle loop is switched to its
        // close animation, whose end then runs handleSignInFail.
        if (timer.isRunning()) {
            return;
        }
        if (this.skeleton.currentAnimation == this.idleAnim) {
            this.skeleton.setAnimationById(this.closeAnim, false);
        }
    }

    @Override
    public void drawBackground(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        if (!active) {
            return;
        }
        // Draw order is dimming rectangle, skeleton, then collision boxes, with the debug text and
        // cloud-sync label on top.
        drawDimmedBackground(polygonSpriteBatch);
        SpineSkeleton.draw(polygonSpriteBatch, this.skeleton.skeleton);
        // The attachment is set after the skeleton is drawn, so a new textKey appears from the
        // next frame.
        this.skeleton.skeleton.setAttachment(this.textAnimation, this.textKey);
        this.collisionSpine.paint(polygonSpriteBatch, Point.ZERO);
        // Debug text rows sit at 70 % to 86 % of screenHeight, 4 % apart.
        if (Debug.topLevelDebug) {
            Bitmap.drawTextScaled(polygonSpriteBatch, "anim: " + PlatformService.getStringForHash(this.skeleton.currentAnimation), 0.0f, ((float) GameManager.screenHeight) * 0.7f, 0.8f);
            Bitmap.drawTextScaled(polygonSpriteBatch, "screenState: " + this.screenState.name(), 0.0f, ((float) GameManager.screenHeight) * 0.74f, 0.8f);
            LogInType logInType = this.logInType;
            Bitmap.drawTextScaled(polygonSpriteBatch, "logInType: " + (logInType == null ? "null" : logInType.name()), 0.0f, ((float) GameManager.screenHeight) * 0.78f, 0.8f);
            this.cloudSyncLabel.paintOpaque(polygonSpriteBatch);
            Bitmap.drawTextScaled(polygonSpriteBatch, "serverResponse: " + CloudSyncManager.serverResponse, 0.0f, ((float) GameManager.screenHeight) * 0.82f, 0.8f);
            Bitmap.drawTextScaled(polygonSpriteBatch, "CLOUD_SYNC_URL: " + CloudSyncUtils.CLOUD_SYNC_URL, 0.0f, ((float) GameManager.screenHeight) * 0.86f, 0.8f);
        }
    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        if (active) {
            // When topLevelDebug is on, a tap on the cloud sync label sends tracking event 405
            // with a prompt text.
            if (Debug.topLevelDebug && this.cloudSyncLabel.isTouched(x, y)) {
                PlatformService.trackEvent(405, "Enter Cloud Sync Table ID");
            }
        }
    }

    /**
     * Taps count only while active, no request is timing and the idle loop is playing, so a tap
     * during an enter, exit or press animation is ignored.
     */
    @Override
    public void onPointerCancel(int pointerId, int x, int y) {
        if (!active) {
            return;
        }
        if (this.timer.isRunning()) {
            return;
        }
        if (this.skeleton.currentAnimation == this.idleAnim) {
            String event = this.collisionSpine.getBoxName(x, y);
            // With a non-zero cloudSyncId only close_box responds; every other box is ignored.
            if (this.cloudSyncId != 0) {
                if (event.equals("close_box")) {
                    this.skeleton.setAnimationById(this.closeAnim, false);
                }
            } else if (event.equals("continue_box") || event.equals("tryAgain_box")) {
                this.skeleton.setAnimationById(this.actionAnim, false);
            } else if (event.equals("close_box")) {
                Game.playMenuSound();
                this.skeleton.setAnimationById(this.closeAnim, false);
            } else if (event.equals("logout")) {
                this.skeleton.setAnimationById(this.actionAnim, false);
            } else if (event.equals("facebook_box")) {
                if (this.screenState == ScreenState.LogIn) {
                    this.logInType = LogInType.Facebook;
                    this.skeleton.setAnimationById(this.fbLoginPressId, false);
                } else if (this.screenState == ScreenState.LogOut) {
                    this.skeleton.setAnimationById(this.actionAnim, false);
                }
            } else if (event.equals("google_box")) {
                if (this.screenState == ScreenState.LogIn) {
                    this.logInType = LogInType.Google;
                    this.skeleton.setAnimationById(this.googleLoginPressId, false);
                } else if (this.screenState == ScreenState.LogOut) {
                    this.skeleton.setAnimationById(this.actionAnim, false);
                }
            } else if (event.equals("yes_box")) {
                this.skeleton.setAnimationById(areYouSureYesPressAnim, false);
            } else if (event.equals("no_box")) {
                this.skeleton.setAnimationById(areYouSureNoPressAnim, false);
            }
        }
    }

    @Override
    public void onEnter() {
        if (!active) {
            return;
        }
        // A timeout informs CloudSyncManager and turns a pending sign-in into 3, or otherwise a
        // pending sign-out into 9, which the checks below then handle in the same call.
        if (this.timer.tick()) {
            CloudSyncManager.onRequestTimeout();
            this.timer.stop();
            if (this.signInResult == 1) {
                this.signInResult = 3;
            } else if (this.signOutResult == 1) {
                this.signOutResult = 9;
            }
        }
        // Sign-out results are handled before sign-in ones, and setting 7 stops each from being
        // handled twice. 8 plays exit and queues Disconnected for when it ends.
        if (this.signOutResult == 8) {
            this.timer.stop();
            this.signOutResult = 7;
            this.skeleton.setAnimationById(this.exitAnim, false);
            this.pendingDisconnected = true;
        } else if (this.signOutResult == 9) {
            this.timer.stop();
            this.signOutResult = 7;
            // The old state's exit is set first; the SignOutFail enter is set right after, once
            // setScreenAnims has loaded that state's ids.
            this.skeleton.setAnimationById(this.exitAnim, false);
            this.screenState = ScreenState.SignOutFail;
            setScreenAnims();
            this.skeleton.setAnimationById(this.enterAnim, false);
            this.skeleton.update();
            this.skeleton.update();
        }
        // 2 opens Successful and 3 opens SignInFail; both set the result back to 0 so the switch
        // happens once.
        int i2 = this.signInResult;
        if (i2 == 2) {
            this.timer.stop();
            this.signInResult = 0;
            this.screenState = ScreenState.Successful;
            setScreenAnims();
            this.skeleton.setAnimationById(this.enterAnim, false);
            this.skeleton.update();
            this.skeleton.update();
        } else if (i2 == 3) {
            this.timer.stop();
            this.signInResult = 0;
            this.screenState = ScreenState.SignInFail;
            setScreenAnims();
            this.skeleton.setAnimationById(this.enterAnim, false);
        }
        // The skeleton and its collision boxes are advanced on every active frame, after any
        // animation change above.
        this.skeleton.update();
        this.collisionSpine.update();
    }

    @Override
    public void onMessage(String message) {
        if (!active) {
            return;
        }

        // The whole message is handed to CloudSyncManager as a cloud sync id; an exception is
        // printed and the message is dropped.
        try {
            CloudSyncManager.setCloudSyncId(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommand(int command, int status, String[] data) {
    }

    public enum LogInType {
        Google,
        Facebook;

        /**
         * Builds a new array on each call, so a caller can change it without affecting other
         * callers.
         */
        public static LogInType[] allTypes() {
            return new LogInType[]{Google, Facebook};
        }
    }

    public enum ScreenState {
        LogIn,
        LogOut,
        Successful,
        SignInFail,
        SignOutFail,
        AreYouSure,
        Disconnected;

        /**
         * Returns every state in declaration order in a fresh array; setScreenAnims maps each
         * state to its own animations.
         */
        public static ScreenState[] allStates() {
            return new ScreenState[]{LogIn, LogOut, Successful, SignInFail, SignOutFail, AreYouSure, Disconnected};
        }
    }
}
