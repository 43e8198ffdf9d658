/*
 * Handles backend communication on desktop. loadAppInfo reads the Android manifest and strings
 * file into appInfo, buildBaseParams turns appInfo and ExtensionGDX device data into request
 * parameters, and buildQueryString URL-encodes them. sendRequest and initialize each start a new
 * thread that merges base, common and caller parameters and posts them with 15000 as the timeout
 * argument. Any iap_pack in the reply goes to a new PanelManager. loadAppInfo must have filled
 * appInfo before any parameters are built, because buildBaseParams reads its fields directly.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class DesktopStub {

    /**
     * Set only by loadAppInfo and null until then. A load that fails part way can leave it null or
     * with only some fields filled.
     */
    public static AppInfo appInfo;

    public static class AppInfo {
        public String versionCode;
        public String versionName;
        public String appName;
        public String packageName;
    }

    /**
     * Returns at once and gives the caller no result. The response is only logged and checked for
     * iap_pack, and any failure is printed inside the thread.
     */
    public static void sendRequest(final DictionaryKeyValueTyped params) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DictionaryKeyValueTyped requiredParams = new DictionaryKeyValueTyped<String, String>();
                    Map baseParams = getBaseParams();
                    // Base parameters go in first. Common parameters are then merged over them in
                    // baseParams and the whole set is copied again, so the common value wins on a
                    // shared key. Caller params are copied after that and win over both, and
                    // entries with a null key are skipped.
                    requiredParams.map.putAll(baseParams);
                    baseParams.putAll(ExtensionGDX.getCommonParams());
                    for (Object o : baseParams.entrySet()) {
                        Map.Entry obj = (Map.Entry) o;
                        if (obj != null && obj.getKey() != null) {
                            requiredParams.put(obj.getKey(), obj.getValue());
                        }
                    }

                    Object[] keys = params.keys();
                    for (int j = 0; j < keys.length; j++) {
                        requiredParams.put(keys[j], params.get(keys[j]));
                    }

                    PlatformService service = new PlatformService();
                    String response = service.fetchResponse("https://api.example/BackendManager/BackendManager.php", buildQueryString(requiredParams), 15000);
                    // The reply must parse as a JSON object. Text that does not parse throws and
                    // is caught below, so no iap_pack is applied.
                    JSONObject root = new JSONObject(response);
                    if (root.has("iap_pack")) {
                        new PanelManager().onIapPackReceived(root.getJSONObject("iap_pack"));
                    }
                    Debug.log("Response " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each pair is prefixed with "&", so a non-empty result starts with "&" and an empty
     * dictionary gives "". Values go through +"", so a null value is sent as "null", and a pair
     * whose encoding fails is left out. Example: {a: "x y"} gives "&a=x+y".
     */
    public static String buildQueryString(DictionaryKeyValueTyped requiredParams) {
        String query = "";
        Object[] keys = requiredParams.keys();
        for (int j = 0; j < keys.length; j++) {
            try {
                query += "&" + URLEncoder.encode((String) keys[j], "UTF-8") + "=" + URLEncoder.encode(requiredParams.get((String) keys[j]) + "", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return query;
    }

    public static Map getBaseParams() {
        return buildBaseParams(true);
    }

    /**
     * platform and buildType are both fixed to android, and installation_id is added only when
     * present. With includeStringMap the device params map is merged last, so its keys override
     * the fixed ones.
     */
    public static Map buildBaseParams(boolean includeStringMap) {
        Map params = new HashMap();
        params.put("platform", "android");
        params.put("appVersionName", appInfo.versionName);
        params.put("buildType", "android");
        params.put("appVersion", appInfo.versionCode);
        params.put("packageName", appInfo.packageName);
        params.put("appName", appInfo.appName);
        params.put("deviceUID", ExtensionGDX.deviceInfo.getDeviceUID() + "");
        String insId = ExtensionGDX.deviceInfo.getInstallationId();
        if (insId != null) {
            params.put("installation_id", insId + "");
        }
        if (includeStringMap) {
            params.putAll(ExtensionGDX.deviceInfo.getParamsMap());
        }
        return params;
    }

    public static void initialize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DictionaryKeyValueTyped requiredParams = new DictionaryKeyValueTyped<String, String>();
                    Map baseParams = getBaseParams();
                    baseParams.putAll(ExtensionGDX.getCommonParams());
                    for (Object o : baseParams.entrySet()) {
                        Map.Entry obj = (Map.Entry) o;
                        if (obj != null && obj.getKey() != null) {
                            requiredParams.put(obj.getKey(), obj.getValue());
                        }
                    }

                    // If the asset bundle manager is not yet initialized, its metadata is fetched
                    // now and the bundle name plus initialize=true are appended to the query.
                    JSONObject initData = null;
                    AssetsBundleManager.BundlesMetaData metaData = null;
                    String query = buildQueryString(requiredParams);
                    if (!AssetsBundleManager.isInitialized()) {
                        metaData = AssetsBundleManager.getBundlesMetaData();
                        query += "&bundleName=" + metaData.bundleName;
                        query += "&initialize=true";
                    }
                    PlatformService service = new PlatformService();
                    String response = service.fetchResponse("https://api.example/BackendManager/BackendManager.php", query, 15000);
                    // A null response leaves ExtensionManager.remoteData as it was, and the
                    // remote-config step still runs.
                    if (response != null) {
                        initData = new JSONObject(response);
                        ExtensionManager.remoteData = initData;
                    }
                    try {
                        RemoteConfigManager.initialize();
                        RemoteConfigManager.applyConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // metaData is reused if the query step already loaded it. A failure while
                    // loading assets is rethrown and reaches the outer catch, which skips the
                    // dynamic config setup and the iap_pack step.
                    if (ExtensionManager.remoteData.has("remote_asset")) {
                        JSONObject assetData = null;
                        try {
                            assetData = ExtensionManager.remoteData.getJSONObject("remote_asset");
                            if (metaData == null) {
                                metaData = AssetsBundleManager.getBundlesMetaData();
                            }
                            AssetsBundleManager.loadRemoteAssets(metaData.bundles, assetData, false);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // Only Errors are caught here, so an Exception from this block falls through
                    // to the outer catch.
                    try {
                        DynamicIAPManager.enabled = true;
                        ExtensionManager.dynamicConfigList = new ArrayList();
                        DynamicConfigManager.refresh();
                    } catch (
                            Error e) {
                        e.printStackTrace();
                    }
                    if (initData != null && initData.has("iap_pack")) {
                        new PanelManager().onIapPackReceived(initData.getJSONObject("iap_pack"));
                    }
                    Debug.log("Response " + response);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).

                start();

    }

    /**
     * The project root is the local storage path cut at its last separator plus "assets", and
     * AndroidManifest.xml and res/values/strings.xml are read from there. Version code, version
     * name and package come from attributes on the manifest's root element.
     */
    public static void loadAppInfo() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // the manifest needs no DTD, so external entities stay off
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File(Gdx.files.getLocalStoragePath().substring(0, Gdx.files.getLocalStoragePath().lastIndexOf(File.separator + "assets")) + File.separator + "AndroidManifest.xml"));
            doc.getDocumentElement().normalize();
            appInfo = new AppInfo();
            appInfo.versionCode = doc.getDocumentElement().getAttribute("android:versionCode");
            appInfo.versionName = doc.getDocumentElement().getAttribute("android:versionName");
            appInfo.packageName = doc.getDocumentElement().getAttribute("package");
            File abc = new File(Gdx.files.getLocalStoragePath().substring(0, Gdx.files.getLocalStoragePath().lastIndexOf(File.separator + "assets")) + File.separator + "res" + File.separator + "values" + File.separator + "strings.xml");
            BufferedReader br = new BufferedReader(new FileReader(abc));
            String line;
            // strings.xml is scanned as plain text, not parsed as XML. The last line containing
            // app_name wins, and its text between the last "\">" and the last "</" becomes
            // appName, so <string name="app_name">Demo</string> gives Demo.
            while ((line = br.readLine()) != null) {
                if (line.contains("app_name")) {
                    appInfo.appName = line.substring(line.lastIndexOf("\">") + 2, line.lastIndexOf("</"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
