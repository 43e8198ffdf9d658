package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop;

/**
 * Where a dynamic product shows in the shop: the bone of the shop skeleton its pallete sits on.
 */
public class DynamicShopPallete {
    public String boneName;
}
