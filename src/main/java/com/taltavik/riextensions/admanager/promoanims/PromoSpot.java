package com.taltavik.riextensions.admanager.promoanims;

/**
 * A place on a game screen where a promo animation for another app may play. The game sets up
 * none.
 */
public class PromoSpot {
}
