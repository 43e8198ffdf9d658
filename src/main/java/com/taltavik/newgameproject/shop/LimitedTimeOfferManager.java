/*
 * Keeps the game's limited-time shop offers in four static lists (active, queued, last chance and
 * expired) and mirrors each list to Storage as a comma-separated string so they survive restarts.
 * initManager must run before the rest, since it builds the lists and lookup tables, fills the
 * conflict matrix and reloads the stored lists. New offers enter through tryQueueOffer, which
 * activates an offer only if the matrix allows it beside every shown offer and queues it
 * otherwise. updateOffers moves expired active offers to last chance, and purchases free room so
 * queued offers get promoted. Offer buttons are rebuilt from the active and last-chance lists,
 * then hit-tested and drawn from the shared offerObjects array.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.util.regex.Pattern;

public class LimitedTimeOfferManager
{

 	/**
 	 * Buttons built by rebuildOfferButtons, one per started last-chance or active offer; each
 	 * button's text is the offer title, which handleTouch and drawOffers use to look the offer up
 	 * again.
 	 */
 	public static GUIObject[] offerObjects;
 	/**
 	 * Last origin passed to rebuildOfferButtons, kept so the stack position is known after a
 	 * rebuild.
 	 */
 	public static int offerStartX = 0;
	public static int offerStartY = 0;
 	/**
 	 * Maps an offer title to its LimitedTimeOfferInfo; its keys also become the rows of
 	 * offerConflictMatrix.
 	 */
 	public static DictionaryKeyValue offersById ;
	/**
	 * Offers currently shown with a running timer, persisted under ACTIVE_PACK as
	 * "title|expiryTime" entries.
	 */
	public static ArrayList activeOffers ;
	/**
	 * Offers that could not be shown beside the current ones, persisted under QUEUED_PACK as bare
	 * titles.
	 */
	public static ArrayList queuedOffers;
	/**
	 * Offers already used up, loaded from EXPIRE_PACK; tryQueueOffer refuses any offer found here.
	 */
	public static ArrayList expiredOffers;
	/**
	 * Offers whose active timer ran out, persisted under LAST_CHANCE_PACK as "title|expiryTime"
	 * entries.
	 */
	public static ArrayList lastChanceOffers;
	public static Timer refreshTimer ;
	/**
	 * Maps currentLevelKey to the viewId on which level offers are refreshed or started;
	 * levelOfferPriorityAlt is consulted only when this table has no entry for the key.
	 */
	public static DictionaryKeyValue levelOfferPriority;
	public static DictionaryKeyValue levelOfferPriorityAlt;
	public static Bitmap offerBitmap;
	public static String offerTitle;
	/**
	 * Computed once at class load from the screen size, for example 1280x720 gives 128 and 432.
	 */
	public final static int offerX = (int)(GameManager.screenWidth*0.1f);
	public final static int offerY = (int)(GameManager.screenHeight*0.6f);
	// a 1 marks two offers that may be shown at the same time
	public static int[][] offerConflictMatrix = new int[0][0];
	public static String dailyPackIndexKey = "LAST_SHOWN_DAILY_PACK_INDEX";
	public static String weekendPackIndexKey = "LAST_SHOWN_WEEKEND_PACK_INDEX";
	/**
	 * Row and column index of each offer name in offerConflictMatrix.
	 */
	public static DictionaryKeyValue<String, Integer> offerIndexByName = new DictionaryKeyValue<>();
	/**
	 * The default value -999 is itself a key in levelOfferPriority, so a level lookup works before
	 * any level is set.
	 */
	public static int currentLevelKey = -999;

	public static void handleRelease(int x, int y) {
		ScreenLimitedTimeOffer.getInstance().isVisible();
	}
	/**
	 * Input is ignored while the offer screen is open. Otherwise every button under the touch
	 * plays the pickup sound of the selected character, loads its offer by title into the offer
	 * pack and switches to the offer screen.
	 */
	public static void handleTouch(int x, int y) {
		if (ScreenLimitedTimeOffer.getInstance().isVisible()){
			return;
		}


	if(offerObjects == null) {
		return;
	}
	for (int i = 0; i < offerObjects.length; i++) {
		if(offerObjects[i].isTouched(x, y)) {
			//playSound on picking offers here
			switch(PlayerProfile.selectedCharacter){

				case addu:
					SoundManager.playSoundWithLoop(Constants.SOUND.treasureTakenSound,false);
					break;

				case warrior:
				case princess:
				case crownPrincess:
				case femaleBunny:
				case halloweenGirl:
				case femaleSanta:
				case indianGirl:
				case sumi:
					SoundManager.playSoundWithLoop(Constants.SOUND.sumiTreasureTakenSound,false);
					break;

				case paddu:
					SoundManager.playSoundWithLoop(Constants.SOUND.padduTreasureTakenSound,false);
					break;
				default:
					break;
			}
			ScreenLimitedTimeOffer.getInstance().offerPack.setOffer((LimitedTimeOfferInfo) offersById.get(offerObjects[i].text));
			GameManager.currentView.onScreenChanged(ScreenLimitedTimeOffer.getInstance());
		}
	}
	}

	/**
	 * Drops the offer from the list and from its ACTIVE_PACK entry; callers walking activeOffers
	 * by index must step back one after calling.
	 */
	public static void removeActiveOffer (int i) {
		removeOfferFromList((LimitedTimeOfferInfo)activeOffers.get(i),activeOffers,"ACTIVE_PACK");
	}

/**
 * The offer is read before removal so the index still points at it; it is stored in last chance
 * with its expiry before being taken out of the active list.
 */
public static void moveActiveToLastChance (int i) {
	LimitedTimeOfferInfo offer = (LimitedTimeOfferInfo) activeOffers.get(i);
		addPricedOffer(offer,lastChanceOffers,"LAST_CHANCE_PACK");
	removeActiveOffer(i);
}
/**
 * Rebuilds the stored string without the entries that contain the offer title, which covers both
 * the bare and the "title|expiryTime" forms, for example "A|100,B|200" without B becomes "A|100".
 * Then it removes the object from the in-memory list.
 */
