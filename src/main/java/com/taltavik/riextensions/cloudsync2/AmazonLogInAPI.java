/*
 * Declares an empty public class with no fields or methods.
 */
package com.taltavik.riextensions.cloudsync2;

public class AmazonLogInAPI
{
}
