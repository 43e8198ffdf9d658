/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package com.taltavik.newgameproject.Interactables;

public abstract class InteractableMarkerC
{
}