public static void removeOfferFromList(LimitedTimeOfferInfo offer, ArrayList list,String key){
	String allOffers = Storage.get(key, "");
	String[] allOffersIds = allOffers.split(",");
	allOffers = "";
	for (int j = 0; j < allOffersIds.length; j++) {
		if(!allOffersIds[j].contains(offer.title)){
			if (!allOffers.equals(""))
				allOffers +=",";
			allOffers+=allOffersIds[j];
		}
	}
	Storage.save(key,allOffers);
	list.remove(offer);
}

/**
 * Clears the first WEEKEND_DEAL in each of the last-chance, queued and active lists and its stored
 * entry. The break after each removal keeps the loop from advancing its iterator over a list that
 * was just changed.
 */
public static void resetWeekendDeals () {
	for (Iterator it = lastChanceOffers.iterator(); it.hasNext(); ) {
		LimitedTimeOfferInfo e = (LimitedTimeOfferInfo) it.next();
		if(e.title.equals("WEEKEND_DEAL")){
			e.active = false;
			removeOfferFromList(e,lastChanceOffers,"LAST_CHANCE_PACK");
			break;
		}
	}
	for (Iterator it = queuedOffers.iterator(); it.hasNext(); ) {
		LimitedTimeOfferInfo e = (LimitedTimeOfferInfo) it.next();
		if(e.title.equals("WEEKEND_DEAL")){
			e.active = false;
			removeOfferFromList(e,queuedOffers,"QUEUED_PACK");
			break;
		}
	}
	for (Iterator it = activeOffers.iterator(); it.hasNext(); ) {
		LimitedTimeOfferInfo e = (LimitedTimeOfferInfo) it.next();
		if(e.title.equals("WEEKEND_DEAL")){
			e.active = false;
			removeOfferFromList(e,activeOffers,"ACTIVE_PACK");
			break;
		}
	}
}
/**
 * Appends the title with a trailing comma, so two calls give "A,B,". The result is saved only for
 * offers outside the blocked item tiers.
 */
public static void markExpired(String title){
	String expiredOffers = Storage.get("EXPIRE_PACK", "");
	expiredOffers+= title +"," ;
	if (isNotBlockedType(title)) {
		Storage.save("EXPIRE_PACK", expiredOffers);
	}
}
/**
 * Appends "title|expiryTime" unless an entry containing the title is already stored. For example
 * "A|100" becomes "A|100," and then "A|100,B|200". The list itself is only added to when the
 * object is absent, so repeated calls never duplicate either copy.
 */
public static void addPricedOffer(LimitedTimeOfferInfo offer,ArrayList list, String key){
	String allOffers = Storage.get(key, "");
	if(!allOffers.equals("")) {
		allOffers += ",";
	}
	String[] allOffersIds = allOffers.split(",");
	for (int j = 0; j < allOffersIds.length; j++) {
		if(allOffersIds[j].contains(offer.title)){
			return;
		}
	}

	allOffers+=offer.title +"|" +offer.expiryTime;
	Storage.save(key,allOffers);
	if(!list.contains(offer))
		list.add(offer);
}


/**
 * Same duplicate check as addPricedOffer, but stores the bare title without an expiry.
 */
public static void addOffer(LimitedTimeOfferInfo offer,ArrayList list, String key) {
	String allOffers = Storage.get(key, "");
	if(!allOffers.equals("")) {
		allOffers += ",";
	}
		String[] allOffersIds = allOffers.split(",");
		for (int j = 0; j < allOffersIds.length; j++) {
			if(allOffersIds[j].contains(offer.title)){
				return;
			}
		}
		allOffers += offer.title ;
		Storage.save(key, allOffers);
	if(!list.contains(offer))
		list.add(offer);
}


/**
 * Maps an offer id to the caption drawn on its button; an id with no case leaves offerTitle
 * holding the previous value.
 */
public static void setOfferTitle(String offer){

		switch(offer){
			case "starterPack" :
				offerTitle = "STARTER PACK";
				break;
			case "superSaverPack":
				offerTitle = "SUPER SAVER PACK";
				break;
			case "bigSaverPack" :
				offerTitle = "BIG SAVER PACK";
				break;
			case "sumiPack":
				offerTitle = "SUMI'S PACK";
				break;
			case "padduPack":
				offerTitle = "PADDU'S PACK";
				break;
			case "wandererPack":
				offerTitle = "WANDERER PACK";
				break;
			case "goldenFruitSupplyPack" :
				offerTitle = "GOLDEN APPLE'S PACK";
				break;
			case "fruitSupplyPack":
				offerTitle = "SUPPLY PACK";
				break;
			case "utilityPack":
				offerTitle = "UTILITY PACK";
				break;
			case "supplyPackIndia":
				offerTitle = "SUPPLY PACK";
				break;
			case "skillsPack":
				offerTitle = "SKILL PACK";
				break;
			case "dailyComboDeal":
			case "goldenFruitDeal1":
			case "goldenFruitDeal2":
			case "fruitDeal1":
			case "fruitDeal2":
			case "utilityDeal":
				offerTitle = "TODAY'S DEAL";
				break;

			case "weekendComboDeal":
			case "weekendFruitDeal1":
			case "weekendGoldenFruitDeal1":
			case "weekendUtilityDeal":
				offerTitle = "WEEKEND'S DEAL";
				break;
			default :
				break;
		}
}

public static void setCurrentLevelKey (int currentLevelKey) {
	LimitedTimeOfferManager.currentLevelKey = currentLevelKey;
}

/**
 * Loads the pack image through BitmapCacher first so the cached field read below is set; unknown
 * ids fall back to the starter pack image.
 */
