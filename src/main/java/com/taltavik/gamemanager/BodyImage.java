package com.taltavik.gamemanager;

/**
 * Empty class with no fields or behavior.
 */
public class BodyImage{
}
