/*
 * Translates UI text into the selected language from per-language CSV files, with all state held
 * in static fields. initialize must run first: it creates the dictionaries, the cache and the
 * language-name list that loading reads, and it registers an instance as ExtensionManager's text
 * provider. setCurrentLocale and applyLocale load the chosen language, cache its dictionary and
 * save the choice through Storage. translate then looks text up in lowercase, falling back to a
 * lookup with its digits replaced by TEMP. English needs no file: loading returns at once and
 * translate hands text back unchanged.
 */
package com.taltavik.gamemanager.localization;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialogbox.GetLocalizedText;

import java.io.IOException;

public class LocalizationManager implements GetLocalizedText {
    public static DictionaryKeyValue textCache = new DictionaryKeyValue<>();
    public static DictionaryKeyValue stringCache = new DictionaryKeyValue<>();
    /**
     * Maps lowercased source text to its translation in the loaded language.
     */
    public static DictionaryKeyValue localeDictionary;
    /**
     * Maps a translation back to its lowercased source text; translate uses it to return text that
     * is already translated.
     */
    public static DictionaryKeyValue reverseDictionary;
    public static StringFileReader reader;
    public static locale currentLocale = locale.english;
    public static ArrayList keyList;
    public static DictionaryKeyValue localeOverrides;
    /**
     * Holds loaded dictionaries per locale, so a file that loaded successfully is not read again.
     */
    public static DictionaryKeyValue localeCache;
    public static ArrayList languageNames;

    public enum locale {
        english,
        portuguese,
        spanish,
        french,
        germany,
        italy,
        indonesian,
        russian,
        viatnam;

        /**
         * Builds a new array on each call, listing all nine locales in declaration order.
         */
        public static locale[] allLocales() {
            return new locale[]{english, portuguese, spanish, french, germany, italy, indonesian, russian, viatnam};
        }
    }

    public static void setCurrentLocale(locale locale) {
        // If the locale is unchanged, nothing is loaded or saved.
        if (currentLocale == locale) {
            return;
        }
        // Loading happens before the choice is saved and currentLocale changes. loadLocale catches
        // read errors itself, so a failed read still switches the locale.
        loadLocale(locale);
        Storage.save("setLocale", locale.toString());
        currentLocale = locale;
    }

    @Override
    public String getLocalizedText(String text) {
        return translate(text);
    }

    public static String translate(String text) {
        if (currentLocale == locale.english) return text;
        String localeText = (String) localeDictionary.get(text.toLowerCase());

        // Text found as a translation value is returned as it is, even if it also exists as a key.
        if (reverseDictionary.containsKey(text)) {
            return text;
        }

        if (localeText == null) {
            return translateWithNumbers(text);
        }

        return (String) localeDictionary.get(text.toLowerCase());
    }