public static void setOfferBitmap (String offer) {
	BitmapCacher.loadOfferBitmap(offer);

	switch (offer) {
		case "starterPack":
			offerBitmap = BitmapCacher.starterPackBitmap;
			break;
		case "superSaverPack":
			offerBitmap = BitmapCacher.superSaverPackBitmap;
			break;
		case "bigSaverPack":
			offerBitmap = BitmapCacher.bigSaverPackBitmap;
			break;
		case "sumiPack":
			offerBitmap = BitmapCacher.sumiPackBitmap;
			break;
		case "padduPack":
			offerBitmap = BitmapCacher.padduPackBitmap;
			break;
		case "wandererPack":
			offerBitmap = BitmapCacher.wandererPackBitmap;
			break;
		case "utilityDeal":
			offerBitmap = BitmapCacher.utilityDealBitmap;
			break;
		case "utilityPack":
			offerBitmap = BitmapCacher.utilityPackBitmap;
			break;
		case "goldenFruitSupplyPack":
			offerBitmap = BitmapCacher.goldenFruitSupplyPackBitmap;
			break;
		case "fruitSupplyPack":
			offerBitmap = BitmapCacher.fruitSupplyPackBitmap;
			break;
		case "goldenFruitDeal1":
			offerBitmap = BitmapCacher.goldenFruitDeal1Bitmap;
			break;
		case "goldenFruitDeal2":
			offerBitmap = BitmapCacher.goldenFruitDeal2Bitmap;
			break;
		case "fruitDeal1":
			offerBitmap = BitmapCacher.fruitDeal1Bitmap;
			break;
		case "fruitDeal2":
			offerBitmap = BitmapCacher.fruitDeal2Bitmap;
			break;
		case "dailyComboDeal":
			offerBitmap = BitmapCacher.dailyComboDealBitmap;
			break;
		case "weekendComboDeal":
			offerBitmap = BitmapCacher.weekendComboDealBitmap;
			break;
		case "weekendFruitDeal1":
			offerBitmap = BitmapCacher.weekendFruitDeal1Bitmap;
			break;
		case "weekendGoldenFruitDeal1":
			offerBitmap = BitmapCacher.weekendGoldenFruitDeal1Bitmap;
			break;
		case "weekendUtilityDeal":
			offerBitmap = BitmapCacher.weekendUtilityDealBitmap;
			break;
		case "supplyPackIndia":
			offerBitmap = BitmapCacher.supplyPackIndiaBitmap;
			break;
	case "skillsPack":
			offerBitmap = BitmapCacher.skillsPackBitmap;
			break;
		default:
			offerBitmap = BitmapCacher.starterPackBitmap;
			break;
	}
}


	/**
	 * Refreshes only when some offer is showing and the current view matches the viewId stored for
	 * currentLevelKey. For example, with the default key -999 the refresh runs only on view 508.
	 */
	public static void checkLevelOffers(){
		if(activeOffers.size() == 0 && lastChanceOffers.size() == 0) {
			return;
		}
		if(levelOfferPriority.get(currentLevelKey) != null) {
			if (((Integer) levelOfferPriority.get(currentLevelKey)).intValue() == GameManager.currentView.viewId) {
				refreshActiveOffers();
			}
		}else if(levelOfferPriorityAlt.get(currentLevelKey) != null ){
			if (((Integer) levelOfferPriorityAlt.get(currentLevelKey)).intValue() == GameManager.currentView.viewId) {
				refreshActiveOffers();
			}
		}
	}

/**
 * Gates in order: the CAN_SHOW_OFFERS flag (set from level 2 on), the global offer switches, an
 * item already active in InformationCenter, and an offer already shown, expired or in last chance.
 * Only then does the conflict check decide between active and queued.
 */
public static void tryQueueOffer (String offer){
	boolean canShowOffers = Boolean.parseBoolean(Storage.get("CAN_SHOW_OFFERS", "false"));
	if(!canShowOffers ) {
		return;
	}
	if(!Game.limitedTimeOffersEnabled || Game.adsForcedOff) {
		return;
	}
	if(InformationCenter.isItemActive(((LimitedTimeOfferInfo) offersById.get(offer)).offerId)) {
		return;
	}
	if ( activeOffers.contains((LimitedTimeOfferInfo) offersById.get(offer)) || lastChanceOffers.contains((LimitedTimeOfferInfo) offersById.get(offer)) || expiredOffers.contains((LimitedTimeOfferInfo) offersById.get(offer))) {           //this offer has already been shown to users
		return;
	}

	if (canShowOffer( offer)) {      //if it can be shown, then add to active offers
		// With no view yet the timer is started at once, because no refresh will start it on a
		// matching view.
		if(GameManager.currentView == null){
			((LimitedTimeOfferInfo) offersById.get(offer)).start();
		}
		addActiveOffer(offer);
	}
	else {

		addOffer((LimitedTimeOfferInfo) offersById.get(offer),queuedOffers, "QUEUED_PACK");                             //if it cannot show it then add to queued offers
	}
}

/**
 * Called every frame; ticks the 2-second refresh timer, then moves active offers whose time has
 * run out to last chance.
 */
