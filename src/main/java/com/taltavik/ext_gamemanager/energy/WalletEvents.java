/*
 * Logs currency spend and earn analytics events, each a four-key parameter map sent through
 * AnalyticsManager. An exception while building or logging is printed, not thrown to the caller.
 */
package com.taltavik.ext_gamemanager.energy;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class WalletEvents {

    public class Parameters{

    }

    public class Events{

    }

    /**
     * The spent item goes under "place", the balance under "level" and the amount as a string
     * under "count".
     */
    public static void trackCurrencySink(String itemName, int currencyAmount, String balance, String currencyType) {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("place", itemName);
            params.put("level", balance);
            params.put("count", "" + currencyAmount);
            params.put("currency", currencyType);
            AnalyticsManager.logEvent("currencySink", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as trackCurrencySink, logged as a "currencySource" event.
     */
    public static void trackCurrencySource(String sourceItemName, int sourceCount, String balance, String currencyType) {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("place", sourceItemName);
            params.put("count", "" + sourceCount);
            params.put("level", balance);
            params.put("currency", currencyType);
            AnalyticsManager.logEvent("currencySource", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