    /**
     * Looks the text up with its numbers replaced by "TEMP" and puts the numbers back into the translation.
     */
    public static String translateWithNumbers(String text) {
        // Each run of digits is collected, with runs separated by commas; for example, "Level 12
        // of 3" gives "12,3".
        String allNumbers = "";
        boolean lastEntryIsNumber = false;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                if (!lastEntryIsNumber && !allNumbers.equals("")) {
                    allNumbers += ",";
                }
                allNumbers += text.charAt(i);
                lastEntryIsNumber = true;
            } else {
                lastEntryIsNumber = false;
            }
        }

        if (allNumbers.equals("")) return text;

        String numberReducedString = text;
        String[] numbers = allNumbers.split(",");
        for (int i = 0; i < numbers.length; i++) {
            // The runs are replaced from left to right, giving "Level TEMP of TEMP", which is
            // looked up as "level temp of temp". The stored translation must spell the marker as
            // upper-case TEMP, since values are not lowercased, and the numbers go back in the
            // same order.
            numberReducedString = numberReducedString.replaceFirst(numbers[i], "TEMP");
        }

        String returnString;
        returnString = (String) localeDictionary.get(numberReducedString.toLowerCase());

        if (returnString == null) {
            return text;
        }
        for (int i = 0; i < numbers.length; i++) {
            returnString = returnString.replaceFirst("TEMP", numbers[i]);
        }

        return returnString;
    }

    public static void applyLocale(locale locale) {
        LocalizationManager.setCurrentLocale(locale);
        currentLocale = locale;
        // Game.isEnglishLocale records whether the locale is English.
        if (LocalizationManager.getCurrentLocale() == LocalizationManager.locale.english) {
            Game.isEnglishLocale = true;
        } else {
            Game.isEnglishLocale = false;
        }
    }

    public static locale getCurrentLocale(){
        return currentLocale;
    }

    public static void closeReader() {
        try {
            // A null reader throws inside the try, and the exception is only printed.
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Six display names, written with Unicode escapes for letters outside ASCII.
     */
    public static void addLanguageNames() {
        languageNames.add("ENGLISH");
        languageNames.add("PORTUGU\u00CAS");
        languageNames.add("ESPA\u00D1OL");
        languageNames.add("\u0420\u0423\u0421\u0421\u041A\u0418\u0419");
        languageNames.add("FRAN\u00C7AIS");
        languageNames.add("DEUTSCHE");
    }

    public static String getEncoding(LocalizationManager.locale locale) {
        // Every locale uses the same encoding.
        return "UTF-8";
    }



    public static void loadLocale(LocalizationManager.locale locale) {
        if (locale == LocalizationManager.locale.english) {
            return;
        }
        // On a cache hit only localeDictionary is swapped; reverseDictionary keeps the entries
        // last read from a file.
        localeDictionary = (DictionaryKeyValue) localeCache.get(locale);
        if (localeDictionary == null) {
            localeDictionary = new DictionaryKeyValue();
            reverseDictionary = new DictionaryKeyValue();
            openLocaleFile(locale);
            try {
                readLocaleEntries();
                // The dictionary is cached only when reading finished without an exception, and
                // the reader is closed either way.
                localeCache.put(locale, localeDictionary);
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeReader();
        }
    }

    public static void openLocaleFile(LocalizationManager.locale language) {
        try {
            String filename = getLocaleFolder(language) + ".csv";
            String encoding = getEncoding(language);
            // An error while opening the file is logged and not rethrown, and reader keeps its
            // previous value.
            reader = new StringFileReader(filename, encoding);
        } catch (Exception e) {
            Debug.logWarning("Locale file not found");
            e.printStackTrace();
        }
    }

    public static void readLocaleEntries() throws IOException {
        String line = reader.readLine();
        while (line != null) {
            // Lines have the form "source;translation", and a line that splits into any other
            // number of parts is skipped. Keys are trimmed and lowercased, while values are only
            // trimmed.
            String[] parts = line.split(";");
            if (parts.length == 2) {
                localeDictionary.put(parts[0].trim().toLowerCase(), parts[1].trim());
                reverseDictionary.put(parts[1].trim(), parts[0].trim().toLowerCase());
            }
            line = reader.readLine();
        }
        // Each language name maps to itself so it stays unchanged in every language. Because this
        // runs after the file is read, it overrides any file entry with the same key.
        for (int i = 0; i < languageNames.size(); i++) {
            localeDictionary.put((String) languageNames.get(i), (String) languageNames.get(i));
        }
    }

    public static String getLocaleFolder(LocalizationManager.locale locale) {
        // Each non-English locale has its own folder, and openLocaleFile appends ".csv". English
        // falls through to the final return.
        switch (locale) {
            case french -> {
                return "locale/France";
            }
            case spanish -> {
                return "locale/Spanish";
            }
            case portuguese -> {
                return "locale/Portuguese";
            }
            case germany -> {
                return "locale/Germany";
            }
            case italy -> {
                return "locale/Italy";
            }
            case indonesian -> {
                return "locale/Indonesian";
            }
            case russian -> {
                return "locale/Russian";
            }
            case viatnam -> {
                return "locale/Vietnamese";
            }
        }
        return "locale/French";
    }

    public static void initialize() {
        localeDictionary = new DictionaryKeyValue();
        reverseDictionary = new DictionaryKeyValue();
        localeCache = new DictionaryKeyValue();
        keyList = new ArrayList();
        languageNames = new ArrayList();
        addLanguageNames();

        localeOverrides = new DictionaryKeyValue();
        ExtensionManager.localizedTextProvider = new LocalizationManager();
    }


}