public static void updateOffers() {
	try {
		if(refreshTimer == null){
			return;
		}
		refreshTimer.tick();
		if(activeOffers == null) return;
		//here checking if any of the active offer is expired or not, if so then move it from the active offers to the last chance offers
		for (int i = 0; i < activeOffers.size(); i++) {
			if (  ((LimitedTimeOfferInfo)activeOffers.get(i)).isExpired()) {
				moveActiveToLastChance(i);
				// moveActiveToLastChance shrinks the list, so the index is stepped back to visit
				// the element that shifted into this slot.
				i--;

			}
		}
	}
	catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Rewrites ACTIVE_PACK from the live offer objects. A stored entry keeps its current expiryTime,
 * an offer with expiryTime 0 is started so it gets a real one, and names no longer in offersById
 * are skipped.
 */
public static void saveActiveOffers() {
	String active = Storage.get("ACTIVE_PACK", "");
	if( active.equals("")) return;
	String [] params = active.split(",");
	String  save = "";
	for (int i = 0; i < params.length; i++) {
		if(active.equals("") || active.equals(" ")) {
			continue;
		}
		// Entries have the form "title|expiryTime"; the pipe is quoted because split takes a
		// regex.
		String name = params[i].split(Pattern.quote("|"))[0];

		LimitedTimeOfferInfo l = (LimitedTimeOfferInfo) offersById.get(name);

		if (l ==null){
			continue;
		}
		long last_time = l.expiryTime;
		if(last_time != 0) {
			save = save + l.title + "|" + last_time;
		}
		else {
			l.active = true;
			l.start();
			save = save+ l.title + "|" +l.expiryTime;
		}
		if(i != params.length -1){
			save+=",";
		}
	}
	Storage.save("ACTIVE_PACK",save);
}


/**
 * Forwards drags to the offer pack only while the offer screen is visible.
 */
public static void handleDrag(int x,int y, String[] params) {
	if(ScreenLimitedTimeOffer.getInstance().isVisible()) {
		ScreenLimitedTimeOffer.getInstance().offerPack.onDialogResult(y, x);
	}
}

/**
 * Returns all static state to its defaults. offersById and both priority tables become null, so
 * initManager must run again before any other method here is used.
 */
public static void resetState() {
	offerObjects = null;
	 offerStartX = 0;
	 offerStartY = 0;
	 offersById = null;
	 activeOffers = new ArrayList();
	 queuedOffers= new ArrayList();
	 expiredOffers = new ArrayList();
	 lastChanceOffers = new ArrayList();
	 refreshTimer = null;
	 offerConflictMatrix = new int[0][0];
	 dailyPackIndexKey = "LAST_SHOWN_DAILY_PACK_INDEX";
	 weekendPackIndexKey = "LAST_SHOWN_WEEKEND_PACK_INDEX";
	 offerIndexByName = new DictionaryKeyValue<>();
	 currentLevelKey = -999;
	 levelOfferPriority  = null;
	 levelOfferPriorityAlt = null ;
	 offerBitmap = null;
}

/**
 * The stored purchase time is seeded on first run, so the 48-hour offer is tried once at least
 * 172,800,000 ms (2 days) have passed since then.
 */
public static void checkTimedOffers () {
	if(Storage.get("IAP_PURCHASED_TIME_LAST", null) == null) {
		Storage.save("IAP_PURCHASED_TIME_LAST",""+PlatformService.getLocalTimeMillis());
	}

	long timeElapsedSinceFirstGame	=  PlatformService.currentTimeMillis() -  Long.parseLong(Storage.get("IAP_PURCHASED_TIME_LAST",""+ PlatformService.currentTimeMillis()) );
 	if (PlatformService.getDayOfWeek() == 0    || PlatformService.getDayOfWeek() == 6) {			//queue the weekend offer on weekends
		tryQueueOffer("WEEKEND_DEAL");
	}

	if(timeElapsedSinceFirstGame >= ((long)(1000l*60l*60l*24l*2l))) {
		tryQueueOffer("NO_REAL_MONEY_PURCHASE_48");
	}
}

public static void addActiveOffer(String offer) {
	addPricedOffer((LimitedTimeOfferInfo) offersById.get(offer),activeOffers,"ACTIVE_PACK");

}

/**
 * Lays out last-chance buttons first and active buttons below them, each 178 pixels lower than the
 * last. For example, a start y of 432 gives 432, 254 and 76. Offers not yet started get no button.
 */
public static void rebuildOfferButtons(int offerStartX, int offerStartY){
	LimitedTimeOfferManager.offerStartX = offerStartX;
	LimitedTimeOfferManager.offerStartY = offerStartY;
	ArrayList list = new ArrayList();
	if (lastChanceOffers.size()>0) {
		// ListsToDisposeLists is switched off while the buttons are created and back on
		// afterwards.
		ListsToDisposeLists.enabled=false;
		BitmapCacher.loadStoreBitmaps();
		for(int i = 0; i < lastChanceOffers.size(); i++) {
			if(!((LimitedTimeOfferInfo)lastChanceOffers.get(i)).isStarted()){
				continue;
			}
			setOfferBitmap(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).offerId);
			setOfferTitle(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).offerId);
			// The 207x149 image is scaled to 0.4 after creation.
			GUIObject btn = GUIObject.createLabeledBitmap(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).purchaseLimit, (((LimitedTimeOfferInfo)lastChanceOffers.get(i)).title), offerStartX, offerStartY, offerBitmap, 207, 149, offerTitle);
			offerStartY-=178;
			btn.setScale(0.4f);
			list.add(btn);
		}
		ListsToDisposeLists.enabled=true;
	}
	if (activeOffers.size()>0) {
		ListsToDisposeLists.enabled=false;
		BitmapCacher.loadStoreBitmaps();
		for(int i = 0; i < activeOffers.size(); i++) {
			if(!((LimitedTimeOfferInfo)activeOffers.get(i)).isStarted()){
				continue;
			}
			setOfferBitmap(((LimitedTimeOfferInfo)activeOffers.get(i)).offerId);
			setOfferTitle(((LimitedTimeOfferInfo)activeOffers.get(i)).offerId);
			GUIObject btn = GUIObject.createLabeledBitmap(((LimitedTimeOfferInfo)activeOffers.get(i)).purchaseLimit,(((LimitedTimeOfferInfo)activeOffers.get(i)).title), offerStartX, offerStartY, offerBitmap, 207, 149, offerTitle);
			offerStartY-=178;
			btn.setScale(0.4f);
			list.add(btn);
		}
		ListsToDisposeLists.enabled=true;
	}

	// The button list is copied into a fresh array, so an empty result leaves offerObjects as a
	// zero-length array rather than null.
	offerObjects = new GUIObject[list.size()];
	for (int i = 0; i < list.size(); i++) {
		offerObjects[i] = (GUIObject) list.get(i);
	}
}


/**
 * Grows the matrix by one row and column and copies the old cells, so a new offer starts with
 * zeros and is allowed beside nothing until linked. For example, a 2x2 matrix becomes 3x3 and the
 * new name gets index 2. A name that already exists is logged and ignored.
 */
public static void addOfferMatrixEntry(String name) {
	if(offerIndexByName.containsKey(name)){
		Debug.logMessage(name +"already exists unable to create new one", (short) 2);
		return;
	}
	int oldLength = offerConflictMatrix.length;
	offerIndexByName.put(name, oldLength);
	int[][] newMatrix = new int[oldLength+1][oldLength+1];
	for (int i = 0; i < oldLength; i++) {
		System.arraycopy(offerConflictMatrix[i],0,newMatrix[i],0,oldLength);
	}
	offerConflictMatrix = newMatrix;
}

