/*
 * Static gateway between game code and the platform: it forwards spinner, device, exit and event
 * calls to GameGDX.instance and its platform backend, wraps the shared random generator, builds
 * dialog views, and formats and compares dates as yyyy_MM_dd strings. The HTTP helpers send
 * through Game.netImpl and block the caller, polling every 200 ms until a listener sets the shared
 * responseReady flag and leaves the body in serverResponse. fetchFromServer also makes callers
 * take turns through requestInProgress. Loading the class starts a background thread that every 10
 * seconds posts queued errorReports through fetchFromServer.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.BufferUtils;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.customGuiOBjects.BlankGUIView;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Utility;

import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

 public class PlatformService {

	public static void hideOverlay() {
		GameGDX.instance.showRatePrompt();
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}


	public static void hideProgressSpinner() {
		GameGDX.instance.platform.hideProgressSpinner();
	}

	public static void logError(String tag, Throwable e)
	{

	}
	
	public static void logWarning(String tag, Throwable e)
	{

	}

	/**
	 * Asks GL for the largest texture edge in pixels; the call needs a current GL context, so it
	 * belongs on the render thread, and the 16-int buffer leaves room beyond the single value read
	 * by get().
	 */
	public static int getMaxTextureSize(){
		IntBuffer tmp = BufferUtils.newIntBuffer(16);
		Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, tmp);
		return tmp.get();
	}
	
	public static void logMemoryUsage()
	{
		Runtime runtime = Runtime.getRuntime();

		Debug.logMessage("***** Heap utilization statistics [MB] *****", (short) 1);

		long total = runtime.totalMemory()  / (1024 * 1024);
		Debug.logMessage("Total Memory: " + total, (short) 1);

		long available = runtime.freeMemory() / (1024 * 1024);
		Debug.logMessage("Free Memory: " + available, (short) 1);


		// Each figure is whole megabytes rounded down; used memory re-reads the runtime, so it can
		// differ from the printed total minus free if the heap changed in between.
		long used = (runtime.totalMemory() - runtime.freeMemory()) / (1024*1024);
		Debug.logMessage("Used Memory: " + used, (short) 1);


		long max = runtime.maxMemory()  / (1024 * 1024);
		Debug.logMessage("Max Memory: " + max, (short) 1);
	}


	public static void openURL(String url)
	{
		try {
			if (url.contains("http://")) {
				url = url.replace("http://", "https://");
			}
			Utility.openUrl(url);
		}catch (Exception e) {
			Debug.logException("platformService->openURL", e);
		}
	}
	
	public static boolean isPlatformFlagSet(String key)
	{
		return GameGDX.instance.shouldShowRateApp(key);
	}

	public static void showConsentBlankBox()
	{
		System.out.println("CONSENT SHOW BLANK BOX");
		BlankGUIView.getInstance().addToGame();
	}

	public static void dismissBlankBox()
	{
		System.out.println("CONSENT dismissBlankBox");
		GameView gameView = GameManager.currentView;

		// With no current view there is nothing to remove, so the call does nothing.
		if(gameView != null) {
			gameView.removeSubView(BlankGUIView.getInstance());
		}
	}

	public static void onResume() {
		GameGDX.instance.startLoadingGame();
	}

	public static void resetGameGdx() {
		GameGDX.instance.gameLoopPaused = false;
		GameGDX.instance.platform.hideProgressSpinner();
		GameGDX.instance.platform.resumeApp();
	}

	public static boolean isYesterday(String st)
	{
		int[] dt = parseDateParts(getToday());
		Calendar cal = Calendar.getInstance();
		
		// Calendar months are 0-based while the parsed month is 1-based, hence the -1; add then
		// rolls across month and year ends, so the first of a month yields the previous month's
		// last day. The comparison is exact text, so st must use the same zero-padded form.
		cal.set(dt[0], dt[1] - 1, dt[2]);
		cal.add(Calendar.DATE, -1);
		
		DateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		String realString = format.format(cal.getTime());
		return st.equals(realString);
	}
	
	public static boolean randomBoolean()
	{
		return GameGDX.instance.random.nextBoolean();
	}
	
	public static float randomFloat(float max)
	{
		// Result lies in [0, max); a negative max gives a value in (max, 0].
		return (float) (GameGDX.instance.random.nextDouble() * max);
	}
	
	public static float randomFloatRange(float min, float max)
	{
		return (float) (min + (max-min)*GameGDX.instance.random.nextDouble());
	}
	
	public static int randomInt()
	{
		return GameGDX.instance.random.nextInt();
	}
	
	public static int randomIntBelow(int max)
	{
		// nextInt needs max greater than zero and throws IllegalArgumentException otherwise; the
		// result lies in 0..max-1.
		return GameGDX.instance.random.nextInt(max);
	}

	public static int randomIntRange(int min, int max)
	{
		// Result lies in min..max-1 and max must exceed min, or nextInt throws; for example min 3,
		// max 6 gives nextInt(3)+3, one of 3, 4 or 5.
		return GameGDX.instance.random.nextInt(max - min) + min;
	}
	
	public static void showDialog(int ID, String title, String message)
	{
		DialogBoxView dialogBoxView = new DialogBoxView(ID, title, message, new String[] { "Ok" }, null);
		dialogBoxView.show();
	}

	public static void showOkDialog(String title, String message){
		// Uses the fixed ID 2 and a single Ok button with no actions.
		DialogBoxView dialogBoxView = new DialogBoxView( 2, title, message, new String[] { "Ok" }, null);
		dialogBoxView.show();
	}
	
	public static DialogBoxView showDialogView(int ID, String title, String message, boolean preFormatted, DialogBoxButtonInfo[] buttons)
	{
		DialogBoxView dialogBoxView = new DialogBoxView(ID, title, message, preFormatted, buttons);
		dialogBoxView.show();
		return dialogBoxView;
	}
	
	public static void showDialogWithButtons(int ID, String title, String message, String[] buttonStrings)
	{
		showDialogFull(ID, title, message, buttonStrings, null);
	}

	
	public static void showDialogFull(int ID, String title, String message, String[] buttonStrings, String[] buttonActions)
	{
		DialogBoxView dialogBoxView = new DialogBoxView(ID, title, message, buttonStrings, buttonActions);
		dialogBoxView.show();
	}
	
	public static void showPreparedDialog(int ID, String title, String message, String[] buttonStrings, String[] buttonActions)
	{
		DialogBoxView dialogBoxView = new DialogBoxView(ID, title, message, buttonStrings, buttonActions);
		// Differs from showDialogFull only by adding a close button before the dialog is shown.
		dialogBoxView.createCloseButton();
		dialogBoxView.show();
	}
	
	public static void sleepThread(int time) {
		try {
			Thread.sleep(time);
		}catch (Exception e) {
			Debug.logException("platformservice->sleepthread", e);
		}
	}


	/**
	 * Touched only inside the synchronized getUniqueId, so concurrent callers never get the same
	 * value; the first value is 1, and the value after Integer.MAX_VALUE wraps to negative.
	 */
	private static int uniqueIdCounter;

	/**
	 * A number not returned before in this run.
	 */
	public static synchronized int getUniqueId() {
		return ++uniqueIdCounter;
	}

	public static int computeStringHash(String text)
	{
		// Same scheme as String.hashCode, but seeded with 17; also stores the text for reverse lookup
		int h = 17;
		int len = text.length();
		for (int i = 0; i < len; i += 1) {
			// A one-character string's hashCode equals its char value, so each step adds the
			// character code; for example "ab" gives 17, then 31*17+97 = 624, then 31*624+98 =
			// 19442.
			h = 31 * h + text.substring(i, i+1).hashCode();
		}

		if(h < 0)
			h *= -1;

		// Each call records the text under its hash, so a later text with the same hash replaces
		// the earlier entry seen by getStringForHash.
		hashLookup.put(h, text);
		return h;
	}
	
	public static String getStringForHash(int hash) {
		// Finds only text that has passed through computeStringHash in this run; the cast assumes
		// the stored value is a String.
		return (String) hashLookup.get(hash);
	}
	
	public static String getStringFromServer(String urlString)
	{
		try
		{
			if (urlString.contains("http://")) {
				urlString = urlString.replace("http://", "https://");
			}
			// Both shared fields are cleared before sending so the wait loop below cannot pick up
			// an earlier request's result.
			responseReady = false;

			serverResponse = null;
			Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
			httpGet.setUrl(urlString);

			Game.netImpl.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
				// Stays -1 if reading the status throws, and that value then appears in the logged
				// tag.
				int statusCode = -1;
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					try {
						statusCode = httpResponse.getStatus().getStatusCode();
						// Only a 200 stores a body; any other status leaves serverResponse null
						// but still releases the waiting caller.
						if(statusCode == HttpStatus.SC_OK)
						{
							setServerResponse(httpResponse.getResultAsString());
							setResponseReady(true);
							return;
						}
						setResponseReady(true);
					} catch (Exception e) {
						Debug.logException("PlatformService->GetStringFromServerIN:"+statusCode, e);
						setServerResponse(null);
						setResponseReady(true);
					}
				}
				@Override
				public void failed(Throwable t) {
					// Failure and cancellation only release the waiting caller; serverResponse
					// stays null from before the send.
					setResponseReady(true);
				}

				@Override
				public void cancelled() {
					setResponseReady(true);
				}
			});

			// Wait till the response has arrived
			while(!responseReady) {
				// Blocks the calling thread with no timeout; the loop ends only when a listener
				// callback sets responseReady.
				sleepThread(200); // 200 ms
			}

		} catch (Exception e) {
			Debug.logException("PlatformService->GetStringFromServer", e);
			responseReady = true;
		}

		Debug.logMessage("Server response: " + serverResponse, (short) 64);
		return serverResponse;
	}

	public static void vibrate(int time) {
		try {
			// Vibrates only when the player profile allows it; any failure is logged at level 2
			// instead of thrown.
			if (PlayerProfile.vibrationEnabled)
				Gdx.input.vibrate(time);
		}catch (Exception e){
			Debug.logMessage("exception in PlatformService.vibrate:"+e, (short) 2);
		}
	}

	// Post params need to be encoded already
	public static String fetchFromServer(String urlString, String postParams)
	{
		if (urlString.contains("http://")) {
			urlString = urlString.replace("http://", "https://");
		}
		// Callers take turns here: each waits in 200 ms steps until the current request clears
		// requestInProgress, then claims it.
		while (requestInProgress == true) {
			sleepThread(200);
		}
		requestInProgress = true;

		Debug.logMessage("Connecting server: " + urlString, (short) 64);
		// A null body selects a GET through getStringFromServer; any other value, even an empty
		// one, is sent as the POST body exactly as given.
		if(postParams == null)
		{
			Debug.logMessage("Doing HTTP_GET............", (short) 64);
			String result = getStringFromServer(urlString);
			// The flag is cleared on both paths before returning; if it stayed set, every later
			// call would wait forever in the loop above.
			requestInProgress = false;
			Debug.logMessage("Server response: " + result, (short) 64);
			return result;
		}
		 else {
			try {
				responseReady = false;
				serverResponse = null;

				Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
				request.setUrl(urlString);
				request.setContent(postParams);

				Game.netImpl.sendHttpRequest(request, new Net.HttpResponseListener() {
					int statusCode = -1;

					@Override
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						try {
							statusCode = httpResponse.getStatus().getStatusCode();
							if (statusCode == HttpStatus.SC_OK) {
								setServerResponse(httpResponse.getResultAsString());
								setResponseReady(true);
							} else {
								// A non-200 status is logged with a new exception whose tag
								// carries the code, and the call returns null.
								Debug.logException("PlatformService->Invalid Status code:" + statusCode, new Exception());
								setServerResponse(null);
								setResponseReady(true);
							}
						} catch (Exception e) {
							Debug.logException("PlatformService->GetStringFromServerPostIN:" + statusCode, e);
							setServerResponse(null);
							setResponseReady(true);
						}
					}

					@Override
					public void failed(Throwable t) {
						setResponseReady(true);
					}

					@Override
					public void cancelled() {
						setResponseReady(true);
					}
				});

				// Wait till the response has arrived
				while (!responseReady) {
					sleepThread(200); // 200 ms
				}

			} catch (Exception e) {
				Debug.logException("PlatformService->GetStringFromServerPost", e);
				responseReady = true;
			}
			requestInProgress = false;
			Debug.logMessage("Server response: " + serverResponse, (short) 64);
			return serverResponse;
		}
	}
	
	public static String getDeviceName() {
		//Returns the model of this phone
		return GameGDX.instance.platform.getDeviceModel();
	}
	
	public static boolean isAndroid()
	{
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}
	
	public static boolean isIOS()
	{
		return Gdx.app.getType() == Application.ApplicationType.iOS;
	}
	
	public static boolean isDesktop()
	{
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}
	
	public static String randomCode(int ranks)
	{
		String code = "";
		for(int i=0; i<3; i++)
		{
			// Appends three draws in 0..ranks-1 without padding, so the length varies; ranks 100
			// drawing 7, 42 and 0 gives "7420".
			code += randomIntBelow(ranks);
		}
		return code;
	}

	public static String getHashedKey(String e){
		// The random suffix makes the key differ between calls with the same e, and each call adds
		// an entry to hashLookup.
		return ""+computeStringHash(e + PlatformService.randomCode(100));
	}
	
	public static long hoursBetween(String dateOne, String dateTwo)
	{

		DateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		
		Date d1 = null;
		Date d2 = null;
		// If either string fails to parse, the difference stays -1 ms, which converts to 0 hours.
		long diff = -1;
		try 
		{
			d1  = format.parse(dateOne);
			d2 = format.parse(dateTwo);

			//in milliseconds
			diff = d2.getTime() - d1.getTime();
			
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}

		// Truncates toward zero and is negative when dateTwo is earlier; both dates parse as local
		// midnight, so a span across a daylight-saving change comes out 23 or 25 hours.
		return TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
	}



	public static long daysBetween(String dateOne, String dateTwo)
	{

		DateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		
		Date d1 = null;
		Date d2 = null;
		long diff = -1;
		try 
		{
			d1  = format.parse(dateOne);
			d2 = format.parse(dateTwo);

			//in milliseconds
			diff = d2.getTime() - d1.getTime();
			
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}

		// Rounding instead of truncating turns a 23- or 25-hour daylight-saving day into 1 day; an
		// unparsable input's -1 ms rounds to 0.
		return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
	}
	
	public static int getDayOfWeek() {
		// Date.getDay gives 0 for Sunday through 6 for Saturday, in the default time zone.
		return Calendar.getInstance().getTime().getDay();
	}
	
	public static String getToday()
	{
		Calendar cal = Calendar.getInstance();
		DateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		
		return format.format(cal.getTime());
	}
	
	public static String getTomorrow()
	{
		DateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		
		Calendar cal = Calendar.getInstance();
		
		// add rolls over month and year ends, so the last day of a year gives the next year's
		// first day.
		cal.add(Calendar.DATE, 1);
		return format.format(cal.getTime());
	}
	
	public static String getYesterday()
	{
		int[] dt = parseDateParts(getToday());
		Calendar cal = Calendar.getInstance();
		cal.set(dt[0], dt[1] - 1, dt[2]);
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd");
		return dayFormat.format(cal.getTime());
	}
	
	public static String getYesterdayFromMillis(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd");
		String today = dayFormat.format(cal.getTime());
		
		// The result is the calendar day before the one containing time, in the default time zone.
		int[] dt = parseDateParts(today);
		cal.set(dt[0], dt[1] - 1, dt[2]);
		cal.add(Calendar.DATE, -1);
		return dayFormat.format(cal.getTime());
	}
	
	public static String getTodayString()
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd");
		return dayFormat.format(cal.getTime());
	}
	
	public static String formatDate(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		
		DateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		return format.format(cal.getTime());
	}
		
	public static boolean isBatteryLow(){
		return (GameGDX.instance.platform.getBatteryLevel() <= 1.0f);
	}
	
	public static int[] parseDateParts(String date)
	{
		// For yyyy_MM_dd text it returns year, month 1-12 and day; the array length follows the
		// number of underscore-separated parts, and a non-numeric part throws
		// NumberFormatException.
		String[] parts = date.split("_");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			result[i] = Integer.parseInt(parts[i]);
		return result;
	}

	public static void showProgressSpinner(int x, int y) {
		GameGDX.instance.platform.showProgressSpinner(x, y);
	}

	public static void initGesture()
	{
		GameGDX.instance.gesture = new MyGesture();
	}

	/**
	 * Called from the HTTP listener callbacks and PlatformService$4 to end the 200 ms wait loops.
	 */
	public static void setResponseReady(boolean status){
		responseReady = status;
	}

	public static void setBitmap(Bitmap bmp){
		bitmap = bmp;
	}

	public static void setServerResponse(String sResponse){
		serverResponse = sResponse;
	}

	/**
	 * Filled by computeStringHash and read by getStringForHash; reset leaves it untouched.
	 */
	public static DictionaryKeyValue hashLookup = new DictionaryKeyValue();
	public static boolean consentGiven = false;
	/**
	 * True while fetchFromServer holds the shared response fields; other callers spin until it is
	 * cleared.
	 */
	public static boolean requestInProgress = false;
	public static boolean responseReady;
	public static String serverResponse = null;
	public static Bitmap bitmap = null;


	/**
	 * Clears only the shared request and consent state; hashLookup, errorReports and the id
	 * counter keep their contents.
	 */
	public static void reset() {
		responseReady = false;
		bitmap = null;
		serverResponse = null;
		consentGiven = false;
		requestInProgress = false;
	}

	/**
	 * Queue drained by the reporting thread started below; each entry is read as an ErrorReport
	 * with message and cause.
	 */
	public static ArrayList errorReports = new ArrayList();

	static {
		try {
			// Started once when the class loads; it loops without end, checking the queue every 10
			// seconds.
			new Thread() {
				@Override
				public void run() {
					while(true) {
						try {
							if (errorReports.size() > 0) {
								String data = "name=" + GameGDX.instance.getAppName() + "&platform=android&version=" + GameGDX.instance.getAppVersion() +
										"&device=" + getDeviceName() + "&";
								int p = 0;
								for (int i = 0; i < errorReports.size(); i++) {
									ErrorReport er = (ErrorReport) errorReports.get(i);
									// Entries that are null or lack a cause are skipped without
									// using up an index, so field numbers stay contiguous: three
									// reports with the second lacking a cause send title0, title1
									// and reportCount=2.
									if (er != null && er.cause != null) {
										String message = er.message;
										Throwable exception = er.cause;
										StackTraceElement[] st = er.cause.getStackTrace();
										String innerException = er.cause.getLocalizedMessage();

										data += "title" + p + "=" + message + "&exception" + p + "=" + exception + "&stacktrace" + p + "=" + st +
												"&innerexception" + p + "=" + innerException + "&data" + p + "=&";
										p++;
									}
								}
								data += "reportCount=" + p;
								fetchFromServer("http://errors.example/misc/reporterror.php", data);
								// The list is cleared after the send whether or not the server
								// accepted it; if building the body throws, the list is kept for
								// the next pass.
								errorReports.clear();
							}
						} catch (Exception e) {
							// A failure while reporting is itself sent as a single ErrorReporting
							// entry.
							Debug.logException("ReportError Thread", e);
							String appName = GameGDX.instance.getAppName();
							String appVersion = GameGDX.instance.getAppVersion();
							String deviceName = getDeviceName();

							StackTraceElement[] st = e.getStackTrace();
							String innerException = e.getLocalizedMessage();

							fetchFromServer("http://errors.example/misc/reporterror.php", "name=" + appName + "&platform=android&version=" + appVersion +
									"&device=" + deviceName + "&title=ErrorReporting" + "&exception=" + e + "&stacktrace=" + st +
									"&innerexception=" + innerException + "&data=");
						}
						PlatformService.sleepThread(10000); //10 seconds before uploading again
					}

				}
			}.start();
		} catch (Exception ex) {
			Debug.logException("ReportErrorStart", ex);
		}
	}

	public static void trackEvent(int eventId, String dataCollectedType) {
		GameGDX.instance.sendMessage(eventId,dataCollectedType);
	}

	public static boolean enableRemoteConfig() {
		return true;
	}

	public static void exitApp() {
		GameGDX.instance.exitApp();
	}
	public static long getServerTime(){
		// With remote time in use, a null reply gives -1 and a non-numeric reply throws
		// NumberFormatException to the caller; otherwise the device clock is returned.
		if(!AppInitializeConfig.useLocalTime){
			String response = Utility.makeHttpRequest("https://time.example/serverTime/index.php", Utility.encodeParameters(Utility.getDeviceParameters()), "POST");
			if (response == null) {
				return -1L;
			}
			return Long.parseLong(response);
		}
		return System.currentTimeMillis();
	}
	public static long getLocalTimeMillis(){
		return System.currentTimeMillis();
	}
}
