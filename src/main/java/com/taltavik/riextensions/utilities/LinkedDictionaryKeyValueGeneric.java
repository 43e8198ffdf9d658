/*
 * Declares an empty generic class over K and V with no members.
 */
package com.taltavik.riextensions.utilities;

public class LinkedDictionaryKeyValueGeneric <K,V>
{
}