/**
 * Sets both mirrored cells to 1, which canShowOffer reads as the two offers being allowed
 * together. Any name missing from offerIndexByName throws.
 */
public static void linkConflictingOffers(String offerName,String ...data) {
	Integer offerIndex = offerIndexByName.get(offerName);
	if(offerIndex == null){
		throw new RuntimeException("Offer Doesnt Exist");
	}
	for (int  i = 0; i < data.length; i++) {
		Integer offerIndexConflictingWith = offerIndexByName.get(data[i]);
		if(offerIndexConflictingWith == null){
			throw new RuntimeException("Offer Doesnt Exist");
		}
		offerConflictMatrix[offerIndex][offerIndexConflictingWith]=1;
		offerConflictMatrix[offerIndexConflictingWith][offerIndex]=1;

	}
}
/**
 * Fills both level tables; the keys are currentLevelKey values and the values are compared with
 * GameManager.currentView.viewId.
 */
public static void initPriorityTables() {
	levelOfferPriority.put(-999,508);
	levelOfferPriority.put(508,523);
	levelOfferPriority.put(523,515);
	levelOfferPriority.put(507,515);
	levelOfferPriority.put(500,523);
	levelOfferPriority.put(515,508);

	levelOfferPriorityAlt.put(508,507);
	levelOfferPriorityAlt.put(500,507);
}
/**
 * True unless the offer's item is in tier 13 or 14, the same keys nextDailyPack and
 * nextWeekendPack read from StoreConstants.
 */
public static boolean isNotBlockedType(String offerName) {
	return InformationCenter.getItemTier(((LimitedTimeOfferInfo)offersById.get(offerName)).offerId) != 13 && InformationCenter.getItemTier(((LimitedTimeOfferInfo)offersById.get(offerName)).offerId) != 14;
}
/**
 * Reaching level id 2 or above permanently sets the CAN_SHOW_OFFERS gate that tryQueueOffer
 * checks; selected level ids then queue their offer, some only when ads were not removed or the
 * starter pack flag is off.
 */
public static void triggerLevelOffers(){
	int levelId = LevelInfo.getCurrentLevel().getLevelId();
	if(levelId>=2){
		Storage.save("CAN_SHOW_OFFERS", "true");
	}
	switch(levelId){
		case 2 :
			tryQueueOffer("COMPLETED_LEVEL_1_2");
			break;
		case 6 :
			tryQueueOffer("COMPLETED_LEVEL_1_5");
			break;
		case 9 :
			if(!InformationCenter.hasRemoveAds())
				tryQueueOffer("NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_2_2");
			break;
		case 13:
			if(!Game.showSumiStarterPack)
				tryQueueOffer("COMPLETED_LEVEL_2_5");
			break;
		case 17:
			tryQueueOffer("COMPLETED_LEVEL_3_3");
			break;
		case 21:
			if(!InformationCenter.hasRemoveAds()){
				tryQueueOffer("NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_3_5");
				break;
			}
			break;
	}
}
/**
 * Starts any unstarted offer and picks the active offer with the highest priority from each list,
 * with later entries winning ties because of the greater-or-equal test. A last-chance pick
 * overrides the active one. After the pick is shown, its active flag is cleared so the next
 * refresh does not auto-open it again.
 */
public static void refreshActiveOffers(){
	LimitedTimeOfferInfo maxPriority = null;
	LimitedTimeOfferInfo lastChanceMaxPriority = null;
	for (Iterator it = activeOffers.iterator(); it.hasNext(); ) {
		LimitedTimeOfferInfo offer = (LimitedTimeOfferInfo)it.next();

		if(!offer.isStarted()){
			offer.start();
		}
		if(offer.active && (maxPriority == null || offer.getPriority() >= maxPriority.getPriority())) {
			maxPriority = offer;
		}
	}
	for (Iterator it = lastChanceOffers.iterator(); it.hasNext(); ) {
		LimitedTimeOfferInfo offer = (LimitedTimeOfferInfo)it.next();

		if(!offer.isStarted()){
			offer.start();
		}
		if(offer.active && (lastChanceMaxPriority == null || offer.getPriority() >= lastChanceMaxPriority.getPriority())) {
			lastChanceMaxPriority = offer;
		}
	}
	saveActiveOffers();
	if(lastChanceMaxPriority != null) {
		maxPriority = lastChanceMaxPriority;
	}
	rebuildOfferButtons(offerX, offerY);
	if(maxPriority != null) {
		ScreenLimitedTimeOffer	offerWindow = ScreenLimitedTimeOffer.getInstance();
		offerWindow.offerPack.setOffer((LimitedTimeOfferInfo) offersById.get(maxPriority.title));
		if (maxPriority.active) {
			offerWindow.offerPack.autoPopUp = true;
			GameManager.currentView.onScreenChanged(offerWindow);
		}
		maxPriority.active = false;
	}
}
/**
 * Returns true only when the matrix holds 1 between this offer and every active and last-chance
 * offer, so with both lists empty any offer can be shown.
 */
public static boolean canShowOffer (String title) 	{
	if(offerIndexByName.getOrDefault(title,null)== null){
		GameError.showError("Entry missing from offer matrix"+((LimitedTimeOfferInfo) offersById.get(title)).title);
	}
	for (int i = 0; i < activeOffers.size(); i++) {
		if(offerIndexByName.getOrDefault(((LimitedTimeOfferInfo)activeOffers.get(i)).title,null)== null){
			GameError.showError("Entry missing from offer matrix"+((LimitedTimeOfferInfo)offersById.get(title)).title);
		}
		if(offerConflictMatrix[offerIndexByName.get(title)][offerIndexByName.get(((LimitedTimeOfferInfo)activeOffers.get(i)).title)] != 1){
			return false;
		}
	}
	for (int i = 0; i < lastChanceOffers.size(); i++) {
		if(offerIndexByName.getOrDefault(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).title,null)== null){
			GameError.showError("Entry missing from offer matrix"+((LimitedTimeOfferInfo)offersById.get(title)).title);
		}
		if(offerConflictMatrix[offerIndexByName.get(title)][offerIndexByName.get(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).title)] != 1){
			return false;
		}
	}
	return true;
}
/**
 * offersById must already be filled when this runs, because every key becomes a matrix entry. The
 * links then decide which offers may appear together; with nLocked set, COLLECTED_12_UTILITY and
 * DECLINED_THRICE are also linked to each other.
 */
