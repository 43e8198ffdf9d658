/*
 * Holds one scripted panel rule and runs it against a Panel. A rule is a list of conditions plus a
 * table of "key:value" action strings, either parsed from panel JSON or created at run time. The
 * JSON constructor normalises the strings, then asks the panel to queue referenced asset JSON and
 * load product prices. Callers test the conditions through conditionsMet, tryTrigger or
 * collisionConditionsMet, and execute dispatches each entry to a Panel method, PanelManager,
 * analytics or the confetti generator. Entries tagged "@onWatchAdComplete" or "@onAnimComplete"
 * are deferred: execute queues the first kind on the panel, and registerAnimCallbacks stores the
 * second kind per animation name in a panel's actionMap.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.Utility;
import com.ri_extension_desktop.gamemanager.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    /**
     * When this is set, execute runs against it instead of the context passed in. The JSON
     * constructor leaves it null, so those actions run against whatever context the caller
     * supplies.
     */
    public Panel panel;
    /**
     * Holds one row per JSON action string, with each row split on commas into entries, e.g.
     * "playSound:tap,start:shop" becomes {"playSound:tap","start:shop"}.
     */
    public String[][] actions;

    /**
     * Every entry must hold for the action to run; an empty array counts as met.
     */
    public String[] conditions;
    /**
     * Set only by the four-argument constructor, which registerAnimCallbacks uses to point a
     * callback at the action it came from.
     */
    public Action parent;
    /**
     * Event ids passed to tryTrigger and execute. "trigger" makes tryTrigger also check expiry,
     * and "click" is the id executeOnClick passes on.
     */
    public static String triggerType = "trigger";
    public static String startType = "start";
    public static String idleType = "idle";

    public static String exitType = "exit";
    public static String clickType = "click";
    public static String expireType = "expire";

    /**
     * Suffixes written after "@" that defer an entry. onWatchAdComplete entries are queued on the
     * panel's pendingActions, and onAnimComplete entries are skipped by execute and registered by
     * registerAnimCallbacks.
     */
    public static String watchAdCompleteType = "onWatchAdComplete";

    public static String animCompleteType = "onAnimComplete";

    public static String initType = "init";

    public static String cleanupType = "cleanup";

    /**
     * Builds an action from already split parts with no parent; execute uses it for the
     * single-entry actions queued until an ad completes.
     */
    public Action(Panel panel, String[] condition, String[][] actions) {
        this.panel = panel;
        this.conditions = condition;
        this.actions = actions;
    }

    public Action(Action parent, Panel panel, String[] condition, String[][] actions) {
        this.parent = parent;
        this.panel = panel;
        this.conditions = condition;
        this.actions = actions;
    }


    /**
     * Parses {"condition": "...", "actions": [...]} from panel JSON. The panel argument is used
     * only to queue assets and prices and is not stored.
     */
    public Action(Panel panel, JSONObject data) throws JSONException {
        String conditionString = data.getString("condition");
        // Conditions are separated by ";" and lose all spaces, so "a == 1; b > 2" becomes
        // {"a==1","b>2"}.
        String[] arr = conditionString.split(";");
        this.conditions = new String[arr.length];
        for (int j = 0; j < arr.length; j++) {
            String s = arr[j].replace(" ", "");
            this.conditions[j] = s;
        }

        JSONArray jsonArray = data.getJSONArray("actions");
        this.actions = new String[jsonArray.length()][];

        for (int i = 0; i < jsonArray.length(); i++) {
            String jsonActionString = jsonArray.getString(i);
            String delim = "";
            // Spaces are kept only in strings that mention showMessage (which also matches
            // showMessageQueue) or attachLabel, because their values carry display text. Every
            // other action string has its spaces stripped before the split.
            if(jsonActionString.contains("showMessage") || jsonActionString.contains("attachLabel")) {
                delim = " ";
            }
            jsonActionString = jsonActionString.replace(" ", delim);
            // Because entries are split on ",", a value can never contain a comma, even in message
            // text.
            String[] actionArray = jsonActionString.split(",");
            this.actions[i] = actionArray;

            //queue referenced asset JSON and load dynamic prices
            try {
                for (int j = 0; j < actionArray.length; j++) {
                    // For an attachLabel or showMessageQueue entry that names "|asset=", the asset
                    // id is the text after "=" in the last "|" segment, e.g. "...|asset=lbl" gives
                    // "lbl". That asset's JSON is looked up in PanelManager.assetJsonById and
                    // passed to panel.queueChildJson.
                    boolean attachLabel = actionArray[j].contains("attachLabel") && actionArray[j].contains("|asset=");
                    boolean messageQueue = actionArray[j].contains("showMessageQueue") && actionArray[j].contains("|asset=");
                    if(attachLabel || messageQueue) {
                        String[] parts = actionArray[j].split("\\|");
                        String[] assetID = parts[parts.length -1].split("=");
                        //queue the JSON of the referenced asset
                        JSONObject childJson = (JSONObject) PanelManager.assetJsonById.get(assetID[1]);
                        panel.queueChildJson(childJson);

                    }

                    //check for dynamic price tag
                    if(actionArray[j].contains("$price$")) {
                        // Once "$price$" is shortened to "$", the product id is the text after the
                        // first "=" of the value's first "|" segment. For example,
                        // "attachLabel:$price$=gem_pack|asset=lbl" gives the value "$=gem_pack",
                        // so parts[1] is "gem_pack".
                        String[] parts = actionArray[j].replace("$price$", "$").split(":")[1].split("\\|")[0].split("=");

                        // A failed price load is printed, and the scan continues with the
                        // remaining entries.
                        try {
                            panel.loadProductPrice(parts[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any other parse failure, such as a missing "=" in the asset part, ends the asset
                // and price scan for this row only. The row itself is already stored in actions.
                e.printStackTrace();
            }
        }
    }

    /**
     * Evaluates the conditions in order and stops at the first false one, so later conditions are
     * not evaluated. With no conditions it returns true.
     */
    public final boolean conditionsMet(Panel context) {
        boolean conditionsMet = true;
        for( int i =0; i< this.conditions.length; i++) {
            //evaluate
            if(!Conditions.evaluateCondition(context, conditions[i])) {
                conditionsMet = false;
                break;
            }
        }
        return conditionsMet;
    }



    /**
     * Every condition that mentions "collisionRect" must match the clicked id. On each loop pass
     * the full conditionsMet check also runs, so all conditions are re-evaluated once per entry.
     * With an empty conditions array it returns true without evaluating anything.
     */
    public final boolean collisionConditionsMet(Panel context, String id) {
        //check for collision rect conditions if any
        for( int i =0; i< this.conditions.length; i++) {
            if(conditions[i].contains("collisionRect")) {
                if(!Conditions.matchesCollisionRect(conditions[i], id)) {
                    return false;

                }
            }
            //evaluate
            if(!conditionsMet(context)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Runs the action when its conditions hold and, for the "trigger" event, when the context
     * panel is not expired. Exceptions from execute are discarded, so the result is true whenever
     * the checks pass, even if execution stopped part way.
     */
    public boolean tryTrigger(Panel context, String id) {
        boolean conditionsMet = conditionsMet(context);
        boolean triggerMet = true;
        if(id.equals(triggerType)) {
            triggerMet = !(context.isExpired());
        }

        if (conditionsMet && triggerMet) {
            //execute
            try {
                execute(context, id);
            }
            catch(Exception e) {

            }
            return true;
        }
        return false;
    }

    /**
     * Unlike tryTrigger, this lets exceptions from execute reach the caller, and execute receives
     * "click" rather than the clicked id.
     */
    public boolean executeOnClick(Panel context, String id) {
        if (collisionConditionsMet(context, id)) {
            //execute
            execute(context, clickType);
            return true;
        }
        return false;
    }

    /**
     * Runs every entry of every row in order, against the bound panel if there is one and
     * otherwise against context. The id reaches only the "anim" case.
     */
    public final void execute(Panel context, String id) {
        if(panel != null) {
            context = panel;
        }
        for (int i = 0; i < actions.length; i++) {
            String[] paramsArr = actions[i];
            for (int j = 0; j < paramsArr.length; j++) {
                String params = paramsArr[j];

                // The key is the text before the first ":" and the value is the text between the
                // first and second ":", so anything after a second colon is ignored.
                // "playSound:tap" gives key "playSound" and value "tap", and an entry with no ":"
                // gets an empty value.
                String key = params.split(":")[0];
                String value = params.split(":").length > 1 ? params.split(":")[1] : "";
                //actions waiting for an anim completion are not executed here

                if (!value.contains("@" + Action.animCompleteType)) {
                    // An ad-complete tag anywhere in the entry is stripped and the rest is
                    // deferred: "iap:sku@onWatchAdComplete" becomes a condition-free Action
                    // holding "iap:sku", bound to context and appended to pendingActions instead
                    // of running now.
                    if (params.contains("@" + Action.watchAdCompleteType)) {
                        //queue actions with that callback key so they execute when this panel receives the ad complete callback
                        params = params.replace("@" + Action.watchAdCompleteType, "");
                        String[] paramsAd = new String[]{params};
                        String[][] actions = new String[][]{paramsAd};
                        Action nextAction = new Action(context, new String[0], actions);
                        context.pendingActions.add(nextAction);

                    } else if (key.contains("#")) {
                        //variable changed, parse and save it
                        context.applyVariableChange(key);
                    } else {
                        //default execution for built in actions
                        switch (key) {

                            // Keys are matched exactly, and keys not listed reach default and do
                            // nothing. A key containing "#" is handled above, where the whole key
                            // goes to applyVariableChange and the value is not passed.
                            case "playSound": {
                                context.playSound(value);
                            }
                            break;

                            case "finish": {
                                context.restartGame(value);
                            }
                            break;

                            // The start and stop keys share one block; in both, the value is the
                            // panel id passed to startPanel or closePanel.
                            case "start":
                            case "stop": {
                                if (key.equals("start")) {
                                    context.startPanel(value);
                                } else {
                                    context.closePanel(value);
                                }
                            }
                            break;
                            case "shift":
                            case "updateAll": {
                                context.setShiftSpeed(value);
                            }
                            break;

                            // Unlike the other cases, this one also passes this action and the
                            // event id to the panel.
                            case "anim": {
                                context.setAnimation(this, value, id);
                            }
                            break;

                            case "animLooped": {
                                context.playLoopingAnimation(value);
                            }
                            break;

                            case "fulfill": {
                                context.saveDictionary(value);
                            }
                            break;

                            case "fulfillRemote": {
                                context.removePanels(value);
                            }
                            break;

                            case "notifyClient": {
                                context.saveDictionaryPersistent(value);
                            }
                            break;

                            case "hideOtherPanels": {
                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case, so any other value passes false.
                                PanelManager.setOtherPanelsHidden(context, Boolean.parseBoolean(value));
                            }
                            break;

                            case "pullPack": {
                                context.setTypedVariables(value);
                            }
                            break;

                            case "logEvent": {
                                try {
                                    // The value is made of "name=arg" pairs joined by "|". An arg
                                    // containing "$" is resolved through the panel, and a "str_"
                                    // arg may carry a default after "-". For example,
                                    // "eventName=level_end|score=$str_best-0" logs event
                                    // "level_end" with score set to resolveValue("str_best", "0");
                                    // an arg without a default uses "NA".
                                    String[] parts = value.split("\\|");
                                    DictionaryKeyValue evData = new DictionaryKeyValue();
                                    for (int pIndex = 0; pIndex < parts.length; pIndex++) {
                                        String[] args = parts[pIndex].split("=");
                                        String k = args[0];
                                        // A pair without "=" throws here, and the catch below then
                                        // drops the whole event.
                                        String arg = args[1];
                                        String def = "NA";
                                        if (arg.contains("$")) {
                                            arg = arg.replace("$", "");
                                            if (arg.contains("str_") && arg.contains("-")) {
                                                String[] bits = arg.split("-");
                                                arg = bits[0];
                                                def = bits[1];
                                            }
                                            arg = context.resolveValue(arg, def);
                                        }

                                        evData.put(k, arg);
                                    }

                                    // eventName is taken out of the parameters. With no eventName
                                    // pair, nothing is logged.
                                    String eventName = ((String) (evData.get("eventName")));
                                    evData.remove("eventName");

                                    if (eventName != null) {
                                        // The parameters are copied into the platform dictionary
                                        // type that AnalyticsManager.logEvent takes.
                                        com.taltavik.platform.DictionaryKeyValue params2 = new com.taltavik.platform.DictionaryKeyValue();
                                        Object[] keyArr = evData.getAllKeys();

                                        for (int pIndex = 0; pIndex < keyArr.length; pIndex++) {
                                            Object k = keyArr[pIndex];
                                            params2.put(k, evData.get((String) k));
                                        }

                                        // When PanelManager.sessionFlag is set, the event is also
                                        // printed, and on non-desktop platforms it is shown as a
                                        // toast.
                                        if (PanelManager.sessionFlag) {
                                            System.out.println("LogEvent :" + eventName + "Params :" + evData.toString());
                                            if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                                                Utility.showToast("Logging Event: " + eventName + ", Params: " + evData.toString(), 6000);
                                            }
                                        }

                                        AnalyticsManager.logEvent(eventName, params2, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                            case "watchAd": {
                                context.watchAdToUnlock();
                            }
                            break;

                            case "iap": {
                                context.purchaseProduct(value);
                            }
                            break;

                            case "iapConsumable": {
                                context.startPurchase(value);
                            }
                            break;

                            case "showPromo": {
                                PromoAnimationManager.setHidden(!Boolean.parseBoolean(value));
                            }
                            break;

                            case "saveStorage": {
                                //save value/data to storage
                                context.setVariable(value);
                            }
                            break;

                            case "showMessage": {
                                context.showNotice(value);
                            }
                            break;

                            case "attachLabel": {
                                context.attachLabel(value);
                            }
                            break;

                            case "playConfetti": {
                                try {
                                    DictionaryKeyValue confettiParams = new DictionaryKeyValue();
                                    // The value is made of "name-number" pairs joined by "|", e.g.
                                    // "topLeftCount-3|scale-1.5"; each corner count defaults to 5
                                    // and the scale to 1. Because "-" separates name from number,
                                    // "scale--1" leaves pair[1] empty, parsing throws, and no
                                    // confetti plays.
                                    String[] paramValPairs = (value).split("\\|");
                                    for (int pIndex = 0; pIndex < paramValPairs.length; pIndex++) {
                                        String[] pair = paramValPairs[pIndex].split("-");
                                        confettiParams.put(pair[0], pair[1]);
                                    }
                                    // configure rebuilds every particle array for the new counts,
                                    // and start then reuses those arrays. start(true, 3) plays
                                    // looping bursts with a lifetime value of 3.
                                    BurstingConfettiGeneratorTimeBased.getInstance().configure((int) Integer.parseInt((String) confettiParams.getOrDefault("topLeftCount", "5")),
                                            (int) Integer.parseInt((String) confettiParams.getOrDefault("topRightCount", "5")),
                                            (int) Integer.parseInt((String) confettiParams.getOrDefault("bottomLeftCount", "5")),
                                            (int) Integer.parseInt((String) confettiParams.getOrDefault("bottomRightCount", "5")),
                                            Float.parseFloat((String) confettiParams.getOrDefault("scale", "1")));
                                    BurstingConfettiGeneratorTimeBased.getInstance().start(true, 3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case "showMessageQueue": {
                                try {
                                    DictionaryKeyValue messageParams = new DictionaryKeyValue();

                                    // Each "|" part is split on "-". Two or more tokens form a
                                    // parameter, while a single token is checked for "asset=id",
                                    // which selects the font asset.
                                    String[] paramValPairs = (value).split("\\|");
                                    //default asset for string stuff
                                    String assetID = "";
                                    for (int pIndex = 0; pIndex < paramValPairs.length; pIndex++) {
                                        String[] pair = paramValPairs[pIndex].split("-"); //replace posX/posY with the panel position
                                        if (pair.length >= 2) {
                                            // The literal tokens posX and posY are replaced with
                                            // the panel's current x or y.
                                            if (pair[1].equals("posX")) {
                                                pair[1] = context.getX() + "";
                                            } else if (pair[1].equals("posY")) {
                                                pair[1] = context.getY() + "";
                                            }
                                            // A third token rebuilds values that contained "-".
                                            // "speedY--2" splits into {"speedY","","2"} and
                                            // becomes "-2", while "x-40-posX" becomes "posX-40".
                                            if (pair.length > 2) {
                                                //prev parsed is used to parse next
                                                if (pair[2].equals("posX") || pair[2].equals("posY")) {
                                                    //prefix the current parsed value, prefix separtor is -
                                                    pair[1] = pair[2] + "-" + pair[1];
                                                } else {
                                                    pair[1] = "-" + pair[2];
                                                }
                                            }
                                            messageParams.put(pair[0], pair[1]);
                                        } else {

                                            if (pair[0].contains("asset")) {
                                                String[] assetData = (pair[0]).split("=");
                                                assetID = assetData[1];
                                            }
                                        }
                                    }
                                    try {
                                        // The font comes from the cached Asset for assetID, and
                                        // speedY is negated before it is passed. speedY and
                                        // lerpDist have no default, so if either is missing, or
                                        // the asset lookup fails, the exception is printed and no
                                        // text is drawn.
                                        Asset textAsset = (Asset) PanelManager.keyValueCache.get(assetID);
                                        GameFont gameFont = textAsset.font;
                                        context.drawText(gameFont, (String) messageParams.getOrDefault("message", "Message missing"),
                                                (int) Integer.parseInt((String) messageParams.getOrDefault("time", "2800")),
                                                (String) messageParams.get("x"), (String) messageParams.get("y"), -Float.parseFloat((String) messageParams.get("speedY")),
                                                Float.parseFloat((String) messageParams.getOrDefault("scale", "1")), Integer.parseInt((String) messageParams.get("lerpDist"))
                                        );


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the entries in order and keeps the most recent "anim" entry (not animLooped) as the
     * animation name and target panel. "anim:jump" targets context, and "anim:hero@jump" targets
     * the panel with id "hero" in PanelManager.panelsById. Each tagged entry loses its tag and is
     * added as a new Action to the list at targetPanel.actionMap[this][key of the name].
     */
    public void registerAnimCallbacks(Panel context) {
        //queue actions tagged with the anim complete callback on the panel that plays the anim
        String action = "";
        String p = null;
        Panel targetPanel = context;
        for (int i = 0; i < actions.length; i++) {
            String[] paramsArr = actions[i];
            for (int j = 0; j < paramsArr.length; j++) {
                String params = paramsArr[j];
                if (params.contains("@" + animCompleteType)) {
                    //if @onAnimComplete exists, queue next call once panel.emitAnimcomplete is called and the anim matches the one executing
                    params = params.replace("@" + animCompleteType, "");
                    // A callback is filed under the animation named by an earlier entry, so the
                    // anim entry must come first. Without one, a dialog is shown and registration
                    // continues with p still null.
                    if (p == null) {
                        //anim not set
                        ExtensionGDX.dialogManager.showDialogBox("Anim not set", "Anim not set for callback", false,
                                new DialogBoxButtonInfo("Ok"));
                    }

                    if (targetPanel.actionMap.get(this) == null) {
                        targetPanel.actionMap.put(this, new DictionaryKeyValue());
                    }

                    ArrayList<Action> pendingAnimCallbacks = (ArrayList<Action>) ((DictionaryKeyValue) (targetPanel.actionMap.get(this))).get(PlatformService.stringToKey(p));
                    if (pendingAnimCallbacks == null) {
                        pendingAnimCallbacks = new ArrayList<Action>();
                    }

                    String[] nextParams = new String[]{params};
                    String[][] newActions = new String[][]{nextParams};
                    // The callback is bound to context and has this action as parent, so execute
                    // runs it against this panel even when it is stored in another panel's map.
                    Action nextAction = new Action(this, context, new String[0], newActions);

                    pendingAnimCallbacks.add(nextAction);
                    ((DictionaryKeyValue) (targetPanel.actionMap.get(this))).put(PlatformService.stringToKey(p), pendingAnimCallbacks);

                }
                // This check follows the callback handling. So "anim:jump@onAnimComplete" is first
                // filed under the previous animation, or raises the dialog if there is none, and
                // then sets p to "jump" for the entries after it.
                if (params.contains("anim") && !params.contains("animLooped")) {
                    action = params;
                    action = action.replace("@" + animCompleteType, "");
                    if (!action.contains("@")) {
                        p = action.split(":")[1];
                        targetPanel = context;
                    } else {
                        String[] targetData = action.split(":")[1].split("@");
                        String targetPanelID = targetData[0];
                        p = targetData[1];
                        targetPanel = (Panel) PanelManager.panelsById.get(targetPanelID);
                    }
                }
            }
        }
    }
}
