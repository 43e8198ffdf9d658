/*
 * Presents a subscription offer as a Spine panel that holds one Spine card per subscription, plus
 * a button shown while the offer is minimized. init builds the panel skeleton and the button, then
 * the attachments and the cards. It then starts a background thread that waits for shop data and a
 * current view before loadProducts fills SubscriptionPurchaseManager.prices and marks cards with
 * receipts as subscribed. update, paint and the touch methods all branch on product.state, SHOWING
 * or MINIMIZED. Static state is shared by every instance: a reference-counted atlas cache keyed by
 * file path, and the activeCards list; clearClientList resets both.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicComboProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SkeletonToAttachInfo;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SubData;

import java.io.File;

public class DynamicSubClient extends DynamicIAPClient {
	/**
	 * Holds the same object passed to the constructor as the base product, cast so its
	 * subscriptions map and per-product subscription info can be read.
	 */
	public DynamicSubProduct subProduct;
	/**
	 * Maps "monthly", "weekly" or "yearly" to the card whose product id names that period. It is
	 * filled by the SubCard constructor and read by SubCard.handleTouch. A later card of the same
	 * period replaces an earlier one.
	 */
	public DictionaryKeyValue cardsByPeriod = new DictionaryKeyValue();
	/**
	 * Built in init from an atlas created outside the cache, so destroy disposes that atlas
	 * directly instead of releasing it.
	 */
	public SpineSkeleton panelSkeleton;

	// Shared atlases are reference-counted by file path
	public static class AtlasReference {
		public TextureAtlas atlas;
		public int referenceCount = 0;
	}
	
	/**
	 * Static and shared by all instances; describeActiveSubscriptions refills it with the
	 * subscribed cards of whichever client called it.
	 */
	public static ArrayList activeCards=new ArrayList();
	/**
	 * Keys are atlas file paths and values are AtlasReference entries.
	 */
	public static DictionaryKeyValue atlasCache = new DictionaryKeyValue();

	public static void logMessage(String s){
		System.out.println("SUB TES   "+s);
	}

	/**
	 * Loads the atlas on the first request for a path and counts every call. Two cards with the
	 * same card atlas path share one TextureAtlas whose count becomes 2.
	 */
	public static TextureAtlas acquireAtlas(String path) {
		AtlasReference ref = (AtlasReference) atlasCache.get(path);
		if (ref == null) {
			ref = new AtlasReference();
			FileHandle atlasFile = new FileHandle(path);
			ref.atlas = new TextureAtlas(atlasFile);
			atlasCache.put(path, ref);
		}
		ref.referenceCount++;
		return ref.atlas;
	}

	/**
	 * Each acquire must be matched by one release. The atlas is disposed and the entry dropped
	 * when the count reaches zero; a path with no entry is ignored.
	 */
	public static void releaseAtlas(String path) {
		AtlasReference ref = (AtlasReference) atlasCache.get(path);
		if (ref != null) {
			ref.referenceCount--;
			if (ref.referenceCount <= 0) {
				ref.atlas.dispose();
				atlasCache.remove(path);
			}
		}
	}

	/**
	 * Empties the global client list and disposes every cached atlas whatever its count. A card
	 * that releases its path afterwards finds no entry and nothing happens.
	 */
	public static void clearClientList() {
		if (DynamicConfigClient.clients != null) {
			DynamicConfigClient.clients.clear();
		}

		if (atlasCache != null) {

			Object[] keyList = atlasCache.keys();
			for (int i = 0; i < keyList.length; i++) {
				String key = String.valueOf(keyList[i]);
				AtlasReference ref1 = (AtlasReference) atlasCache.get(key);
				if (ref1 != null && ref1.atlas != null) {
					// A failure disposing one atlas is logged so the remaining atlases are still
					// disposed and the map still cleared.
					try {
						ref1.atlas.dispose();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			atlasCache.clear();
		}
		atlasCache = new DictionaryKeyValue();
		if (activeCards==null) {
			activeCards=new ArrayList();
		}else{
			activeCards.clear();
		}

	}

	/**
	 * Static entry point used by the loading thread in init.
	 */
	public static void loadProductsFor(DynamicSubClient client, String[] IAPArray) {
		client.loadProducts(IAPArray);
	}

	public static TextureAtlas getCachedAtlas(String path) {
		return acquireAtlas(path);
	}

	public static void releaseCachedAtlas(String path) {
		releaseAtlas(path);
	}

	/**
	 * obj must be a DynamicSubProduct, or the casts throw. The static overlay flag is cleared for
	 * every client.
	 */
	public DynamicSubClient(Object obj) {
		super((DynamicIAPProduct)obj);
		DynamicIAPClient.isOverlayActive = false;
		this.subProduct = (DynamicSubProduct) obj;
		isActive=true;
	}

	/**
	 * Rebuilds activeCards from this client's subscribed cards and joins their labels. Weekly,
	 * Monthly and Annual give "Weekly, Monthly and Annual subscriptions"; only Monthly gives
	 * "Monthly subscription"; none gives " subscriptions".
	 */
	public String describeActiveSubscriptions(){
		activeCards.clear();
		for (int i = 0; i < subCards.size(); i++) {
			if (((SubCard)subCards.get(i)).subscribed){
				activeCards.add(((SubCard)subCards.get(i)));
			}
		}
		String string="";
		for (int i = 0; i < activeCards.size(); i++) {
			String periodLabel =((SubCard)activeCards.get(i)).periodLabel;
			try {
				string+=(periodLabel);
				// Labels before the last two get ", ", the second-to-last gets " and ", and the
				// last gets nothing.
				if (i<activeCards.size()-2){
					string+=(", ");
				}else if (i==activeCards.size()-2){
					string+=(" and ");
				}
			}catch (Exception e){e.printStackTrace();}
		}
		if (activeCards.size()==1){
			string+=(" subscription");
		}else{
			string+=(" subscriptions");
		}
		return string;
	}

	@Override
	public void destroy() {
		// Card disposal releases each card's cached atlas reference, so the shared card atlas is
		// freed only when its last card goes. Leaving subCards null makes paint return early
		// afterwards.
		try {
			if (subCards != null) {

				for (int i = 0; i < subCards.size(); i++) {
					SubCard subCard = (SubCard) subCards.get(i);
					if (subCard != null){
						// activeCards is static, so this client's cards are removed from it so
						// they are not kept there.
						if (activeCards!=null){
							activeCards.remove(subCard);
						}
						subCard.dispose();
					}

				}
				subCards.clear();
				subCards = null;
			}
			if (panelSkeleton != null) {

				if (panelSkeleton.textureAtlas != null) {
					panelSkeleton.textureAtlas.dispose();
				}
				panelSkeleton.dispose();
				panelSkeleton = null;
			}
			if (button != null) {
				button.deallocate();
				button = null;
			}

			if (collision != null) {
				collision.deallocate();
				collision = null;
			}
			if (cardsByPeriod != null) {
				cardsByPeriod.clear();
				cardsByPeriod = null;
			}

			if (attachments != null) {
				for (int i = 0; i < attachments.size(); i++) {
					SkeletonsToAttach attached = (SkeletonsToAttach) attachments.get(i);
				}
				attachments.clear();
			}
			subProduct = null;
			font = null;
			productBone = null;
			timerBone = null;
			textBone = null;

			// The constructor uses this flag as a static of DynamicIAPClient, so clearing it here
			// affects the shared flag.
			isOverlayActive = false;
			isActive = false;
			isRepaintNeeded = false;
			isTextHidden = false;
			hasShown = false;
			currentAlpha = 0;
			targetAlpha = 0;
			comboTextScale = 0;
			textScale = 0;
			priceText = null;
			timeText = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void grantReward(String productID) {
		try {
			String periodLabel="";
			int durationOfProduct=0;
			// Marks the card for productID as subscribed. If several cards match, the last match
			// supplies the duration and title.
			for (int i = 0; i < subCards.size(); i++) {
				if (((SubCard)subCards.get(i)).data.productId.equals(productID)){
					((SubCard)subCards.get(i)).subscribed=true;
					durationOfProduct = ((SubCard)subCards.get(i)).data.duration;
					periodLabel = ((SubCard)subCards.get(i)).data.title;
				}
			}
			long serverTime=PlatformService.getServerTime();
			// -1 means no server time; the card is still marked subscribed but the activation call
			// is skipped. Server time is passed as both start and purchase time.
			if (serverTime != -1) {
				SubscriptionPurchaseManager.activateSubscription(serverTime,serverTime,product.getPurchaseItems(productID),subProduct.getSubscriptionInfo(productID), productID,periodLabel,true,0,durationOfProduct);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * One purchasable card per SubData. Its skeleton follows a bone of the panel and draws its
	 * price or status on its own price bone.
	 */
	public class SubCard implements AnimationEventListener {
		public SubData data;
		public Bone parentBone;
		public Bone priceBone;
		public CollisionSpine collision;
		public String buttonText = "BUY";
		public String priceBoxName = "priceBox";
		public boolean subscribed;

		public String periodLabel;
		public SpineSkeleton skeleton;
		public String skeletonPath;
		public DictionaryKeyValue boneStates = new DictionaryKeyValue();
		/**
		 * Hash of the intro animation name, compared with the finished track id in
		 * animationStateComplete; idleAnimation and stateIndex are hashes of the idle and
		 * alternate animation names.
		 */
		public int completionEvent;
		public int stateIndex;
		public int idleAnimation;

		/**
		 * Takes one reference on the shared card atlas, released again in dispose. The skeleton is
		 * read from JSON when that file exists, otherwise from the binary skeleton file.
		 */
		public SubCard(SubData subData, Bone bone) {
			this.data = subData;
			this.skeletonPath = DynamicSubClient.this.product.cardAtlasFile.getAbsolutePath();
			TextureAtlas atlas = getCachedAtlas(skeletonPath);
			if (DynamicSubClient.this.product.cardJsonFile != null && DynamicSubClient.this.product.cardJsonFile.exists()) {
				SkeletonJson json = new SkeletonJson(atlas);
				json.setScale(DynamicSubClient.this.product.panelScale);
				SkeletonData data = json.readSkeletonData(new FileHandle(DynamicSubClient.this.product.cardJsonFile));

				this.skeleton = new SpineSkeleton(this, atlas, data);
			} else {
				try {
					SkeletonBinary json = new SkeletonBinary(atlas);
					json.setScale(DynamicSubClient.this.product.panelScale);
					final SkeletonData data = json.readSkeletonData(new FileHandle(DynamicSubClient.this.product.cardSkelFile));
					this.skeleton = new SpineSkeleton(this, atlas, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			completionEvent = PlatformService.computeStringHash(data.introAnimation);

			stateIndex = PlatformService.computeStringHash(data.alternateAnimation);
			idleAnimation = PlatformService.computeStringHash(data.idleAnimation);

			// Starts the intro; when it completes, animationStateComplete switches the card to its
			// looping idle animation.
			skeleton.setAnimation(completionEvent, 1);
			parentBone = bone;
			priceBone = skeleton.skeleton.findBone(data.priceBoneName);
			// Keeps the default "priceBox" when the data names no price box.
			priceBoxName = data.priceBoxName != null ? data.priceBoxName : priceBoxName;
			collision = new CollisionSpine(skeleton.skeleton);

			// The period comes from substrings of the product id, checked in order: "month", then
			// "week", then "year" or "annual". "pro_monthly" gives Monthly under key "monthly". An
			// id matching none leaves periodLabel null and the card out of cardsByPeriod.
			if (data.productId.contains("month")) {
				this.periodLabel = "Monthly";
				cardsByPeriod.put("monthly", this);

			} else if (data.productId.contains("week")) {
				this.periodLabel = "Weekly";
				cardsByPeriod.put("weekly", this);

			} else if (data.productId.contains("year") || data.productId.contains("annual")) {
				this.periodLabel = "Annual";
				cardsByPeriod.put("yearly", this);
			}

		}

		/**
		 * Releases this card's atlas reference before disposing the skeleton, so the shared atlas
		 * survives while other cards still use it.
		 */
		public void dispose(){
			try{
				if (skeleton != null) {
					if (skeleton.textureAtlas != null && skeletonPath != null) {
						releaseCachedAtlas(skeletonPath);
					}
					skeleton.dispose();
					skeleton = null;
				}
				if (collision!=null){
					collision.deallocate();
					collision=null;
				}

				if (boneStates!=null){
					boneStates.clear();
					boneStates = null;
				}
				periodLabel = null;
				data = null;
				parentBone = null;
				priceBone = null;
				buttonText = null;
				priceBoxName = null;
				skeletonPath = null;
				subscribed = false;
				completionEvent = 0;
				idleAnimation = 0;
				stateIndex = 0;
			}catch (Exception exception){exception.printStackTrace();}
		}

		@Override
		public void animationEvent(int trackID, float trackTime, String events) {
		}

		@Override
		public void animationStateComplete(int trackID) {
			if (completionEvent == trackID) {
				skeleton.setAnimationById(idleAnimation, true);
			}
		}

		/**
		 * The button text is "ACTIVE" when subscribed, otherwise the store price from
		 * loadProducts, or "BUY" until prices arrive. It is centred on priceBone: a text width of
		 * 80 at bone scale 1.5 starts 60 units left of the bone.
		 */
		public void paint(PolygonSpriteBatch pbp) {
			SpineSkeleton.draw(pbp, skeleton.skeleton);
			if (!subscribed) {
				buttonText = "BUY";
				String price = (String) SubscriptionPurchaseManager.prices.get(data.productId);
				if (price == null) {
					font.drawScaledXY(pbp, buttonText, priceBone.getWorldX() - font.getTextWidth(buttonText) * priceBone.getScaleX() / 2, priceBone.getWorldY() - font.getLineHeight() * priceBone.getScaleY() / 2, priceBone.getScaleX(), priceBone.getScaleY());
				} else {
					buttonText = price;
					font.drawScaledXY(pbp, price, priceBone.getWorldX() - font.getTextWidth(buttonText) * priceBone.getScaleX() / 2, priceBone.getWorldY() - font.getLineHeight() * priceBone.getScaleY() / 2, priceBone.getScaleX(), priceBone.getScaleY());

				}
			} else {
				buttonText = "ACTIVE";
				font.drawScaledXY(pbp, "ACTIVE", priceBone.getWorldX() - font.getTextWidth(buttonText) * priceBone.getScaleX() / 2, priceBone.getWorldY() - font.getLineHeight() * priceBone.getScaleY() / 2, priceBone.getScaleX(), priceBone.getScaleY());
			}

			// Draws each extra text on the bone named by its key, at that bone's scale times
			// boneInfo.scale. offsetPercent sets how far the text shifts back: 50 centres it on
			// the bone, and 0 starts it at the bone.
			Object[] keys = this.data.boneInfos.keys();
			for (int i = 0; i < keys.length; i++) {
				String key = String.valueOf(keys[i]);
				SubData.BoneInfo boneInfo = (SubData.BoneInfo) this.data.boneInfos.get(String.valueOf(keys[i]));

				font.drawScaledXY(pbp, boneInfo.text, skeleton.skeleton.findBone(key).getWorldX() - font.getTextWidth(boneInfo.text) * skeleton.skeleton.findBone(key).getScaleX() * boneInfo.scale * (boneInfo.offsetPercent / 100f), skeleton.skeleton.findBone(key).getWorldY() - font.getLineHeight() * skeleton.skeleton.findBone(key).getScaleY() * boneInfo.scale * (boneInfo.offsetPercent / 100f), skeleton.skeleton.findBone(key).getScaleX() * boneInfo.scale, skeleton.skeleton.findBone(key).getScaleY() * boneInfo.scale);
			}
		}

		/**
		 * Only touches on the price box count. An already subscribed card just plays the error
		 * sound. A weekly purchase is blocked while monthly or yearly is active, monthly is
		 * blocked while yearly is active, and annual is never blocked. These checks match "weekly"
		 * and "monthly", while the constructor matched "week" and "month".
		 */
		public void handleTouch(int x, int y) {
			if (collision.getBoxName(x, y).equals(priceBoxName)) {
				if (subscribed) {
					SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
					return;
				}

				// Refreshes the static activeCards so the count checks below reflect this client's
				// cards.
				describeActiveSubscriptions();
				if (data.productId.contains("weekly") && (((SubCard)cardsByPeriod.get("monthly")).subscribed || ((SubCard)cardsByPeriod.get("yearly")).subscribed)) {
					SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
					PlatformService.showOkDialog("Subscription Already Active", "You already have "+ describeActiveSubscriptions() + " active.");
					return;
				}

				if (data.productId.contains("monthly") && ((SubCard)cardsByPeriod.get("yearly")).subscribed) {
					SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
					PlatformService.showOkDialog("Subscription Already Active", "You already have "+ describeActiveSubscriptions()+ " active.");
					return;
				}
				Game.playMenuSound();

				String message;
				// With other subscriptions active, the player must confirm. Proceed runs the
				// purchase on a new thread and Cancel does nothing. Either path registers the menu
				// view as the pending item listener before purchasing.
				if (activeCards.size()>0) {
					if (activeCards.size() == 1){
						message = "Your " + describeActiveSubscriptions() + " is already active. Do you still want to proceed?";
					}else{
						message = "Your " + describeActiveSubscriptions() + " are already active. Do you still want to proceed?";
					}
					ExtensionGDX.clientInterface.showDialog("Subscription Already Active", message, true,
							new DialogBoxButtonInfo("Cancel", new Runnable() {
								@Override
								public void run() {
								}
							}),
							new DialogBoxButtonInfo("Proceed", new Runnable() {
								@Override
								public void run() {
									new Thread(new Runnable() {
										@Override
										public void run() {
											if (ViewMenu.getInstance() != null) {
												ShopManagerV2.pendingItemListener = ViewMenu.getInstance();
											}
											DynamicSubClient.this.product.purchase(data.productId, null, true);
										}
									}).start();
								}
							})
					);
				}else{
					if (ViewMenu.getInstance() != null) {
						ShopManagerV2.pendingItemListener = ViewMenu.getInstance();
					}
					DynamicSubClient.this.product.purchase(data.productId, null, true);
				}
			}
		}

		/**
		 * Copies the parent bone's world scale and position onto the card, so it must run after
		 * the panel skeleton updates; the outer update does that first.
		 */
		public void update() {
			skeleton.skeleton.getRootBone().setScale(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
			skeleton.skeleton.setPosition(parentBone.getWorldX(), parentBone.getWorldY());
			skeleton.update();
			collision.update();
		}
	}

	/**
	 * Null before init and after destroy; paint and the card loop in update skip it when null or
	 * empty.
	 */
	public ArrayList subCards;

	/**
	 * A Spine button is used when the button atlas exists, scaled by buttonSkeletonScale times
	 * buttonScale. Otherwise a flipped image sprite is placed at addPosition. A named timer bone
	 * on the Spine button becomes textBone for paintMinimized.
	 */
	public final void createButton(Point addPosition) {
		try {
			if (product.buttonAtlasFile.exists()) {
				TextureAtlas atlas = new TextureAtlas(new FileHandle(this.product.buttonAtlasFile));
				SpineSkeleton skeleton = null;

				if (this.product.buttonJsonFile != null && this.product.buttonJsonFile.exists()) {
					SkeletonJson json = new SkeletonJson(atlas);
					json.setScale(product.buttonSkeletonScale * this.product.buttonScale);

					SkeletonData data = json.readSkeletonData(new FileHandle(this.product.buttonJsonFile));

					skeleton = new SpineSkeleton(this, atlas, data);
				} else {
					try {
						SkeletonBinary json = new SkeletonBinary(atlas);
						json.setScale(product.buttonSkeletonScale * this.product.buttonScale);
						SkeletonData data = json.readSkeletonData(new FileHandle(this.product.buttonBinaryFile));
						skeleton = new SpineSkeleton(this, atlas, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The animation names passed for the button's states, with "press" and "idle"
				// alternating.
				String[] animations = {"press", "idle", "press", "idle"};
				button = GUIObjectAnimated
						.createWithSkeleton(PlatformService.computeStringHash(this.product.offerName), skeleton, 0, 0, animations, this);
				if (this.product.timerBoneName != null) {
					try {
						textBone = skeleton.skeleton.findBone(this.product.timerBoneName);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else {
				Bitmap bitmap = new Bitmap();
				Texture texture = new Texture(new FileHandle(product.buttonImageFile));
				bitmap.texture = texture;
				bitmap.sprite = new Sprite(bitmap.texture, -200, -200, bitmap.texture.getWidth(), bitmap.texture.getHeight());
				bitmap.sprite.flip(false, true);
				button = (GUIObject.createFromBitmap(1, (int) addPosition.posX, (int) addPosition.posY, bitmap));
				button.setScale(product.buttonScale);
				button.setPosition(addPosition.posX, addPosition.posY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() {

		Point p1 = new Point();
		Point p2 = new Point();

		p1.posX = product.panelX;
		p1.posY = product.panelY;

		targetAlpha = product.panelAlpha;
		comboTextScale = product.timerTextScale;
		textScale = product.priceTextScale;

		// Not taken from atlasCache; destroy disposes it directly.
		TextureAtlas atlas = new TextureAtlas(new FileHandle(this.product.panelAtlasFile));

		if (this.product.panelJsonFile != null && this.product.panelJsonFile.exists()) {
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(this.product.panelScale);
			SkeletonData data = json.readSkeletonData(new FileHandle(this.product.panelJsonFile));

			panelSkeleton = new SpineSkeleton(this, atlas, data);
		} else {
			try {
				SkeletonBinary json = new SkeletonBinary(atlas);
				json.setScale(this.product.panelScale);
				SkeletonData data = json.readSkeletonData(new FileHandle(this.product.panelSkelFile));
				panelSkeleton = new SpineSkeleton(this, atlas, data);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The panel must exist first: the collision, attachments and every card's parent bone are
		// read from it.
		panelSkeleton.setListener(this);
		panelSkeleton.skeleton.setPosition(p1.posX, p1.posY);
		panelSkeleton.setAnimationByNameLooped(this.product.panelAnimation, true);
		collision = new CollisionSpine(panelSkeleton.skeleton);
		try {
			// Whatever reading the cached font does to the dispose flag, the flag is put back to
			// its earlier value.
			boolean disposing = ListsToDisposeLists.isDisposing;
			this.font = GuiViewAssetCacher.tipsFont;
			ListsToDisposeLists.isDisposing = disposing;
		} catch (Exception e) {
			e.printStackTrace();
		}
		createButton(p2);
		attachSkeletons();
		// Updating now sets the panel bones' world transforms before the cards read their parent
		// bones.
		panelSkeleton.update();
		subCards = new ArrayList();
		// IAPArray[i] is the product id of the card built from keys[i], so the two stay in step.
		Object[] keys = subProduct.subscriptions.keys();
		final String[]IAPArray=new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			SubData data = (SubData) subProduct.subscriptions.get(String.valueOf(keys[i]));
			subCards.add(new SubCard(data, panelSkeleton.skeleton.findBone(data.parentBoneName)));
			IAPArray[i]=data.productId;
		}


		// Polls once a second until shop items and a current view exist. It then queries the store
		// off the calling thread and calls onHide on the current view.
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				while (InformationCenter.items==null){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				while (GameManager.currentView == null){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				loadProductsFor(DynamicSubClient.this,IAPArray);
				GameView view = GameManager.currentView;
				if (view != null) {
					view.onHide();
				}
			}
		});
		thread.start();

		// Compared case-insensitively; any other value leaves product.state unchanged.
		if (this.product.initialState.toLowerCase().equals("showing")) {
			this.product.state = DynamicIAPProduct.State.SHOWING;
		} else if (this.product.initialState.toLowerCase().equals("minimized")) {
			this.product.state = DynamicIAPProduct.State.MINIMIZED;
		}
	}

	@Override
	public boolean onPressed(GUIObject clickedObject) {
		return false;
	}

	@Override
	public boolean onReleased(GUIObject clickedObject) {
		return false;
	}

	/**
	 * Under 5 chances, it shows one less: 3 gives "Chances left : 2". Otherwise it counts down
	 * without zero padding. 90061000 ms is 90061 s, so hour 25, min 1, sec 1, day 1; 25 − 24 gives
	 * "1D:1H". 3725000 ms gives "1h:2m", 65000 ms gives "1m:5s", and under a second gives "Last
	 * Chance".
	 */
	@Override
	public String formatTimeLeft(long timeLeftInMs) {
		int chancesLeft = (product.chancesLeft);
		int timeLeft;
		int hour;
		int min;
		int sec;
		if (chancesLeft < 5) {
			chancesLeft = chancesLeft - 1;
			return "Chances left : " + chancesLeft;
		} else {
			timeLeft = (int) (timeLeftInMs / 1000);
			hour = timeLeft / 3600;
			min = (timeLeft - (hour * 3600)) / 60;
			sec = timeLeft - (hour * 3600 + min * 60);
			int day = hour / 24;

			if (day == 0) {
				if (hour == 0) {
					if (min == 0) {
						if (sec > 0) {
							return sec + "s";
						}
						return "Last Chance";
					} else {
						int seconds = sec;
						return min + "m" + ":" + seconds + "s";
					}
				} else {
					int minute = min;
					return hour + "h" + ":" + minute + "m";
				}
			} else {
				int hours = -day * 24 + hour;
				return day + "D" + ":" + hours + "H";
			}
		}
	}

	/**
	 * Hides the panel and returns to the button. On a real close, the first popup that update
	 * queued in pendingClients is shown again and dequeued.
	 */
	@Override
	public void dismiss(boolean justClosed) {
		currentAlpha = 0;
		targetAlpha = 0;
		this.product.state = DynamicIAPProduct.State.MINIMIZED;
		if (justClosed) {

			if (DynamicConfigClient.pendingClients.size() > 0) {
				((DynamicIAPClient) DynamicConfigClient.pendingClients.get(0)).showWithImpression(false);

				DynamicConfigClient.pendingClients.remove(0);

			}
		}
		this.product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, this.product.offerName);
	}

	@Override
	public boolean handleTouch(int touchX, int touchY) {
		// An x of -999 is treated as a close request rather than a position.
		if (touchX == -999) {
			dismiss(true);
			return true;
		}
		// While the panel shows, every touch is claimed; while minimized, only touches on the
		// button are.
		if (this.product.state == DynamicIAPProduct.State.SHOWING) {
			return true;
		}

		if (this.button != null && this.button.isTouched(touchX, touchY) && this.product.state == DynamicIAPProduct.State.MINIMIZED) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isTouchConsumed(int touchX, int touchY) {
		// While showing, every touch is consumed. A box whose name contains "close" dismisses the
		// panel; any other touch is passed to every card, and each card reacts only to its own
		// price box.
		if (this.product.state == DynamicIAPProduct.State.SHOWING) {
			String collisionName = this.collision.getBoxName(touchX, touchY);
			if (collisionName.contains("close")) {
				Game.playMenuSound();
				dismiss(true);
			} else {
				for (int i = 0; i < subCards.size(); i++) {
					((SubCard) subCards.get(i)).handleTouch(touchX, touchY);
				}
			}
			return true;
		}
		if (this.collision != null && this.collision.containsPoint(touchX, touchY) && this.product.state == DynamicIAPProduct.State.SHOWING) {
			return true;
		}

		// Tapping the minimized button opens the panel at full target alpha and records an
		// impression.
		if (this.button != null && this.button.hitTest(touchX, touchY) && this.product.state == DynamicIAPProduct.State.MINIMIZED) {
			onShow();
			isRepaintNeeded = true;
			targetAlpha = product.panelAlpha;
			this.product.state = DynamicIAPProduct.State.SHOWING;
			isOverlayActive = true;
			this.showWithImpression(true);
			return true;
		}
		if (targetAlpha == 0) {
			if (this.product.state == DynamicIAPProduct.State.SHOWING) {
			} else {
				return false;
			}
		} else if (this.product.state == DynamicIAPProduct.State.SHOWING) {
			return true;
		}

		return false;
	}

	@Override
	public void paint(PolygonSpriteBatch pbp) {
		try {
			if (subCards == null || subCards.size() == 0) {
				return;
			}
			// Draw order is the panel, its texts, the attachments from last to first, then the
			// cards on top. A state other than SHOWING or MINIMIZED only requests a repaint.
			if (this.product.state == DynamicIAPProduct.State.SHOWING) {
				isOverlayActive = true;

				SpineSkeleton.draw(pbp, this.panelSkeleton.skeleton);
				// Non-combo offers draw the price text turned against the product bone's world
				// rotation. The timer text is hidden once hasShown is set.
				if (this.product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
					if (productBone != null) {
						this.font.drawRotatedCentered(pbp, priceText, productBone.getWorldX(), productBone.getWorldY(), textScale, -productBone.getWorldRotationX());
					}

					if (timerBone != null) {
						timeText = formatTimeLeft(this.product.timeLeft);
						if (!hasShown)
							font.drawScaled(pbp, timeText, timerBone.getWorldX() - font.getTextWidth(timeText) * timerBone.getScaleX() * this.product.timerTextScale / 2, timerBone.getWorldY() - font.getLineHeight() * timerBone.getScaleY()
									* this.product.timerTextScale / 2, timerBone.getWorldScaleX() * (this.product.timerTextScale));
					}
				} else {
					// Purchased combo items show "Purchased", SHOP-action items show nothing, and
					// the rest show "title:price". The combo timer is offset by the panel position
					// and scaled by the combo text scale.
					Object[] keys1 = this.product.comboProducts.values();
					for (int j = 0; j < keys1.length; j++) {
						DynamicComboProduct comboProduct = (DynamicComboProduct) keys1[j];
						if (comboProduct.isPurchased()) {
							this.font.drawRotatedCentered(pbp, "Purchased", (((Bone) comboBones.get(comboProduct)).getWorldX()),
									(((Bone) comboBones.get(comboProduct)).getWorldY()), comboProduct.textScale, -(((Bone) comboBones.get(comboProduct)).getWorldRotationX()));
						} else if (comboProduct.actionType == DynamicIAPProduct.ActionType.SHOP) {

						} else {
							this.font.drawRotatedCentered(pbp, comboProduct.title.trim() + ":" + comboProduct.price.trim(), (((Bone) comboBones.get(comboProduct)).getWorldX()),
									(((Bone) comboBones.get(comboProduct)).getWorldY()), comboProduct.textScale, -(((Bone) comboBones.get(comboProduct)).getWorldRotationX()));
						}
					}

					if (timerBone != null) {
						timeText = formatTimeLeft(this.product.timeLeft);
						if (!hasShown)
							font.drawScaled(pbp, timeText, (timerBone.getWorldX()) + (this.product.panelX) - font.getTextWidth(timeText) * comboTextScale / 2,
									(timerBone.getWorldY()) + (this.product.panelY) - font.getLineHeight() * comboTextScale / 2, comboTextScale);
					}
				}
				for (int j = attachments.size() - 1; j >= 0; j--) {
					((SkeletonsToAttach) attachments.get(j)).draw(pbp);
				}

				for (int i = 0; i < subCards.size(); i++) {
					((SubCard) subCards.get(i)).paint(pbp);
				}
			} else if (this.product.state == DynamicIAPProduct.State.MINIMIZED) {

			} else {
				isRepaintNeeded = true;
				isOverlayActive = false;
			}

		} catch (Exception e) {
			isOverlayActive = false;
			System.out.println("IAP paint exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public DynamicIAPProduct getProduct() {
		return product;
	}

	@Override
	public DynamicIAPProduct getActiveProduct(boolean ignoreCoupons) {
		return product;
	}

	/**
	 * The button's position and scale come from per-event maps keyed by the current view's pending
	 * event. Any exception is logged and clears the overlay flag.
	 */
	@Override
	public void paintMinimized(PolygonSpriteBatch pbp) {
		try {
			if (this.product.state == DynamicIAPProduct.State.MINIMIZED) {
				button.setPosition((Float) this.product.minimizedPosX.get(GameManager.currentView.getPendingEvent()),
						(Float) this.product.minimizedPosY.get(GameManager.currentView.getPendingEvent()));
				button.setScale((Float) this.product.minimizedScale.get(GameManager.currentView.getPendingEvent()));

				isOverlayActive = false;
				button.paintOpaque(pbp);
				if (textBone != null) {
					timeText = formatTimeLeft(this.product.timeLeft);
					if (!hasShown)
						font.drawScaled(pbp, timeText, textBone.getWorldX() - font.getTextWidth(timeText) * textBone.getScaleX() * this.product.minimizedTimerScale / 2, textBone.getWorldY() - font.getLineHeight()
								* textBone.getScaleY() * this.product.minimizedTimerScale / 2, textBone.getWorldScaleX() * (this.product.minimizedTimerScale));

				}
			}

		} catch (Exception e) {
			isOverlayActive = false;
			System.out.println("IAP paint exception " + e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public void update() {
		// Alpha snaps straight to its target and is used as the panel's root scale, so a
		// panelAlpha of 0.8 draws the panel at 80% size.
		if (this.product.state == DynamicIAPProduct.State.SHOWING) {

			currentAlpha = targetAlpha;
			panelSkeleton.skeleton.getRootBone().setScale(currentAlpha);

			panelSkeleton.update();
			collision.update();
		}
		if (this.button != null) {
			this.button.update();
		}
		for (int i = 0; i < attachments.size(); i++) {
			((SkeletonsToAttach) attachments.get(i)).update();
		}
		if (subCards == null || subCards.size() == 0) {
			return;
		}
		for (int i = 0; i < subCards.size(); i++) {
			((SubCard) subCards.get(i)).update();
		}
		try {
			// While this panel shows, every other popup that is also showing is queued in
			// pendingClients and minimized, for dismiss(true) to restore.
			if (this.product.state == DynamicIAPProduct.State.SHOWING) {
				for (int i = 0; i < DynamicConfigClient.clients.size(); i++) {
					DynamicIAPClient iapClient = (DynamicIAPClient) DynamicConfigClient.clients.get(i);
					if (iapClient.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP
							&& iapClient.getProduct().state == DynamicIAPProduct.State.SHOWING) {
						DynamicConfigClient.pendingClients.add(iapClient);
						iapClient.minimize(false);
					}
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();

		}
	}

	@Override
	public void animationStateComplete(int trackID) {

	}

	@Override
	public void animationEvent(int iD, float trackTime, String eventString) {

	}

	/**
	 * One attachment per configured entry, bound to the panel skeleton, so init calls this after
	 * creating the panel.
	 */
	public final void attachSkeletons() {
		if (this.product.skeletonsToAttach.size() != 0) {
			Object[] keys9 = this.product.skeletonsToAttach.keys();
			for (int i = 0; i < keys9.length; i++) {
				attachments.add(new SkeletonsToAttach(this.panelSkeleton, (SkeletonToAttachInfo) this.product.skeletonsToAttach.get(keys9[i])));
			}
		}
	}

	/**
	 * Runs on the init thread. Prices ending in ".00" lose it and any "$", then get the currency
	 * symbol: "$4.00" with symbol "$" is stored as "$4". Null product entries are skipped.
	 */
	public final void loadProducts(String[] IAPArray) {
		try {

			IAPProduct[] products = IAP.getProducts(IAPArray);
			for (int i = 0; i < products.length; i++) {
				if (products[i]!=null){
					if (products[i].price.endsWith(".00")) {
						products[i].price = products[i].price.substring(0, products[i].price.length() - 3);
					}
					SubscriptionPurchaseManager.prices.put(products[i].productId, products[i].currencySymbol + products[i].price.replace("$", ""));

					// A receipt marks the matching card subscribed. The reward is granted only
					// when the stored "dynamicSubPurchased" string does not already contain the
					// product id, a substring test.
					if (products[i].receipt != null) {
						for (int j = 0; j < subCards.size(); j++) {
							if (((SubCard)subCards.get(j)).data.productId.equals(products[i].productId)){
								((SubCard)subCards.get(j)).subscribed=true;
								String subString = Storage.get("dynamicSubPurchased", "");
								logMessage("SUB_TEST cachin ");
								if (!subString.contains(((SubCard)subCards.get(j)).data.productId)) {
									logMessage("SUB_TEST cachin "+"ID: " +((SubCard)subCards.get(j)).data.productId);
									grantReward(((SubCard)subCards.get(j)).data.productId);
								}


							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
