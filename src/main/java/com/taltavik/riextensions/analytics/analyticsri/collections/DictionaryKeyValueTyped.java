package com.taltavik.riextensions.analytics.analyticsri.collections;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * The typed dictionary the extension library hands out; it is the game's DictionaryKeyValue.
 */
public class DictionaryKeyValueTyped<K, V> extends DictionaryKeyValue<K, V> {
}