public static  void initConflictMatrix() {
	Object[] names =  offersById.keys();

	for (Object name : names) {
		addOfferMatrixEntry((String)name);
	}
	if(Game.nLocked) {
		linkConflictingOffers("COLLECTED_12_UTILITY", "COMPLETED_LEVEL_1_2", "STARTER_PACK_NOT_PURCHASED", "COMPLETED_LEVEL_1_5", "COMPLETED_LEVEL_2_5", "NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_3_5", "COMPLETED_LEVEL_3_3", "TEN_THOUSAND_FRUIT_SPENT","TWO_HUNDRED_GOLDEN_FRUIT_SPENT","NO_REAL_MONEY_PURCHASE_48","WEEKEND_DEAL","DECLINED_THRICE");
		linkConflictingOffers("DECLINED_THRICE", "COMPLETED_LEVEL_1_2", "STARTER_PACK_NOT_PURCHASED", "COMPLETED_LEVEL_1_5", "COMPLETED_LEVEL_2_5", "NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_3_5", "COMPLETED_LEVEL_3_3","TEN_THOUSAND_FRUIT_SPENT","TWO_HUNDRED_GOLDEN_FRUIT_SPENT","NO_REAL_MONEY_PURCHASE_48","WEEKEND_DEAL","COLLECTED_12_UTILITY");
	}
	else{
		linkConflictingOffers("COLLECTED_12_UTILITY","COMPLETED_LEVEL_1_2", "STARTER_PACK_NOT_PURCHASED", "COMPLETED_LEVEL_1_5", "COMPLETED_LEVEL_2_5", "NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_3_5", "COMPLETED_LEVEL_3_3", "TEN_THOUSAND_FRUIT_SPENT","TWO_HUNDRED_GOLDEN_FRUIT_SPENT","NO_REAL_MONEY_PURCHASE_48","WEEKEND_DEAL");
	}

	linkConflictingOffers("TEN_THOUSAND_FRUIT_SPENT","TWO_HUNDRED_GOLDEN_FRUIT_SPENT");
}
 /**
  * Expires the named offer, reloads the expired list from storage and drops the offer from last
  * chance. Then it promotes every queued offer that now fits beside the rest, and after
  * COMPLETED_LEVEL_1_2 it may queue STARTER_PACK_NOT_PURCHASED.
  */
 public static void purchaseLastChance(String name) {
	markExpired(name);
	expiredOffers.clear();
	 loadExpiredOffers();
	for (Iterator iterator = lastChanceOffers.iterator(); iterator.hasNext(); ) {
		LimitedTimeOfferInfo offer = (LimitedTimeOfferInfo) iterator.next();
		if(offer.title.equals(name))
		{
			offer.active=false;
			if(isNotBlockedType(name) && expiredOffers.contains(offer)){
				expiredOffers.add(offer);
			}
			removeOfferFromList(offer,lastChanceOffers,"LAST_CHANCE_PACK");
			break;
		}
	}
	rebuildOfferButtons(((int) (GameManager.screenWidth * 0.1f)),(int) (GameManager.screenHeight * 0.6f));

	for (Iterator it2 = queuedOffers.iterator(); it2.hasNext(); ) {
		LimitedTimeOfferInfo offer = (LimitedTimeOfferInfo)it2.next();
		if(!canShowOffer(offer.title)) {
			continue;
		}
		// A promoted offer's timer starts only when the current view matches the level table;
		// otherwise refreshActiveOffers starts it later.
		if(levelOfferPriority.get(currentLevelKey) != null) {
			if (((Integer) levelOfferPriority.get(currentLevelKey)).intValue() == GameManager.currentView.viewId) {
				((LimitedTimeOfferInfo) offersById.get(offer.title)).start();
			}
		}else if(levelOfferPriorityAlt.get(currentLevelKey) != null ){
			if (((Integer) levelOfferPriorityAlt.get(currentLevelKey)).intValue() == GameManager.currentView.viewId) {
				((LimitedTimeOfferInfo) offersById.get(offer.title)).start();
			}
		}
		addActiveOffer(offer.title);
		// Removing through the iterator keeps the walk over queuedOffers valid while entries move
		// out.
		it2.remove();
	}
	if(name.equalsIgnoreCase("COMPLETED_LEVEL_1_2")) {
		if (!InformationCenter.isItemActive(((LimitedTimeOfferInfo) offersById.get("COMPLETED_LEVEL_1_2")).offerId)) {
			tryQueueOffer("STARTER_PACK_NOT_PURCHASED");
		}
	}
}

/**
 * Cycles through the tier-13 item ids, one step per call, wrapping to the first after the last.
 * For example, with 3 ids, stored index -1 gives 0 and stored index 2 gives 0. If the stored total
 * differs from the current count, the index restarts at -1 so the cycle starts over.
 */
public static String nextDailyPack () {
	String itemIds[] = (String[]) StoreConstants.itemDictionary.get("13");
	int packToShow = -1;

	Integer[] values = new Integer[itemIds.length];
	String total = Storage.get("TOTAL_DAILY_PACKS", null);
	if(total == null){
		Storage.save("TOTAL_DAILY_PACKS",  ""+ itemIds.length);
	}else if(Integer.parseInt(total) != itemIds.length) {
		//reset
		Storage.save(dailyPackIndexKey, ""+-1);
		Storage.save("TOTAL_DAILY_PACKS",  ""+ itemIds.length);
		Storage.save("LAST_SHOWN_DAILY_PACK_TIME",  ""+ PlatformService.currentTimeMillis());
	}

	int lastShown =  Integer.parseInt(Storage.get(dailyPackIndexKey,  ""+-1));

	for (int i = 0; i < itemIds.length; i++) {
		values[i] = (i);
	}

	if(lastShown < itemIds.length-1){
		packToShow = lastShown+1;
		Storage.save(dailyPackIndexKey,""+packToShow);

	}else{
		packToShow = 0;
		Storage.save(dailyPackIndexKey,""+ (packToShow));
	}
	Storage.save("LAST_SHOWN_DAILY_PACK_TIME",  ""+ PlatformService.currentTimeMillis());
	return itemIds[packToShow];
}

