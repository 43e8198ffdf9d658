/*
 * Loads text assets and key/value files for the game, checking remote config for CSV files and
 * otherwise reading from the asset bundle, internal storage or local storage. readText does the
 * lookup and reads the bytes through readChunk. loadKeyValueFile splits that text into a
 * dictionary, and the other helpers normalize paths and list or test files.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadResources {

	public static String getFileName(String s) {
		// Backslashes become slashes first so Windows-style paths split too; with no slash
		// lastIndexOf gives -1 and the whole string comes back, e.g. "data\\levels\\a.csv" gives
		// "a.csv".
		s = s.replace("\\","/");
		int index = s.lastIndexOf("/");
		return s.substring(index + 1);
	}

	public static String[] listDirectory(String path) {
		// Internal paths are relative, so a leading slash is dropped and a trailing one added
		// before listing; only bare entry names are returned, not full paths.
		if (path.startsWith("/"))
			path = path.substring(1);
		if (!path.endsWith("/"))
			path = path + "/";

		String[] files;
		FileHandle[] fileHandels = Gdx.files.internal(path).list();

		files = new String[fileHandels.length];
		for (int i = 0; i < fileHandels.length; i++) {
			files[i] = fileHandels[i].name();
		}
		return files;
	}

	public static boolean fileExists(String path) {
		if (path.startsWith("/"))
			path = path.substring(1);
		// Only the leading slash is stripped; the handle comes from the bundle manager, the same
		// resolver readText starts from.
		return AssetsBundleManager.resolveAssetHandle(path).exists();
	}

	public static DictionaryKeyValue dictionaryCache;

	public static DictionaryKeyValue loadKeyValueFile(String filename) {
		// A cached dictionary for the same filename is returned as is; this method itself never
		// adds to the cache.
		if (dictionaryCache != null && dictionaryCache.get(filename) != null)
			return (DictionaryKeyValue) dictionaryCache.get(filename);

		DictionaryKeyValue<String, String> dictionary = new DictionaryKeyValue<>();

		String s = "";
		try {
			s = readText(filename);
		} catch (IOException e) {
			// On a read error s stays empty and parsing carries on with the empty string instead
			// of returning early.
			Debug.logWarning("Crash on searching for " + filename);
			e.printStackTrace();
		}
		// readText returns null when ensureAssetPreloaded reports true or no handle was found; the
		// caller then gets an empty dictionary.
		if (s == null)
			return dictionary;

		// Carriage returns go before splitting on newlines so CRLF files give the same keys and
		// values as LF files.
		s = s.replace("\r", "");// remove carriage returns

		s = s.trim();
		// Sections are separated by "*****": the first holds key;value lines, a second is stored
		// whole under stateMachine and a third under animationMixingString; with four or more
		// sections no extra section is stored.
		String[] stringSplits = Utility.splitString(s, "*****");

		switch (stringSplits.length) {
			case 2:
				dictionary.put("stateMachine", stringSplits[1]);
				break;
			case 3:
				dictionary.put("animationMixingString", stringSplits[2]);
				dictionary.put("stateMachine", stringSplits[1]);
				break;
		}
		stringSplits = Utility.splitString(stringSplits[0], "\n");
		for (String line : stringSplits) {
			if (line.startsWith("//"))
				continue;
			// Only the first two ';' fields are used and lines without a ';' are ignored; a
			// trailing // note is cut from the value, so "speed; 5 // fast" gives key "speed" and
			// value "5".
			String[] splits = line.split(";");
			if (splits.length > 1) {
				String key = splits[0].trim();
				String value = splits[1].trim();
				if (value.contains("//"))
					value = value.split("//")[0].trim();

				dictionary.put(key, value);
			}
		}

		return dictionary;
	}

	public static String readText(String filename) throws IOException {
		String s = "";
        filename = filename.replace("\\", "/");
        if (filename.startsWith("/")) {
            filename = filename.substring(1);
        }
		//CHEECKING IF THE FILE IS THE CSV FILE
		if(filename.endsWith(".csv")) {
            // For .csv files a JSON object in remote config "remote_csvs", keyed by bare file
            // name, can replace the file, e.g. "cfg/items.csv" looks up "items.csv"; any parse
            // error is printed and the normal file lookup follows.
            try {
                String csvStr = RemoteConfigManager.getString("remote_csvs");
                if (csvStr != null && !csvStr.isEmpty()) {
                    //PARSING THE STRING INTO JSON VALUE
                    JsonReader jsonReader = new JsonReader();
                    JsonValue root = jsonReader.parse(csvStr);

                    //CHECKING IF THE FILE IS PRESENT
                    String fileName = getFileName(filename);
                    if(root.has(fileName)) {
                        JsonValue jsonValue = root.get(fileName);
                        if (jsonValue != null) {
                            s = jsonValue.asString();
                            return s;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

		// When ensureAssetPreloaded returns true, nothing is read and null is returned instead of
		// text.
		if (AssetsBundleManager.ensureAssetPreloaded(filename)){
			return null;
		}
		FileHandle fileHandleIn = AssetsBundleManager.resolveAssetHandle(filename);
		Debug.logMessage("Loading..." + filename, (short) 64);
		// The bundle handle is the default; an existing internal file takes priority over it, then
		// an existing local file.
		if (Gdx.files.internal(filename).exists()) {
			fileHandleIn = Gdx.files.internal(filename);
		} else if (Gdx.files.local(filename).exists()) {
			fileHandleIn = Gdx.files.local(filename);
		}

		if (fileHandleIn != null) {
			InputStream fi = fileHandleIn.read();
			// Read file, 1000 bytes at a time.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				// readChunk hands back exact-length arrays, so writing b.length bytes never copies
				// unused buffer space.
				byte[] b = readChunk(fi);
				if (b == null)
					break;
				out.write(b, 0, b.length);
			}
			fi.close();
			// All bytes are decoded together with the platform default charset.
			s += new String(out.toByteArray());
		} else {
			System.out.print("notread");
			return null;
		}
		return s;
	}

	public static byte[] readChunk(InputStream fi) throws IOException {
		// Reads at most 1000 bytes per call and returns null at end of stream or when a read
		// yields zero bytes, which ends the caller's loop; the result is trimmed to the bytes
		// actually read.
		byte[] b = new byte[1000];
		int num = fi.read(b, 0, 1000);
		if (num == 0 || num == -1) {
			return null;
		}
		byte[] bb = new byte[num];
		System.arraycopy(b, 0, bb, 0, num);
		return bb;
	}

	public static void unpackArchive(String source, String dest){
		FileHandle sourceFile = Gdx.files.local(source);
		sourceFile.writeString(dest, true);
	}
}
