package com.taltavik.riextensions.admanager.promoanims;

public class PromoAnimationManager {
    /**
     * The promo spots of the world map; none until a promo is set up.
     */
    public static PromoSpot[] promoSpots;
}