/**
 * The offer's cooldown comes from InformationCenter by title.
 */
public static LimitedTimeOfferInfo createOfferInfo(String title, String prevOfferId){
	return new LimitedTimeOfferInfo(title, InformationCenter.getCooldownMillis(title),prevOfferId);
}
/**
 * Returns the countdown text of an active offer with this title; any other title, including every
 * last-chance offer, gets the "LAST CHANCE" label.
 */
public static String getOfferLabel(String offerId){
	for (int i = 0; i < activeOffers.size(); i++) {
		if(((LimitedTimeOfferInfo)activeOffers.get(i)).title.equals(offerId))
		{
			return ((LimitedTimeOfferInfo)activeOffers.get(i)).getTimeLeftText();
		}
	}
	return "LAST CHANCE";
}
/**
 * Like nextDailyPack over the tier-14 ids, but it returns the same pack again while less than
 * 129,600,000 ms (36 hours) have passed since it was last chosen.
 */
public static String nextWeekendPack(){
	String itemIds[] = (String[]) StoreConstants.itemDictionary.get("14");
	int packToShow = -1;

	Integer[] values = new Integer[itemIds.length];
	String total = Storage.get("TOTAL_WEEKEND_PACKS", null);
	if(total==null){
		Storage.save("TOTAL_WEEKEND_PACKS",  ""+ itemIds.length);
	}else if(Integer.parseInt(total)!=itemIds.length) {
		//reset
		Storage.save(weekendPackIndexKey, ""+-1);
		Storage.save("TOTAL_WEEKEND_PACKS",  ""+ itemIds.length);
		Storage.save("LAST_SHOWN_WEEKEND_PACK_TIME",  ""+ PlatformService.currentTimeMillis());
	}

	int lastShown =  Integer.parseInt(Storage.get(weekendPackIndexKey,  ""+-1));
		if(lastShown!=-1 && ((PlatformService.currentTimeMillis() - Long.parseLong(Storage.get("LAST_SHOWN_WEEKEND_PACK_TIME",  ""+ PlatformService.currentTimeMillis())))< (1000l*60l*60l*36l))) {
		return itemIds[lastShown];
	}

	for (int i = 0; i < itemIds.length; i++) {
		values[i] = (i);
	}
	if(lastShown < itemIds.length-1){
		packToShow = lastShown+1;
		Storage.save(weekendPackIndexKey,""+packToShow);
	}else{
		packToShow = 0;
		Storage.save(weekendPackIndexKey,""+0);
	}

	Storage.save("LAST_SHOWN_WEEKEND_PACK_TIME",  ""+ PlatformService.currentTimeMillis());

	return itemIds[packToShow];
}
	/**
	 * Order matters: the tables and lists are created before initPriorityTables fills them, events
	 * are registered before the conflict matrix reads offersById, and the lists are reloaded
	 * before weekend deals are cleared and buttons are built.
	 */
	public static void initManager(){
		System.out.println("HERE2"+Thread.currentThread().getId());
		 refreshTimer = new Timer(2.0f);
		 levelOfferPriority = new DictionaryKeyValue();
		 levelOfferPriorityAlt = new DictionaryKeyValue();
		 offersById = new DictionaryKeyValue();
		 activeOffers = new ArrayList();
		 queuedOffers= new ArrayList();
		 expiredOffers = new ArrayList();
		 lastChanceOffers = new ArrayList();
		initPriorityTables();
		System.out.println("HERE3"+Thread.currentThread().getId());
		LimitedTimeOfferEvents.registerDefaultEvents();
		initConflictMatrix();
		loadActiveOffers();
		loadLastChanceOffers();
		loadExpiredOffers();
		loadQueuedOffers();
		System.out.println("HERE4"+Thread.currentThread().getId());
		if(!Game.lowMemoryDevice) {
			resetWeekendDeals();
		}
		refreshTimer.restart();
		rebuildOfferButtons(offerX,offerY);
}
	/**
	 * Restores each "title|expiryTime" entry into activeOffers with its saved expiry. An entry
	 * without a pipe stops the load, leaving the later entries unread. saveActiveOffers then
	 * writes the list back in normalised form.
	 */
	public static void loadActiveOffers() {

		String allOffers = Storage.get("ACTIVE_PACK", "");
		if(allOffers.equals("")){
			return;
		}
		String [] offerIds = allOffers.split(",");

		for(int i = 0 ; i < offerIds.length; i++) {
			String params[] = offerIds[i].split(Pattern.quote("|"));
			if(params.length<=1){
				return;
			}

			((LimitedTimeOfferInfo)offersById.get(params[0])).setExpiryTime(Long.parseLong(params[1]));
			activeOffers.add( ((LimitedTimeOfferInfo)offersById.get(params[0])));
		}

		saveActiveOffers();
	}


	/**
	 * Java's split drops trailing empty strings, so the stored "A,B," yields A and B. An empty
	 * string yields a single empty element, which is caught by the second check.
	 */
	public static void loadExpiredOffers() {
		String allOffers = Storage.get("EXPIRE_PACK", "");
		String [] offerIds = allOffers.split(",");
		if(offerIds.length<=0){return;}
		if(offerIds[0].equals("")){return;}
		for(String id: offerIds) {
			expiredOffers.add(((LimitedTimeOfferInfo)offersById.get(id)));
		}
	}
	/**
	 * Only the title part of each "title|expiryTime" entry is used; the expiry already lives on
	 * the shared offer object.
	 */
	public static void loadLastChanceOffers() {
		String allOffers = Storage.get("LAST_CHANCE_PACK", "");
		String[] offerIds = allOffers.split(",");
		if(offerIds.length<=0){return;}
		if(offerIds[0].equals("")){return;}
		for(String id: offerIds) {
			String params[] = id.split(Pattern.quote("|"));
			lastChanceOffers.add(((LimitedTimeOfferInfo)offersById.get(params[0])));
		}
	}
	public static void loadQueuedOffers() {
		String allOffers = Storage.get("QUEUED_PACK", "");
		String[] offerIds = allOffers.split(",");
		if(offerIds.length<=0){return;}
		if(offerIds[0].equals("")){return;}
		for(String id: offerIds) {
			queuedOffers.add(((LimitedTimeOfferInfo)offersById.get(id)));
		}
	}
	public static boolean isInLastChance(String offerName) {
		for (int i = 0; i < lastChanceOffers.size(); i++) {
			if(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).title.equals(offerName))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Closes the current screen, then removes every active and last-chance offer with this id and
	 * rebuilds the buttons. Queued offers that now fit are then promoted, and a WEEKEND_DEAL
	 * outside day 0 or 6 is not activated.
	 */
	public static void onOfferPurchased(String offerId){
            GameManager.currentView.onScreenChanged(null);
			for (int i = 0; i < activeOffers.size(); i++) {
				if(((LimitedTimeOfferInfo)activeOffers.get(i)).offerId.equals(offerId))
   				{
					removeActiveOffer(i);
					rebuildOfferButtons(((int) (GameManager.screenWidth * 0.1f)),(int) (GameManager.screenHeight * 0.58f));
					// The removal shifts later offers down one slot, so the index steps back to
					// recheck this position.
					i--;
       			}

			}
			for (int i = 0; i < lastChanceOffers.size(); i++) {
				if(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).offerId.equals(offerId))
				{
					purchaseLastChance(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).title);
					rebuildOfferButtons(((int) (GameManager.screenWidth * 0.1f)),(int) (GameManager.screenHeight * 0.58f));
					i--;
				}
			}
			rebuildOfferButtons(((int) (GameManager.screenWidth * 0.1f)),(int) (GameManager.screenHeight * 0.58f));

		for (Iterator it2 = queuedOffers.iterator(); it2.hasNext(); ) {
			LimitedTimeOfferInfo offer = (LimitedTimeOfferInfo)it2.next();
			if(!canShowOffer(offer.title)) {
				continue;
			}
			if(offer.title.equals("WEEKEND_DEAL") && (PlatformService.getDayOfWeek() != 0   && PlatformService.getDayOfWeek() != 6)){
				it2.remove();
			}
			else {
				if(levelOfferPriority.get(currentLevelKey) != null) {
					if (((Integer) levelOfferPriority.get(currentLevelKey)).intValue() == GameManager.currentView.viewId) {
						((LimitedTimeOfferInfo) offersById.get(offer.title)).start();
					}
				}else if(levelOfferPriorityAlt.get(currentLevelKey) != null ){
					if (((Integer) levelOfferPriorityAlt.get(currentLevelKey)).intValue() == GameManager.currentView.viewId) {
						((LimitedTimeOfferInfo) offersById.get(offer.title)).start();
					}
				}

				addActiveOffer(offer.title);
			}
			it2.remove();
		}
	}
	/**
	 * Calls onPurchaseClicked on the offer screen once for each active or last-chance offer with
	 * this id.
	 */
	public static void onOfferClosed(String offerId) {
			for (int i = 0; i < activeOffers.size(); i++) {
				if(((LimitedTimeOfferInfo)activeOffers.get(i)).offerId.equals(offerId))
				{
					ScreenLimitedTimeOffer.getInstance().onPurchaseClicked();
				}
			}
			for (int i = 0; i < lastChanceOffers.size(); i++) {
				if(((LimitedTimeOfferInfo)lastChanceOffers.get(i)).offerId.equals(offerId))
				{
					ScreenLimitedTimeOffer.getInstance().onPurchaseClicked();
				}
			}

	}
	/**
	 * Draws each button, then for active ones a lazily built label box and the timer text above
	 * it. "LAST CHANCE" is shifted 15 pixels left, and the timer moves up by 0.4 of a line per
	 * extra label line, for example by 0.8 lines for a three-line label. Exceptions are printed so
	 * one bad frame does not stop drawing.
	 */
	public static void drawOffers(PolygonSpriteBatch ppsb) {
	try{
        if((!Game.limitedTimeOffersEnabled) || Game.adsForcedOff) return;
		if (activeOffers.size()>0 || lastChanceOffers.size() >0) {
			if (offerObjects ==null || offerObjects.length<=0) {
				return;
			}

			for (int i = 0; i < offerObjects.length; i++) {

				if(offerObjects[i] == null) {continue;}



			offerObjects[i].paintOpaque(ppsb);
				if(offerObjects[i].active){

					String timeString = getOfferLabel(offerObjects[i].text);

					float xOffset = 0;
				if(timeString.matches("LAST CHANCE")){
					xOffset = -15;
				}
				try{
					// The box is rebuilt when missing or when its font has no sprites left.
					if(offerObjects[i].textBox == null || offerObjects[i].textBox.font.sprites.size() <= 0){
						offerObjects[i].textBox =  new TextBox(BitmapCacher.offerLabelFont, (int)(offerObjects[i].width*1.3f), ""+ offerObjects[i].label,1,4,0.75f,0);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
					offerObjects[i].textBox.draw(ppsb,offerObjects[i].getPosX()-10,offerObjects[i].getPosY()+59.600002F,1,1);


					BitmapCacher.offerTimerFont.drawScaled(ppsb,timeString,offerObjects[i].getPosX()-69+ xOffset,offerObjects[i].getPosY()+74+(BitmapCacher.offerLabelFont.getLineHeight()*0.4f)*(offerObjects[i].textBox.getLineCount()-1),1);

				}

		}
			}
	}catch (Exception e){
		e.printStackTrace();
	}
	}

}
