/*
 * Builds a tree of on-screen panels from JSON, loads a skeleton or bitmap asset for each, and
 * drives them every frame through lists of enter, idle, click, buy, failed-purchase and expire
 * actions. The JSON constructor parses positions, action lists and expiry rules and builds the
 * children recursively. prepareActions and initActions then wire action targets and animation
 * callbacks, loadHierarchy loads assets children-first, and activatePanel positions the tree and
 * runs the enter actions. Purchase callbacks record their outcome in purchaseState, and
 * updatePanel turns it into buy or failed actions on its next pass. A child is active only while
 * it is not hidden and its parent lists it as an observer.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.ext_gamemanager.GameManagerUtility;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.multispine.ri_spine.CollisionSpineRI;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.PriceUtils;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Storage;
import com.ri_extension_desktop.RIExtensionsDesktopInit;
import com.ri_extension_desktop.gamemanager.DictionaryKeyValue;
import com.ri_extension_desktop.packcreatortool.PanelCreatorTool;
import com.ri_extension_desktop.packcreatortool.toolinterfaces.IAssetEditor;
import com.ri_extension_desktop.packcreatortool.toolinterfaces.IPanel;
import com.ri_extension_desktop.packcreatortool.toolinterfaces.IPanelCreatorTool;
import com.ri_extension_desktop.packcreatortool.toolinterfaces.IVariableEditor;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Panel implements AnimationEventListener, ExtensionIAPListener, IPanel {

    /**
     * Purchase lifecycle. beginPurchase starts a store purchase only from notStarted. updatePanel
     * consumes complete and failed and resets the state to notStarted.
     */
    public enum iapStates {
        inProgress,complete,failed,notStarted;
    }

    /**
     * Marker drawn over the editor's selected bone in positioning mode; loaded once in desktop
     * mode by the JSON constructor and disposed by releaseResources.
     */
    public static Bitmap boneDebugImage;

    /**
     * Absolute expiry timestamp in milliseconds; -1 turns the time check in isExpired off.
     */
    public long expireTimeMillis=-1;
    /**
     * -1 disables the check; otherwise the panel expires once ExtensionManager.launchCount is
     * strictly greater than this value.
     */
    public int maxLaunchCount =-1;
    /**
     * Relative expiry window counted from startTime. All three parts stay -1 when "expireDays" is
     * absent; when it is present, any part it omits becomes 0.
     */
    public int expireDays=-1;
    public int expireHours=-1;
    public int expireMinutes=-1;
    /**
     * First start time, saved under "startTime_"+id and restored by the constructor; -1 until
     * startPanel runs for the first time.
     */
    public long startTime = -1;

    /**
     * Position captured by moveToPreviousSpot just before the bone changes; updatePanel
     * interpolates from it towards getX/getY.
     */
    public Point lerpStart;
    /**
     * Interpolated position during a move. While this panel's animProgress is below 1, getX/getY
     * on its children return these values instead of their own.
     */
    public float currentX;
    public float currentY;
    /**
     * Shared by every panel: it is the step added to animProgress on each frame, so 0.05 gives a
     * move of about 20 frames. Both the JSON constructor and setShiftSpeed overwrite it.
     */
    public static float animSpeed = 0.05f;
    public static final Color normalTint = new Color(1,1,1,1);
    /**
     * Applied in desktop mode to every panel except the one selected in the creator tool.
     */
    public static final Color dimTint = new Color(1,1,1,0.7f);
    /**
     * 1 means no move is running; a value from 0 to 1 means a move is in progress. handleTouch
     * ignores touches until it reaches 1.
     */
    public float animProgress = 1.0f;
    /**
     * Set from the rewarded-ad callback, which may run outside the update loop; updatePanel
     * consumes it on its next pass.
     */
    public boolean enterPending=false;
    /**
     * Set by closePanel on non-root panels; the parent's updatePanel then detaches this child.
     */
    public boolean removeRequested=false;
    /**
     * Set when no asset JSON exists, so isLoaded still counts the panel as ready.
     */
    public boolean loadSkipped=false;
    /**
     * Hash of a click-triggered animation that is still playing. While it is non-zero,
     * isPendingAction reports busy and touches are swallowed; onAnimationComplete clears it.
     */
    public int idleAnim=0;
    /**
     * Hash of a start-type animation; onAnimationComplete clears it when that animation ends.
     */
    public int secondaryAnim=0;
    /**
     * Frames spent in inProgress, capped at maxInProgressFrames. Once 300 frames have passed, a
     * purchase in progress no longer counts as pending, so touches can reach the panel again.
     */
    public int inProgressFrames=0;
    public final int maxInProgressFrames = 300;
    public iapStates purchaseState = iapStates.notStarted;
    /**
     * Concurrent because loadProductPrice writes it from executor threads. Holds productId mapped
     * to "price@usdPrice" and productId+"_micros" mapped to the micros; resolveValue reads it by
     * variable name.
     */
    public static DictionaryKeyValueTypedConcurrent<String,String> priceCache;
    /**
     * In-memory inline variables written by applyVariableChange and resolveValue and read before
     * saved values.
     */
    public static DictionaryKeyValueTypedConcurrent<String,String> globalVariables;
    /**
     * Created by releaseResources; loadProductPrice submits its work here, so that method needs
     * the pool to exist.
     */
    public static ExecutorService executor;

    /**
     * Screen names on which this panel may show; matchesSpots compares against them. linkSpots
     * adds "all" when a start action has no spot condition.
     */
    public ArrayList<String> spotTags;
    public Panel parent;
    public String id;
    public String assetName;
    public Asset asset;
    public Action lastAnimAction;
    public GUIObject bitmapObject;
    public SpineSkeletonRI skeleton;
    public CollisionSpineRI collision;
    /**
     * The position currently in effect. applyPositionInfo replaces it with the shared entry from
     * positionBySpot, so edits made through it also change that stored entry.
     */
    public PanelPositionInfo positionInfo;
    /**
     * Keyed by screen name. "default" holds the JSON "position" and is the fallback for any spot
     * that has no entry.
     */
    public DictionaryKeyValue<String,PanelPositionInfo> positionBySpot;
    /**
     * Maps an action to animation-hash keys and their follow-up actions; onAnimationComplete reads
     * it for lastAnimAction.
     */
    public DictionaryKeyValue<Action,DictionaryKeyValue<Integer,ArrayList<Action>>> actionMap;
    /**
     * Actions tried with the watch-ad-complete type once enterPending is consumed, then cleared.
     */
    public ArrayList<Action> pendingActions;

    public Action[] triggerActions;
    public Action[] enterActions;
    public Action[] idleActions;
    public Action[] clickActions;
    public Action[] buyActions;
    public Action[] failedActions;
    public Action[] expireActions;
    /**
     * Set by startPurchase and cleared by purchaseProduct. When it is true, onPurchaseSuccess
     * consumes the store purchase.
     */
    public boolean purchasePending=false;

    /**
     * Children that are currently active; a child's isActive checks whether it is in its parent's
     * list. startPanel clears the list.
     */
    public ArrayList<Panel> observers;
    public ArrayList<Panel> children;
    /**
     * Extra asset JSON queued by queueChildJson and loaded by loadHierarchy before this panel's
     * own asset.
     */
    public ArrayList<JSONObject> pendingChildJson;
    /**
     * Editor mode. It suspends child removal and touch handling, syncs the animation to the editor
     * and draws the bone marker.
     */
    public boolean positioningMode;
    public IAssetEditor assetEditor;
    public boolean isSticker;
    /**
     * When true, isActive returns false whatever the parent's observers contain.
     */
    public boolean hidden;
    /**
     * At most one label per bone, since labels are keyed by bone.
     */
    public DictionaryKeyValue<BoneRI,Label> labels;
    /**
     * Panels whose start actions target this panel; inheritSpots copies their spot tags into this
     * one.
     */
    public ArrayList<Panel> dependentPanels;

    /**
     * Initialises only the shared static maps; every instance collection and action list stays
     * null.
     */
    public Panel()
    {
        if(priceCache==null)
        {
            priceCache= new DictionaryKeyValueTypedConcurrent<String, String>();
        }

        if(globalVariables==null)
        {
            globalVariables=new DictionaryKeyValueTypedConcurrent<String, String>();
        }
    }

    public Panel(JSONObject panelObj) throws JSONException {

        // Desktop mode only, and only while no marker image is held yet.
        if(boneDebugImage==null && PanelManager.desktopMode) boneDebugImage = new Bitmap("donotdelete/bone.png");

        spotTags = new ArrayList<String>();
        dependentPanels = new ArrayList<Panel>();
        // This is a static field, so building any panel resets the move speed for all panels.
        animSpeed = 0.05f;
        pendingChildJson = new ArrayList<JSONObject>();
        labels = new DictionaryKeyValue<BoneRI, Label>();
        id = panelObj.getString("id");
        // "NA" when the key is missing; loadHierarchy uses this name to find the asset JSON.
        assetName = panelObj.has("asset") ? panelObj.getString("asset") : "NA";

        positionInfo=new PanelPositionInfo();
        // Accepts coordinate or bone form; see parsePosition.
        if(panelObj.has("position"))
            parsePosition(panelObj.getString("position"),positionInfo);

        actionMap = new DictionaryKeyValue<Action,DictionaryKeyValue<Integer,ArrayList<Action>>>();
        pendingActions = new ArrayList<Action>();
        triggerActions = parseActionArray(panelObj,"triggerActions");
        enterActions = parseActionArray(panelObj,"enterActions");
        idleActions = parseActionArray(panelObj,"idleActions");
        clickActions = parseActionArray(panelObj,"clickActions");
        buyActions = parseActionArray(panelObj,"buyActions");
        // The JSON key is "failedPurchaseAction", in the singular.
        failedActions = parseActionArray(panelObj,"failedPurchaseAction");
        expireActions = parseActionArray(panelObj,"expireActions");

        observers=new ArrayList<Panel>();
        children=new ArrayList<Panel>();
        // Each child is built in full, including its own children, before setParent runs, so a
        // child constructor cannot reach its parent.
        if(panelObj.has("children")) {
            JSONArray jChildren = panelObj.getJSONArray("children");
            for (int i = 0; i < jChildren.length(); i++) {
                Panel p = new Panel(jChildren.getJSONObject(i));
                children.add(p);
                p.setParent(this);
            }
        }

        if(panelObj.has("expireTime"))
        {
            // The value is a JSON string holding milliseconds; any non-numeric text throws
            // NumberFormatException.
            expireTimeMillis = Long.parseLong(panelObj.getString("expireTime"));
        }

        if(panelObj.has("maximum_launch_count"))
        {
            maxLaunchCount = Integer.parseInt(panelObj.getString("maximum_launch_count"));
        }

        // Format "days=1|hours=2|mins=30" gives 1, 2 and 30, and a key left out becomes 0. A pair
        // without "=" throws ArrayIndexOutOfBoundsException.
        if(panelObj.has("expireDays"))
        {
            // Restoring the saved start keeps the relative window counting across restarts; "-1"
            // means the panel was never started.
            startTime = Long.parseLong(ExtensionGDX.getSavedValue("startTime_"+this.id, "-1"));
            DictionaryKeyValue<String,String> dict =new DictionaryKeyValue<String, String>();
            String[] pairs = panelObj.getString("expireDays").split("\\|");
            for(int i=0;i<pairs.length;i++) {
                String[] pairArr = pairs[i].split("=");
                dict.put(pairArr[0], pairArr[1]);
            }
            expireDays = Integer.parseInt(dict.getOrDefault("days","0"));
            expireHours = Integer.parseInt(dict.getOrDefault("hours","0"));
            expireMinutes = Integer.parseInt(dict.getOrDefault("mins","0"));
        }

        // Repeated here because releaseResources sets both maps to null, and the next panel built
        // has to recreate them.
        if(priceCache==null)
        {
            priceCache= new DictionaryKeyValueTypedConcurrent<String, String>();
        }

        if(globalVariables==null)
        {
            globalVariables=new DictionaryKeyValueTypedConcurrent<String, String>();
        }

        positionBySpot = new DictionaryKeyValue<String, PanelPositionInfo>();
        // Registered before the per-spot entries, so a "default" key in spotPositions overrides
        // the main position.
        positionBySpot.put("default",positionInfo);
        if(panelObj.has("spotPositions"))
        {
            JSONObject spotsJson = panelObj.getJSONObject("spotPositions");
            Iterator<String> it = spotsJson.keys();
            while(it.hasNext())
            {
                // The key is a screen name; its value uses the same position format as "position".
                String removeKey = it.next();
                PanelPositionInfo info = new PanelPositionInfo();
                parsePosition(spotsJson.getString(removeKey),info);
                positionBySpot.put(removeKey, info);
            }
        }

        if(panelObj.has("isSticker"))
        {
            isSticker = panelObj.getBoolean("isSticker");
        }

        Debug.log("Panel Init done.. "+this.id);
    }


    public final void setParent(Panel parent)
    {
        this.parent=parent;
    }

    /**
     * Registers this panel for animation callbacks on every action in each list; lists that are
     * null are skipped.
     */
    public void initActions()
    {
        initActionArray(triggerActions);
        initActionArray(enterActions);
        initActionArray(idleActions);
        initActionArray(buyActions);
        initActionArray(clickActions);
        initActionArray(expireActions);
        initActionArray(failedActions);
    }

    public final void initActionArray(Action[] actions)
    {
        if(actions == null ) return;
        for(int i=0;i<actions.length;i++)
        {
            actions[i].registerAnimCallbacks(this);
        }
    }

    /**
     * shutdownNow interrupts any running price lookups, and a new five-thread pool replaces the
     * old one, so executor is never null after this. The shared maps are set to null so that the
     * next Panel constructor recreates them empty.
     */
    public static void releaseResources()
    {
        if(executor!=null)
        {
            executor.shutdownNow();
            executor = null;
        }

        executor = Executors.newFixedThreadPool(5);
        priceCache=null;
        globalVariables = null;
        if(boneDebugImage != null)
            boneDebugImage.dispose();
    }

    /**
     * Start targets are looked up in PanelManager.panelsById, so this has to run after every panel
     * is registered there.
     */
    public void prepareActions()
    {
        linkActionTargets(triggerActions);
        linkActionTargets(enterActions);
        linkActionTargets(clickActions);
        linkActionTargets(idleActions);
        linkActionTargets(buyActions);
        linkActionTargets(failedActions);
        linkActionTargets(expireActions);

    }

    /**
     * For each action, collects spot names from conditions containing "spot" and links them to the
     * panel each "start" action starts. Example: condition "spot=menu|shop" with action
     * "start:offer2@onAnimComplete" strips the suffix, splits on ":" and gives offer2 the tags
     * menu and shop, with this panel registered as its dependent.
     */
    public final void linkActionTargets(Action[] targets)
    {
        if(targets==null) return;
        for(int i=0;i<targets.length;i++) {
            String spot = "";
            Action target=targets[i];
            ArrayList<String> activeSpots= new ArrayList<String>();
            for (String condition : target.conditions) {
                if (condition.contains("spot")) {
                    // Takes the text after the first "=" and splits it on "|"; a spot condition
                    // without "=" throws.
                    String[] spottedArray =condition.split("=")[1].split("\\|");
                    for(int j=0;j<spottedArray.length;j++)
                    {
                        activeSpots.add(spottedArray[j]);
                    }
                }
            }

            for (int a = 0; a < target.actions.length; a++) {
                for (int b = 0; b < target.actions[a].length; b++) {
                    String action = target.actions[a][b];
                    if(action.contains("@onAnimComplete"))
                        action = action.replace("@onAnimComplete","");
                    if(action.contains("@onWatchAdComplete"))
                        action = action.replace("@onWatchAdComplete","");

                    String[] parts = action.split(":");
                    action = parts[0];
                    if(parts.length>1)     spot = parts[1];
                    else spot = "";

                    if (action.equals("start")) {

                        // A bare "start" tags this panel itself.
                        if (spot.equals(""))
                        {
                           linkSpots(activeSpots,this);
                        }
                        else {
                            // The target id has to be registered already, because the result is
                            // dereferenced directly.
                            Panel trigger = PanelManager.panelsById.get(spot);
                            trigger.addDependent(this); //here, we add this panel as a dependent.
                            linkSpots(activeSpots,trigger);
                        }
                    }
                }
            }
        }
    }

    public final void linkSpots(ArrayList<String> targetSpots,Panel trigger)
    {
        // An empty spot list on a self-start marks the panel as shown everywhere, at most once.
        // When the trigger is another panel, an empty list adds nothing.
        if(targetSpots.size()==0 && !spotTags.contains("all") && trigger.equals(this))
        {
            trigger.spotTags.add("all");
            return;
        }

        for(int t=0;t<targetSpots.size();t++)
        {
            String s = targetSpots.get(t);
            if(!trigger.spotTags.contains(s))
            {
                trigger.spotTags.add(s);
            }
        }
    }

    /**
     * Ignores duplicates, so a panel named by several start actions is listed once.
     */
    public final void addDependent(Panel child)
    {
        if(dependentPanels.contains(child))
        {
            return;
        }

        dependentPanels.add(child);
    }

    /**
     * An empty value restores 0.05; any other value must parse as a float and changes the speed
     * for every panel. It then moves each active child of the root that comes after the first
     * finished child back by one bone slot.
     */
    public void setShiftSpeed(String val)
    {
        if(val.equals("")){
            animSpeed=0.05f;
        }else {
            animSpeed = Float.parseFloat(val);
        }

        if(parent==null)
        {
            ExtensionGDX.gameInterface.showDialog("Error","Parent is null, and trying to shift",true,new DialogBoxButtonInfo("Ok"));
            return;
        }

        Panel root = getRootPanel();
        // findFinishedChildIndex returns 0 both when child 0 is finished and when no child is, so
        // the loop starts at index 1 either way.
        int earliestActivePanel = root.findFinishedChildIndex() + 1;
        for(int i=earliestActivePanel;i<root.children.size();i++)
        {
            if(root.children.get(i).isActive())
            root.children.get(i).moveToPreviousSpot();
        }
    }

    /**
     * Expects a numeric bone name and decrements it but never below 1, so "3" becomes "2" and "1"
     * stays "1". Capturing lerpStart before swapping the bone, then setting animProgress to 0,
     * makes updatePanel glide from the old spot to the new one. If parsing fails, the exception is
     * printed and nothing changes.
     */
    public final void moveToPreviousSpot()
    {
        try {
            int indexOfBone = Integer.parseInt(positionInfo.boneName);
            if(indexOfBone>1)
                indexOfBone-=1;

            positionInfo.boneName =""+indexOfBone;
            lerpStart=new Point(getX(),getY());
            positionInfo.bone = parent.skeleton.skeleton.findBone(positionInfo.boneName);
            animProgress=0;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first active child flagged for removal, or 0 when there is none.
     */
    public  int findFinishedChildIndex()
    {
        for(int i=0;i<children.size();i++)
        {
            if(children.get(i).isActive() && children.get(i).removeRequested)
                return i;
        }

        return 0;
    }

    /**
     * In desktop mode a "dateMillis" editor variable overrides the clock so expiry can be tested.
     * Values that fail to parse are ignored and the system time is used.
     */
    public final long getCurrentTime()//If in desktop mode, try to see if you can override current time.
    {
        long dateMillis = System.currentTimeMillis();
        if(PanelManager.desktopMode && PanelCreatorTool.instance!=null)
        {
            IVariableEditor variableEditor= RIExtensionsDesktopInit.panelCreatorTool.getVariableEditor();
            try {
                if (variableEditor.getVariables().get("dateMillis") != null) {
                    dateMillis = Long.parseLong((String) variableEditor.getVariables().get("dateMillis"));
                }
            }catch(Exception e)
            {

            }
        }

        return dateMillis;
    }

    /**
     * Only recurses through the subtree; in this class no node does anything else here.
     */
    public void activateChildren()
    {
        for(int i=0;i<children.size();i++)
        {
            children.get(i).activateChildren();
        }
    }

    public final void resetAnimIndexes()
    {
        secondaryAnim=0;
        idleAnim=0;
    }

    /**
     * Resets animation indexes on this panel and its direct children only. Clearing observers
     * leaves every child inactive until it is added again. An expired panel stops after that.
     */
    public void startPanel()
    {
        resetAnimIndexes();
        for(int i=0;i<children.size();i++)
        {
            children.get(i).resetAnimIndexes();
        }

        observers.clear();
        if(!isExpired()) //nope, active
        {
            // The spot's position has to be chosen before resolveBonePositions, because the bone
            // lookup uses the chosen entry's boneName.
            applyPositionInfo();
            resolveBonePositions();
            updateSkeletonPosition();

            // Only the first start is recorded and saved, so restarting does not reset the expiry
            // window.
            if(startTime==-1){
                ExtensionGDX.saveValue("startTime_"+this.id,""+System.currentTimeMillis());
                startTime = System.currentTimeMillis();
            }

            runEnterActions();
            PanelManager.addToMainPanels(this);
        }
    }

    public void deactivate()
    {
        resetAnimIndexes();
        // Hands the panel to PanelManager.queuePanelToAdd after its animation state is cleared.
        PanelManager.queuePanelToAdd(this);
    }

    public void setHidden(boolean value)
    {
        hidden=value;
    }

    /**
     * True if this panel or any descendant is busy with a purchase or a click animation;
     * handleTouch uses it to swallow touches.
     */
    public boolean hasPendingWork()
    {
        for(int i=0;i<children.size();i++)
        {
             if(children.get(i).hasPendingWork()){
                 return true;
             }
        }

        return isPendingAction();
    }

    /**
     * Applies edge anchoring along the screen's longer axis. In landscape only x shifts; when
     * height is equal to or greater than width, only y shifts.
     */
    public final void updateSkeletonPosition()
    {
        if(skeleton!=null)
        {
            float x = getX();
            float y = getY();

            if(positionInfo.edgeAnchored )
            {
                if(ExtensionGDX.getScreenWidth()>ExtensionGDX.getScreenHeight()) {
                    x = offsetForScreenEdge(positionInfo.position.x, ExtensionGDX.getScreenWidth(), x);
                }else
                {
                    y = offsetForScreenEdge(positionInfo.position.y, ExtensionGDX.getScreenHeight(), y);
                }
            }

            skeleton.skeleton.setPosition(x,y);
        }
    }

    /**
     * Shifts inward by the platform edge offset. Example: screen width 1920 and value 1500, which
     * is above 960, so the offset is subtracted; a value at exactly half counts as the left or
     * bottom side and the offset is added.
     */
    public final float offsetForScreenEdge(float currentVal,int screenSize,float curPos)
    {
        float newPos=0.0f;
        if(currentVal>(screenSize/2f))
        {//Right anchored..
            newPos=curPos-ExtensionGDX.getScreenEdgeOffset();
        }else {//Left Anchored..
            newPos=curPos+ExtensionGDX.getScreenEdgeOffset();
        }
        return newPos;
    }

    /**
     * Picks the position entry for the current screen name, falling back to "default", and does
     * the same for every descendant.
     */
    public final void applyPositionInfo()
    {
        String currentSpotId = Conditions.getScreenName(PanelManager.getCurrentSpot());
        PanelPositionInfo childInfo = positionBySpot.get(currentSpotId);
        if(childInfo!=null)
        {
            positionInfo=childInfo;
        }else {
            positionInfo = positionBySpot.get("default");
        }

        for(int i=0;i<children.size();i++)
        {
            children.get(i).applyPositionInfo();
        }


    }


    /**
     * A bone name needs a parent, since parent is dereferenced. If the parent has no skeleton yet,
     * bone keeps its previous value, and onAssetLoaded calls this again once the skeleton exists.
     */
    public final void resolveBonePositions()
    {
        if(positionInfo.boneName!=null)
        {
            if(parent.skeleton!=null) {
                positionInfo.bone = parent.skeleton.skeleton.findBone(positionInfo.boneName);
            }
        }

        for(int i=0;i<children.size();i++)
        {
            children.get(i).resolveBonePositions();
        }
    }

    /**
     * True when this panel has an asset or skipped loading and every descendant, checked
     * recursively, is loaded too.
     */
    public final boolean isLoaded()
    {
        if(asset==null && !loadSkipped) {
            return false;
        }
        else {
            for (int i = 0; i < children.size(); i++) {
                if (!children.get(i).isLoaded())
                    return false;
            }
        }

        return true;
    }

    public boolean isInProgress()
    {
        return purchaseState==iapStates.inProgress;
    }

    /**
     * Inactive panels are never busy. A purchase counts as busy only for its first 300 frames; a
     * click animation counts until it completes.
     */
    public final boolean isPendingAction() {
        if(!isActive()) return false;

        if(isInProgress() && inProgressFrames < maxInProgressFrames)
            return true;

        else if(idleAnim != 0) //Other way - anim blocking touch.
        {
            //It means an animation is in progress.
            return true;
        }
        return false;
    }

    /**
     * Static lookup used by getVariableValue. The order is currentSpot, then "str_" keys (saved
     * value, then Storage), then launchCount under game preferences, then the native value unless
     * it is "NA", then inline variables, then saved values.
     */
    public static String lookupValue(String valName,String defVal)
    {
        if(valName.equals("currentSpot")) {
            return Conditions.getScreenName(PanelManager.getCurrentSpot());
        }

        if(valName.startsWith("str_"))
        {
            // replace strips every occurrence of "str_", not only the prefix.
            String key =valName.replace("str_","");

            String valToLook = ExtensionGDX.getSavedValue(key,null);
            if(valToLook==null)
            {
                valToLook = Storage.getString(key,defVal);

                if(valToLook == null) return defVal;
                return valToLook;
            }
            return valToLook;
        }

        if(valName.equals("launchCount") && PlatformService.usesGamePreferences()) return ExtensionGDX.getSavedValue(valName,"0");

        String nativeValue = ExtensionGDX.gameInterface.getNativeValue(valName);
        if(!nativeValue.equals("NA")) return nativeValue;

        if(globalVariables.containsKey(valName))
            return globalVariables.getOrDefault(valName,defVal);//Return value from inline variables.

        return ExtensionGDX.getSavedValue(valName,defVal);
    }

    /**
     * Resolves a variable name to text. In desktop mode a non-empty editor value wins. Then come
     * the computed names (countdowns, animation, random, current spot), storage keys, launchCount,
     * the price cache, native values and inline variables, and finally saved values.
     */
    public String resolveValue(String variable,String defaultVal)
    {
        //Check if debug value for this variable is available
        if(PanelManager.desktopMode && PanelCreatorTool.instance!=null) {
            IVariableEditor variableEditor= RIExtensionsDesktopInit.panelCreatorTool.getVariableEditor();
            DictionaryKeyValueTyped dictionaryTyped = new DictionaryKeyValueTyped(variableEditor.getVariables());

            String tempVar=variable.replace("str_","");
            if(dictionaryTyped.containsKey(tempVar) && !dictionaryTyped.get(tempVar).equals(""))
            {
                return (String) dictionaryTyped.getOrDefault(tempVar,defaultVal);
            }
        }

        // Example: 90,061,000 ms left formats as "1d 1h".
        if(variable.equals("expireTime")) return formatDuration(expireTimeMillis- getCurrentTime());

        if(variable.equals("expireDays")) {
            long millis;
            millis = startTime + TimeUnit.DAYS.toMillis(expireDays)
                    + TimeUnit.HOURS.toMillis(expireHours)
                    + TimeUnit.MINUTES.toMillis(expireMinutes);
            return formatDuration(millis - getCurrentTime());
        }

        // Any name starting with "anim" returns the current animation id as text; a skeleton has
        // to exist.
        if(variable.startsWith("anim")) return ""+skeleton.getCurrentAnimation();

        if(variable.equals("random")) return ""+PlatformService.getRandom(1,101);
        if(variable.equals("currentSpot")) { return Conditions.getScreenName(PanelManager.getCurrentSpot());}

        if(variable.startsWith("str_"))
        {
            String key =variable.replace("str_","");

            String valToLook = ExtensionGDX.getSavedValue(key,null);
            if(valToLook==null)
            {
                valToLook = Storage.getString(key,defaultVal);

                if(valToLook == null) return defaultVal;
                return valToLook;
            }
            return valToLook;
        }

        if(variable.equals("launchCount"))
        {
            if (PlatformService.usesGamePreferences()) return ExtensionGDX.getSavedValue(variable,"0");
            variable = "launchCount";
            return Storage.getString(variable,"0");
        }

        // Filled asynchronously by loadProductPrice, so a price may be absent until its lookup
        // finishes.
        if(priceCache.containsKey(variable)){
            return priceCache.get(variable);
        }

        String nativeValue = ExtensionGDX.gameInterface.getNativeValue(variable);
        if(nativeValue!=null && !nativeValue.equals("NA")) return nativeValue;

        if(globalVariables.containsKey(variable))
            return globalVariables.getOrDefault(variable,defaultVal);//Return value from inline variables.

        // A saved value is copied into globalVariables unless the default is "not_set" or blank.
        // After that, later reads return the copy from the globalVariables branch above, not the
        // saved value.
        String val = ExtensionGDX.getSavedValue(variable,defaultVal);

        if(!defaultVal.equals("not_set") && !defaultVal.replace(" ","").equals(""))
        {
            globalVariables.put(variable, val);
        }
        return val;
    }

    /**
     * The argument is used as the variable name and passed to lookupValue with "not_set" as its
     * default.
     */
    @Override
    public String getVariableValue(String defaultVal)
    {
        String valToLook = lookupValue(defaultVal,"not_set");

        return valToLook;
    }

    /**
     * Runs once per frame for an active panel. The order matters: a finished or failed purchase
     * runs its actions and ends this frame early, and so does expiry. Otherwise it handles a
     * pending ad unlock, idle actions, the position glide and scaling, labels, and finally the
     * children.
     */
    public void updatePanel()
    {
        if(!isActive()){
            return;
        }
        if(isInProgress()){
            inProgressFrames++;
            if(inProgressFrames>maxInProgressFrames)
            {
                inProgressFrames=maxInProgressFrames;
            }
        }else{
            inProgressFrames=0;
        }
        // Returning here skips idle actions, movement and child updates for this one frame.
        if(purchaseState==iapStates.complete)
        {
            System.out.println("IAP>> complete "+this.id);
            purchaseState = iapStates.notStarted;
            runBuyActions();
            return;
        }

        else if(purchaseState==iapStates.failed){

            purchaseState = iapStates.notStarted;
            runFailedActions();
            return;
        }

        // updatePanel keeps calling this while the panel stays active and expired; the saved flag
        // in runExpireActions makes its actions run only once.
        if(isExpired()){
            closePanel("");
            runExpireActions();
            return;
        }

        if(enterPending){
            enterPending=false;

            int e=0;
            // Tries the queued actions in order until one triggers, then drops the rest.
            while(e<pendingActions.size() && !pendingActions.get(e).tryTrigger(this,Action.watchAdCompleteType))
            {
                e++;
            }

            pendingActions.clear();

            // Buy actions run after an ad unlock too, so watching an ad has the same effect as a
            // purchase.
            runBuyActions();

        }

        //Run idle actions.
        runIdleActions();

        //Update positioning..
        if(skeleton!=null) {
            // With the default step of 0.05, the glide takes about 20 frames. animProgress can go
            // past 1; the else branch then sets it to exactly 1 and places the skeleton at its
            // final position.
            if(animProgress<1){
                currentX = GameManagerUtility.lerp(lerpStart.posX, getX(), animProgress);
                currentY = GameManagerUtility.lerp(lerpStart.posY, getY(), animProgress);
                float x = currentX;
                float y = currentY;
                skeleton.skeleton.setPosition(x, y);

                animProgress+=animSpeed;
            }
            else
            {
                // In positioning mode animProgress is left alone and the animation follows the
                // editor's selection.
                if(positioningMode)
                {
                    if(assetEditor !=null &&
                            skeleton.getCurrentAnimation()!=assetEditor.getSelectedAnimation())
                    {
                        skeleton.skeleton.setToSetupPose();
                        skeleton.setAnimation(assetEditor.getSelectedAnimation(),true);
                    }
                }else {
                    animProgress = 1.0f;
                    updateSkeletonPosition();
                }
            }
            // The root scale is the attached bone's scale times the asset scale; for example 0.5 ×
            // 2 gives 1.0. A panel without a bone uses 1.
            skeleton.skeleton.getRootBone().setScale((positionInfo.bone==null ? 1:positionInfo.bone.getScale())*asset.scale);
            skeleton.update();
            collision.update();
        }else if(bitmapObject!=null)
        {
            bitmapObject.setScale(asset.scale);
            bitmapObject.update();
        }

        Object[] labelKeys = labels.getAllKeys();
        for(int t=0;t<labelKeys.length;t++){
            BoneRI bone = (BoneRI)labelKeys[t];
            labels.get(bone).update();
        }

        // A child flagged for removal is detached with its own child list cleared, and i-- keeps
        // the next child from being skipped. Removal waits while positioning mode is on.
        if(!positioningMode) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).removeRequested) {
                    children.get(i).children.clear();
                    children.remove(i);
                    i--;
                } else {
                    children.get(i).updatePanel();
                }
            }
        }

    }

    /**
     * Stops at the first click action that accepts the bone name and returns true; returns false
     * when there are none.
     */
    public boolean runClickActions(String boneName)
    {
        if(clickActions!=null) {
            for (int i = 0; i < clickActions.length; i++) {
                if(clickActions[i].executeOnClick(this, boneName))
                    return true;
            }
        }

        return false;
    }

    /**
     * The first enter action that triggers stops the loop. Idle actions run at once only when
     * there are no enter actions at all, not when none of them triggered.
     */
    public void runEnterActions()
    {
        if(enterActions!=null) {
            for (int i = 0; i < enterActions.length; i++) {
                if (enterActions[i].tryTrigger(this,Action.startType)) {
                    break;
                }
            }
        }

        if(enterActions==null) {
            runIdleActions();
        }
    }

    /**
     * The flag saved under "expired_"+id limits each panel's expire actions to a single run,
     * across sessions. Each child uses its own flag.
     */
    public void runExpireActions()
    {
        if(Boolean.parseBoolean(ExtensionGDX.getSavedValue("expired_"+this.id,"false"))) return;
        ExtensionGDX.saveValue("expired_"+this.id,"true");
        if(expireActions!=null) {
            for (int i = 0; i < expireActions.length; i++) {
                if (expireActions[i].tryTrigger(this,Action.expireType)) {
                    break;
                }
            }
        }

        for(int i=0;i<children.size();i++)
        {
            children.get(i).runExpireActions();
        }
    }

    /**
     * Runs on every update; the first idle action that triggers ends the pass.
     */
    public void runIdleActions()
    {
        if(idleActions!=null) {
            for (int i = 0; i < idleActions.length; i++) {
                if (idleActions[i].tryTrigger(this, Action.idleType)) {
                    break;
                }
            }
        }
    }

    /**
     * Failed-purchase actions trigger with the same exit type as buy actions.
     */
    public final void runFailedActions(){
        if(failedActions!=null) {
            for (int i = 0; i < failedActions.length; i++) {
                if (failedActions[i].tryTrigger(this,Action.exitType)) {
                    break;
                }
            }
        }
    }

    /**
     * Recurses into the children, and every panel in the subtree calls onItemPurchased, so one
     * purchase sends as many notifications as there are panels. Exceptions from that call are
     * printed and swallowed.
     */
    public void runBuyActions(){
        if(buyActions!=null) {
            for (int i = 0; i < buyActions.length; i++) {
                if (buyActions[i].tryTrigger(this,Action.exitType)) {
                    break;
                }
            }
        }

        for(int i=0;i<children.size();i++)
        {
            children.get(i).runBuyActions();
        }
        try {
            ExtensionGDX.gameInterface.onItemPurchased();
        }catch(Exception e)
        {e.printStackTrace();}
    }

    /**
     * Checks every child, recursively through isLoaded; this panel's own asset is not part of the
     * check.
     */
    public final boolean areChildrenLoaded()
    {
        for(int i=0;i<children.size();i++)
        {
            if(!children.get(i).isLoaded())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Loads depth-first: children first, found by their asset name, then queued extra JSON, then
     * this panel's own asset. Children come first because the root's onAssetLoaded reports ready
     * only when areChildrenLoaded is true.
     */
    public void loadHierarchy(JSONObject assetObj) throws JSONException {

        for (int i = 0; i < children.size(); i++) {
            children.get(i).loadHierarchy((JSONObject) PanelManager.assetJsonById.get(children.get(i).assetName));
        }

        for(int i=0;i<pendingChildJson.size();i++)
        {
            loadAsset(pendingChildJson.get(i));
        }

        loadAsset(assetObj);
    }

    /**
     * A null JSON marks loading as skipped and reports the panel ready at once. Assets are shared
     * by id across panels, so a cached one is reused. A failed load throws IllegalStateException
     * without calling onAssetLoaded.
     */
    public final void loadAsset(JSONObject assetObj) throws JSONException {
        if(assetObj==null)
        {
            loadSkipped=true;
            PanelManager.onPanelReady(this);
            return;
        }

        log("<<Panel>> Loading "+id);
        Asset loadedAsset = PanelManager.getAsset(assetObj.getString("id"));
        if(loadedAsset==null) {
            loadedAsset = new Asset(assetObj,this);
            loadedAsset.load();

            if(loadedAsset.loaded)
            {
                log("<<Panel>> Loaded"+id);
                onAssetLoaded(loadedAsset);
            }
        }else {
            log("<<Panel>> Loaded from cache"+id);
            onAssetLoaded(loadedAsset); //Go through the asset set up by any other panel.
        }

        if(!loadedAsset.loaded)
        {
            throw new IllegalStateException("Asset Loading Failed..");
        }
    }



    /**
     * Prefixes each message with this panel's id and writes it to standard output.
     */
    public final void log(String msg){

        System.out.println("Panel_"+id+": "+msg);

    }

    /**
     * Every loaded asset is registered. Only the asset named by assetName becomes this panel's
     * visual, as a skeleton with collision or as a bitmap. Font assets are also cached by id so
     * addLabel can find them.
     */
    public void onAssetLoaded(Asset loadedAsset)
    {
        PanelManager.registerAsset(loadedAsset,this);

        if(loadedAsset.id.equals(assetName)) {
            asset=loadedAsset;

            if(asset.type.equals("skeleton")) {
                skeleton = new SpineSkeletonRI(this,loadedAsset.skeletonData);
                collision = new CollisionSpineRI(skeleton.skeleton);
            }
            else if(asset.type.equals("bitmap"))
            {
                bitmapObject= GUIObject.create(-1, getX(),getY(),asset.bitmap);
            }

            // The skeleton now exists, so children attached to its bones can resolve them.
            for(int i=0;i<children.size();i++)
            {
                children.get(i).resolveBonePositions();
            }

            // Only the root reports readiness, and only once all of its children are loaded.
            if(parent==null)
            {
                Debug.log("loaded");
                if(areChildrenLoaded())//all children ready.
                    PanelManager.onPanelReady(this);

            }
        }

        if(loadedAsset.type.equals("font"))
            PanelManager.keyValueCache.put(loadedAsset.id,loadedAsset);
    }

    /**
     * A bone-attached panel sits at the bone's world position plus its offset; a free panel sits
     * at its own position. While the parent is gliding, both kinds return the parent's
     * interpolated x without any offset.
     */
    public float getX() {
        if (positionInfo.bone != null) {//if we are attached to a bone
            if (parent != null) {//but our bone belongs to a parent..
                if (parent.animProgress < 1.0f) {//the parent is animating, so lerp..
                    return parent.currentX;
                }//Therefore, match that lerped position.
            }

            //Otherwise...Look up bone pos + local pos diff.
            return positionInfo.bone.getWorldX() + positionInfo.offset.x;
        } else {//Attach to global panel pos.
            if (parent != null && parent.animProgress<1.0f) {
                //if you are freestanding (inactive),
                //but the parent is animating, then you too are animating, just not doing anything.
                return parent.currentX;
            }
            //Otherwise, there is nothing going on with this panel, return own.
            return positionInfo.position.x;
        }
    }

    /**
     * Mirrors getX. The two bone branches return the same value when there is no parent.
     */
    public float getY() {
        if (positionInfo.bone != null) {//if we are attached to a bone
            if (parent != null){
                if(parent.animProgress<1.0f){
                    return parent.currentY;
                }

                return positionInfo.bone.getWorldY() + positionInfo.offset.y;
            }
            return positionInfo.bone.getWorldY() + positionInfo.offset.y;
        } else {//attach to global panel pos.
            if (parent != null && parent.animProgress<1.0f) {
                return parent.currentY;
            }
            return positionInfo.position.y;
        }
    }

    /**
     * A string containing "," but not "bone" is a coordinate, such as "120,340" or "120,340:true",
     * where the last part sets edge anchoring. Anything else is split on ":" as
     * name:bone[:dx,dy:anchored]; for example "bone:3:10,-5:false" gives bone "3" and offset
     * (10,-5). The offset is set only when a third part exists, and then a fourth is required.
     */
    public final void parsePosition(String state,PanelPositionInfo posInfo){
        if(state.contains(",") && !state.contains("bone")) {
            if(state.contains(":"))
            {
                String[] substate= state.split(":");
                if(substate.length>1)
                {
                    state=substate[0];
                    posInfo.edgeAnchored=Boolean.parseBoolean(substate[1]);
                }
            }

            String[] pos = state.split(",");
            posInfo.position = new Point(Float.parseFloat(pos[0]),Float.parseFloat(pos[1]));
        }else{
            String[] pos = state.split(":");
            if(pos.length>2){
                String[] offset= pos[2].split(",");
                posInfo.offset = new Point(Float.parseFloat(offset[0]),Float.parseFloat(offset[1]));  // Offsets
                posInfo.edgeAnchored = Boolean.parseBoolean(pos[3]);
            }
            posInfo.boneName=pos[1]; //attach to which bone.
        }
    }

    /**
     * Children are drawn after this panel, so they appear on top of it. In positioning mode, the
     * marker is centred on the editor's selected bone and the collision shapes are outlined.
     */
    public void draw(PolygonSpriteBatch polygonSpriteBatch)
    {
        if(!isActive())
        {
            return;
        }
        if(skeleton!=null) {
            SpineSkeletonRI.draw(polygonSpriteBatch,skeleton.skeleton);
            if (positioningMode)
            {
                String boneName = assetEditor.getSelectedBoneName();
                BoneRI bone = skeleton.skeleton.findBone(boneName);
                Bitmap.drawBitmap(polygonSpriteBatch, boneDebugImage, (int) bone.getWorldX()-boneDebugImage.getWidth()/2, (int) bone.getWorldY()- boneDebugImage.getHeight()/2);
                collision.paint(polygonSpriteBatch,Point.ZERO);
            } else {
                // In desktop mode with the creator tool open, panels other than the selected one
                // are dimmed. With nothing selected, the tint is left unchanged. The tint is set
                // after the skeleton has been drawn, so it shows from the next draw onward.
                if(PanelManager.desktopMode)
                {
                    PanelCreatorTool creatorTool = PanelCreatorTool.instance;
                    if (creatorTool != null) {
                        IPanel selectedPanel = creatorTool.selectedPanel;
                        if (selectedPanel != null) {
                            if (!selectedPanel.equals(this)) {
                                skeleton.skeleton.setColor(dimTint);
                            } else {
                                skeleton.skeleton.setColor(normalTint);
                            }
                        }
                    } else {
                        skeleton.skeleton.setColor(normalTint);
                    }
                }else {
                    skeleton.skeleton.setColor(normalTint);
                }
            }
        }

        // The bitmap is positioned on every draw, using the same edge anchoring as
        // updateSkeletonPosition.
        if(bitmapObject!=null)
        {
            float x = getX();
            float y = getY();
            if(positionInfo.edgeAnchored )
            {
                if(ExtensionGDX.getScreenWidth()>ExtensionGDX.getScreenHeight()) {
                    x = offsetForScreenEdge(positionInfo.position.x, ExtensionGDX.getScreenWidth(), x);
                }else
                {
                    y = offsetForScreenEdge(positionInfo.position.y, ExtensionGDX.getScreenHeight(), y);
                }
            }

            bitmapObject.setPosition(x,y);
            bitmapObject.paint(polygonSpriteBatch);
        }

        Object[] labelKeys = labels.getAllKeys();

        for(int t=0;t<labelKeys.length;t++){

            BoneRI bone = (BoneRI)labelKeys[t];
            labels.get(bone).paint(polygonSpriteBatch);
        }

        for(int i=0;i<children.size();i++)
        {
            children.get(i).draw(polygonSpriteBatch);
        }


    }

    /**
     * Draws text at the panel's anchored position. Offsets are signed integer strings: "+15" moves
     * right by 15 and "-20" moves left by 20. Strings with no sign are ignored, and null skips
     * that axis.
     */
    public void drawText(GameFont font, String text, int width, String offsetX, String offsetY, float scale, float alpha, int lineSpacing)
    {
        float x = getX();
        float y = getY();
        if(positionInfo.edgeAnchored )
        {
            if(ExtensionGDX.getScreenWidth()>ExtensionGDX.getScreenHeight()) {
                x = offsetForScreenEdge(positionInfo.position.x, ExtensionGDX.getScreenWidth(), x);
            }else
            {
                y = offsetForScreenEdge(positionInfo.position.y, ExtensionGDX.getScreenHeight(), y);
            }
        }

        //Offsets are given as "-n" or "+n", relative to the panel position.
        if(offsetX!=null)
        {
            if(offsetX.contains("-")) {
                x -= Integer.parseInt(offsetX.split("-")[1]);
            }else if(offsetX.contains("+")) {
                x += Integer.parseInt(offsetX.split("\\+")[1]);
            }
        }

        if(offsetY!=null)
        {
            if(offsetY.contains("-")) {
                y -= Integer.parseInt(offsetY.split("-")[1]);
            }else if(offsetY.contains("+")) {
                y += Integer.parseInt(offsetY.split("\\+")[1]);
            }
        }

        PanelManager.drawText(font, text, width, x, y, scale, alpha, lineSpacing);
    }

    /**
     * Takes effect only if it runs before loadHierarchy, which loads the queue.
     */
    public void queueChildJson(JSONObject dic)
    {
        pendingChildJson.add(dic);
    }

    /**
     * Splits "a=1|b=2" into typed pairs. Entries without "=" are skipped, and only the text
     * between the first and second "=" is kept as the value.
     */
    public void setTypedVariables(String data)
    {
        DictionaryKeyValueTyped dictionary = new DictionaryKeyValueTyped();
        String[] vars = data.split("\\|");
        for(int i=0;i<vars.length;i++)
        {
            String[] kv=vars[i].split("=");
            if(kv.length>1) {
                dictionary.put(kv[0], kv[1]);
            }
        }

        PanelManager.getInstance().applyDynamicConfig(dictionary);
    }

    /**
     * "panelId@config" forwards the config to that panel; an unknown id is ignored. The config is
     * "bone=text|key=value…", for example "title=Hello|asset=font1|width=300". That puts "Hello"
     * on bone "title" in font1, 300 wide, with spacing 10 and scale 1. Every token needs "=", and
     * this panel needs a skeleton.
     */
    public void addLabel(String labelConfig) {
        if(labelConfig.contains("@"))
        {
            String[] splitterTokens = labelConfig.split("@");
            String targetPanel = splitterTokens[0];
            String config = splitterTokens[1];
            Panel trigger = PanelManager.panelsById.get(targetPanel);
            if(trigger!=null) {
                trigger.addLabel(config);
            }
            return;
        }

        String[] tokens = labelConfig.split("\\|");
        DictionaryKeyValue<String,String> dictionary = new DictionaryKeyValue<String, String>();
        String boneName = tokens[0];
        for(int i=0;i<tokens.length;i++)
        {
            String[] kv=tokens[i].split("=");
            dictionary.put(kv[0], kv[1]);
        }

        GameFont assetVar=null;
        if(dictionary.containsKey("asset")) {
            String assetName = dictionary.get("asset");
            // The font has to be cached already, which onAssetLoaded does for font assets.
            Asset asset = PanelManager.keyValueCache.get(assetName);
            assetVar = asset.font;
        }
        String labelName = boneName.split("=")[0];
        String labelText = boneName.split("=")[1];
        int width = Integer.parseInt(dictionary.getOrDefault("width","200"));
        int vSpacing = Integer.parseInt(dictionary.getOrDefault("verticalLineSpacing","10"));
        float scale = Float.parseFloat(dictionary.getOrDefault("scale","1f"));
        BoneRI bone = skeleton.skeleton.findBone(labelName);
        Label l = new Label(assetVar,this,labelText,bone,width,vSpacing,scale);

        labels.put(bone,l);

    }

    /**
     * The callback only sets enterPending; the unlock itself runs on the next updatePanel.
     */
    public void watchAdToUnlock() {

        ExtensionGDX.showRewardedVideo(new CustomAdEventListener() {
            @Override
            public void onAdComplete() {
                enterPending=true;
            }
        }, "dynamicIAPWatchAD");

    }

    /**
     * Marks the root panel as pending with PanelManager before showing the dialog.
     */
    public void showNotice(String data){

        PanelManager.setPendingPanel(getRootPanel());
        ExtensionGDX.gameInterface.showDialog("Notice", data,true, new DialogBoxButtonInfo("Ok"));
    }

    /**
     * Format "id|…;id|…". Only the text before each "|" is used, and each of those panel ids is
     * released through PanelManager.releaseRemoteAsset.
     */
    public void removePanels(String data)
    {
        String[] removers = data.split(";");
        for(int i=0;i<removers.length;i++)
        {
            String panelId = removers[i].split("\\|")[0];
            PanelManager.releaseRemoteAsset(panelId);
        }
    }

    /**
     * Format "key|value;key|value". An entry without a value throws inside the try; it is printed
     * and skipped, and the other entries are still saved.
     */
    public void saveDictionary(String dictionaryEntry)
    {
        String[] params =dictionaryEntry.split(";");
        DictionaryKeyValue<String,String> dictionary = new DictionaryKeyValue<String, String>();
        for(int i=0;i<params.length;i++)
        {
            try {
                String[] param = params[i].split("\\|");
                dictionary.put(param[0], param[1]);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        ExtensionGDX.gameInterface.saveValues(dictionary.map);
    }

    /**
     * Same format and error handling as saveDictionary, but saved through savePersistentValues.
     */
    public void saveDictionaryPersistent(String dictionaryEntry)
    {
        String[] params =dictionaryEntry.split(";");
        DictionaryKeyValue<String,String> dictionary = new DictionaryKeyValue<String, String>();
        for(int i=0;i<params.length;i++)
        {
            try {
                String[] param = params[i].split("\\|");
                dictionary.put(param[0], param[1]);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        ExtensionGDX.gameInterface.savePersistentValues(dictionary.map);
    }

    /**
     * Strips "#", then applies "+=", "-=" or "=" to an in-memory inline variable; the result goes
     * only to globalVariables. Example: "coins+=5" with coins at 10 stores "15". Operands of "+="
     * and "-=", and the current value, must parse as integers.
     */
    public void applyVariableChange(String pair)
    {
        pair=pair.replace("#","");
        if(pair.contains("+="))
        {
            String[] elements=pair.split("\\+=");
            String varName=elements[0];
            int valToAdd=Integer.parseInt(elements[1]);

            int oldVal = Integer.parseInt(resolveValue(varName,"0"));
            int newVal =oldVal+valToAdd;
            globalVariables.put(varName,""+newVal);
        }

        else if(pair.contains("-="))
        {String[] elements=pair.split("-=");
            String varName=elements[0];

            int valToAdd=Integer.parseInt(elements[1]);

            int oldVal = Integer.parseInt(resolveValue(varName,"0"));
            int newVal =oldVal-valToAdd;
            globalVariables.put(varName,""+newVal);
        }

        else if(pair.contains("="))
        {
            String[] elements=pair.split("=");
            String varName=elements[0];
            String valueString=elements[1];

            // Values that name storage keys, "random" or "@"-references are resolved first, for
            // example "bonus=@str_level".
            if(valueString.contains("@str_") || valueString.contains("str_") || valueString.equals("random") || valueString.contains("@")){
                valueString = resolveValue(valueString.replace("@",""),"0");
            }

            globalVariables.put(varName,""+valueString);
        }
    }

    /**
     * The argument is ignored.
     */
    public void restartGame(String data)
    {
        PanelManager.restartGame();
    }

    /**
     * Returns true when the touch is consumed. Busy panels (this one, its descendants or its
     * parent) swallow touches without running click actions. Children are tried from last to
     * first, matching the reverse of draw order.
     */
    public boolean handleTouch(float x, float y)
    {
        if(!isActive())
        {
            return false;
        }
        if(positioningMode) return false;
        if(this.animProgress<1.0f) return false; //Dont let touch processing be intervened in the middle of animation from one location to other location.

        if(hasPendingWork())
        {
            return true;
        }

        if(parent!=null && parent.hasPendingWork())
        {
            return true;
        }

        for(int i=children.size()-1;i>=0;i--)
        {
            if(children.get(i).handleTouch(x,y))
            {
                return true;
            }
        }

        if(collision!=null){

            String name = collision.getTouchedBoneName(x,y);

            // An empty bone name is passed as "null". A hit on any named bone consumes the touch
            // even when no action matches, while a touch in empty collision space is consumed only
            // if a "null" click action ran.
            boolean matched= runClickActions(name.equals("") ? "null" : name);

            return name.equals("") ? matched : true;
        }
        else if(bitmapObject!=null)
        {
            // A hit inside the bitmap is consumed whether or not a click action matched.
            boolean returnVal= bitmapObject.contains((int)x,(int) y);

            if(returnVal){
                runClickActions("");
            }

            return returnVal;
        }

         return false;

    }

    /**
     * null means no filter. "all" matches only when the given list contains "all" literally, and a
     * panel with no tags never matches a non-null list.
     */
    public boolean matchesSpots(java.util.ArrayList<String>userSpots)
    {
        if(userSpots==null)//No spot filter given, so anything passes.
        {
            return true;
        }

        for(int i=0;i<spotTags.size();i++)
        {
            if(userSpots.contains(spotTags.get(i)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds the spot tags of every dependent panel to this one, without duplicates. It copies
     * nothing until linkActionTargets has filled those tags.
     */
    public void inheritSpots()
    {
        for (int i=0;i<this.dependentPanels.size();i++)
        {
            ArrayList<String> childSpots = this.dependentPanels.get(i).spotTags;
            for(int j = 0;j<childSpots.size();j++)
            {
                String childSpot = childSpots.get(j);
                if(!spotTags.contains(childSpot))
                {
                    spotTags.add(childSpot);
                }
            }
        }
    }

    /**
     * Climbs parent links to the top; a panel with no parent is its own root.
     */
    @Override
    public Panel getRootPanel()
    {
        Panel root = parent;
        while(root!=null && root.parent!=null)
        {
            root= root.parent;
        }

        if(root==null)
        {
            return this;
        }

        return root;
    }

    /**
     * Adding a child here makes it active; duplicates are ignored.
     */
    public void addObserver(Panel x)
    {
        if(!observers.contains(x))
        {
            observers.add(x);
        }
    }

    public final boolean hasObserver(Panel target)
    {
        return observers.contains(target);
    }

    /**
     * "id@…" or a bare id forwards activation to that registered panel. An empty argument starts
     * this panel and then walks its children.
     */
    @Override
    public void activatePanel(String data)
    {
        if(data.contains("@")){
            String[] parts = data.split("@");
            String targetPanel = parts[0];

            PanelManager.panelsById.get(targetPanel).activatePanel("");
            return;
        }

        if(!data.equals("")){
            Panel trigger = PanelManager.panelsById.get(data);
            trigger.activatePanel("");
            return;
        }

        startPanel();
        log(":-Started");
        activateChildren();
    }

    //Starts purchasing the product, unless a purchase is already running.
    public final void beginPurchase(String s,boolean blockInput)
    {
        // purchaseState moves to inProgress before the store call. A callback that arrives during
        // the call can therefore still set complete or failed afterward.
        if (purchaseState==iapStates.notStarted)
        {
            purchaseState = iapStates.inProgress;
            ExtensionGDX.purchase(s,this,blockInput);
        }
    }

    /**
     * A root that is not hidden is always active; a child is active only while its parent lists it
     * as an observer.
     */
    @Override
    public boolean isActive()
    {
        if(hidden) return false;
        return parent==null ? true : parent.hasObserver(this);
    }

    /**
     * Starts a purchase that blocks input. An empty product or PanelManager.resetFlag counts as an
     * immediate success without the store. purchasePending makes onPurchaseSuccess consume the
     * resulting purchase.
     */
    public void startPurchase(String productName)
    {
        purchasePending=true;
        if(productName.equals(""))
        {
            onPurchaseSuccess("",null);
        }else {
            if (PanelManager.resetFlag) {
                onPurchaseSuccess(productName, null);
            } else {
                beginPurchase(productName,true);
            }
        }
    }

    /**
     * When the desktop creator tool exists, the request goes to it and no purchase starts.
     * Otherwise the purchase does not block input, and since purchasePending is false here, it is
     * not consumed.
     */
    public void purchaseProduct(String productName){
        purchasePending=false;

        IPanelCreatorTool panelCreatorToolImpl= RIExtensionsDesktopInit.panelCreatorTool;
        if(panelCreatorToolImpl!=null){
            panelCreatorToolImpl.onPurchaseRequested(productName,this);
            return;
        }

        if(productName.equals(""))
        {
            onPurchaseSuccess("",null);
        }else {
            if (PanelManager.resetFlag) {
                onPurchaseSuccess(productName, null);
            } else {
                beginPurchase(productName,false);
            }
        }
    }

    /**
     * A restore counts as a success; with no purchase object, nothing is consumed.
     */
    @Override
    public void onPurchaseRestored(String s) {

        onPurchaseSuccess(s, null);

    }

    /**
     * Only records the failure; updatePanel runs the failed actions on its next pass.
     */
    @Override
    public void onPurchaseFailed(String s) {
        purchaseState=iapStates.failed;
    }

    @Override
    public void onAnimationStart(int i) {

    }

    /**
     * Saves "Dynamic_"+productId as "true" and sets the state to complete, whatever it was before.
     * A purchase is consumed only when one is supplied and was started through startPurchase.
     * AdManager is notified in every case.
     */
    @Override
    public void onPurchaseSuccess(String s, IAPPurchase iapPurchase) {

        ExtensionGDX.saveValue("Dynamic_"+s,"true");
        {
            purchaseState= iapStates.complete;
            if(iapPurchase!=null
                    && this.purchasePending
            )
            {
                purchasePending=false;
                IAP.consumePurchase(iapPurchase);
            }
            AdManager.onPurchaseCompleted();
        }

    }

    @Override
    public void onAnimationInterrupt(int i, int i1) {

    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Example: 90,061,000 ms is 90,061 s, which is 25 h 1 m 1 s, and becomes "1d 1h". 3,725,000 ms
     * gives "1h 2m", 65,000 ms gives "1m 5s", and 0 gives "Instant". Integer division truncates
     * toward zero, so -65,000 ms gives "-1m -5s".
     */
    public static String formatDuration(long durationMs)
    {
        int inSeconds = (int)(durationMs/1000);
        int hours = inSeconds/3600;
        int minutes = (inSeconds-3600*hours)/60;
        int seconds = inSeconds-(3600*hours+60*minutes);

        int days =hours/ 24;
        hours = hours-(days*24);

        if(days==0)
        {
            if(hours==0)
            {
                if(minutes==0)
                    return seconds==0 ? "Instant" : seconds+"s";

                return minutes+"m "+seconds+"s";
            }
            return minutes==0 ? hours+"h" : hours+"h "+minutes+"m";
        }

        return days+"d "+hours+"h";

    }

    /**
     * Runs on the shared executor. It strips "$" from the id and stores the localized price with
     * its USD price as "price@usd", plus the micros, keyed by the returned productId. An empty
     * result or an exception leaves the cache unchanged.
     */
    public void loadProductPrice(final String prodId)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    String p= prodId;
                    p = p.replace("$", "");

                    IAPProduct[] products = IAP.getProducts(new String[]{p});
                    if (products == null || products.length <= 0) return;

                    IAPProduct product = products[0];
                    if (product == null) return;

                    String priceInUsd = PriceUtils.getUSDPrice(product.priceMicros);
                    priceCache.put(products[0].productId+"_micros",""+products[0].priceMicros);
                    priceCache.put(products[0].productId, products[0].price+"@"+priceInUsd);
                } catch (Exception e) {}

            }
        });
    }
    /**
     * "panelId@anim" loops the animation on another panel, and an unknown id is ignored. The
     * target needs a skeleton.
     */
    public void playLoopingAnimation(String animationName)
    {
        if(animationName.contains("@"))
        {
            String data= animationName.split("@")[0];
            String animName = animationName.split("@")[1];
            Panel target = PanelManager.panelsById.get(data);
            if(target==null){
                return;
            }
            target.skeleton.setAnimationByName(animName,true);
            return;
        }
        skeleton.setAnimationByName(animationName,true);
    }

    /**
     * Animations are identified by the hash of their name. On an animation-complete chain,
     * lastAnimAction points to the caller's parent, so onAnimationComplete finds the follow-ups
     * stored under that action. The animation restarts only if it differs from the current one.
     * Start type sets secondaryAnim, click type sets idleAnim, and any other type clears both.
     */
    public void setAnimation(Action caller, String data,String actionType)
    {
        System.out.println("IAP>> complete, Setting Anim "+data);

        if(data.contains("@"))
        {
            String[] dataPack = data.split("@");
            String panelId = dataPack[0];
            String animationName = dataPack[1];
            int animIndex = PlatformService.computeStringHash(animationName);
            Panel target = PanelManager.panelsById.get(panelId);
            // An unknown target id skips all state changes, but the log line below still prints.
            if(target!=null){
                if(!actionType.equals(Action.animCompleteType)){
                    target.lastAnimAction =caller;
                }else
                {
                    target.lastAnimAction = caller.parent;

                }

                if( target.skeleton.getCurrentAnimation()!=animIndex)  target.skeleton.setAnimationByName(animationName,false);

                if (actionType.equals(Action.startType)) {
                    target.secondaryAnim = animIndex;
                    target.skeleton.update();
                }
                else
                    target.secondaryAnim=0;


                if(actionType.equals(Action.clickType))
                {
                    target.idleAnim=animIndex;
                }
                else
                    target.idleAnim=0;
            }

            System.out.println("IAP>> complete, Anim Set Secondary "+PlatformService.getNameFromId(animIndex));
            return;
        }
        else
        {
            int animIndex = PlatformService.computeStringHash(data);
            if(!actionType.equals(Action.animCompleteType)){
                lastAnimAction =caller;
            }else
            {
                lastAnimAction = caller.parent;

            }


            if( skeleton.getCurrentAnimation()!=animIndex)  skeleton.setAnimationByName(data,false);

        if (actionType.equals(Action.startType))
        {
            secondaryAnim = animIndex;
            skeleton.update();
        }
        else
            secondaryAnim=0;


        if(actionType.equals(Action.clickType))
        {
            idleAnim=animIndex;
        }
        else
            idleAnim=0;

            System.out.println("IAP>> complete, Anim Set "+PlatformService.getNameFromId(animIndex));
        }
    }

    /**
     * The sound id is the hash of the name. It is loaded under that name on first use, then played
     * at full volume without looping.
     */
    public void playSound(String data)
    {
        int soundId = PlatformService.computeStringHash(data);
        if(!SoundManager.isSoundLoaded(soundId))
        {
            SoundManager.loadSound(soundId,data);
        }

        SoundManager.playSound(PlatformService.computeStringHash(data),1.0f,false,null);
    }

    public void setVariable(String data)
    {
        String[] parts=data.split(";");

        String key=parts[0];
        String value=parts[1];
        if(value.contains("@"))
            value = resolveValue(value.replace("@",""),"0");

        if(value.equals("null")){
            ExtensionGDX.removeValue(key);
        }else {
            ExtensionGDX.saveValue(key, value);
        }
    }

    /**
     * Clears whichever animation index matches the completed one, then triggers every follow-up
     * action registered for this animation. lastAnimAction is cleared as soon as actionMap has an
     * entry for it, even if that entry has nothing for this animation, so a later completion finds
     * no follow-ups.
     */
    @Override
    public void onAnimationComplete(int i) {


        if(i==idleAnim){

            idleAnim=0;
        }

        if(i==secondaryAnim){

            secondaryAnim=0;

        }
        if(lastAnimAction!=null)
        {
            if(actionMap.get(lastAnimAction)!= null)
            {
                ArrayList<Action> list = actionMap.get(lastAnimAction).get(i);
                System.out.println("IAP>> Anim Complete Action "+this.id);
                lastAnimAction = null;
                if(list!=null) {
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).tryTrigger(this,Action.animCompleteType);
                    }
                }
            }
        }else
        {
            Debug.log("last executed actions is null,Error please check...");
        }

    }


    /**
     * Builds one Action bound to this panel for each element, in array order.
     */
    public Action[] parseActions(JSONArray actionsArray) throws JSONException {
        Action[] actions = new Action[actionsArray.length()];
        for(int t=0;t<actionsArray.length();t++)
        {
            JSONObject action = actionsArray.getJSONObject(t);
            actions[t] = new Action(this,action);
        }
        return actions;
    }

    /**
     * Returns null when the key is absent; every runner treats null as having no actions.
     */
    public Action[] parseActionArray(JSONObject currentObjectPore,String arrayName) throws JSONException {
        Action[] actions=null;
        if(!currentObjectPore.has(arrayName))
        {
            return null;
        }

        JSONArray arr = currentObjectPore.getJSONArray(arrayName);
        actions = new Action[arr.length()];
        for(int i=0;i<arr.length();i++)
        {
            actions[i] = new Action(this,arr.getJSONObject(i));
        }
        return actions;
    }


    /**
     * "id@…" or a bare id closes that registered panel. An empty argument deactivates this panel
     * and clears the root's pending state. It also flags the panel for removal unless it is the
     * root, which the parent's next updatePanel then carries out.
     */
    public void closePanel(String data)
    {
        if(data.contains("@")){//If a different panel is meant to close
            String refId = data.split("@")[0];
            Panel target = PanelManager.panelsById.get(refId);
            target.closePanel("");
        }else if(data.equals("")){
            //remove self..
            deactivate();
            if(parent!=null){//only if not the root panel, otherwise dont bother.
                removeRequested = true;
            }
            PanelManager.clearPendingPanel(getRootPanel());
        }

        else{
            Panel target = PanelManager.panelsById.get(data);
            target.closePanel("");
        }


    }

    /**
     * Combines three checks. Launch count must exceed the maximum strictly, and the absolute time
     * must be reached or passed. The relative window needs a recorded start: while startTime is -1
     * the difference is 0, so it cannot expire. Example: start T with days=1 expires once now is
     * past T + 86,400,000.
     */
    public boolean isExpired()
    {
        long now = getCurrentTime();

        boolean closeForLaunchCount=maxLaunchCount!=-1 && maxLaunchCount<ExtensionManager.launchCount;
        boolean closeForTime = expireTimeMillis!=-1 && expireTimeMillis-now <=0;

        long millis;
        millis = startTime;
        millis += TimeUnit.DAYS.toMillis(expireDays) + TimeUnit.HOURS.toMillis(expireHours)+ TimeUnit.MINUTES.toMillis(expireMinutes);
        // The -1 parts also enter this sum when "expireDays" was absent; the -1 test below keeps
        // that case from expiring.
        long diffTime = startTime==-1 ? 0 : millis- now;
        boolean closeForDays = diffTime<0 && (expireDays!=-1 || expireMinutes!=-1 || expireHours!=-1);

        if(closeForLaunchCount || closeForTime || closeForDays)
        return true;

        return false;
    }

    /**
     * Once the relative window has passed, returns the time since it ended multiplied by 1000; for
     * example, 2,000 ms late gives 2,000,000. In every other case, including a panel that never
     * started, it returns Float.MAX_VALUE.
     */
    public float getRemainingTime()
    {
        long now = getCurrentTime();

        long millis;
        millis = startTime;
        millis += TimeUnit.DAYS.toMillis(expireDays) + TimeUnit.HOURS.toMillis(expireHours)+ TimeUnit.MINUTES.toMillis(expireMinutes);

        long diffTime = startTime==-1 ? 0 : millis- now;

        if(diffTime<0 && (expireDays!=-1 || expireMinutes!=-1 || expireHours!=-1))
        {
            return ((float)(now-millis))*1000;
        }

        return Float.MAX_VALUE;

    }

}
