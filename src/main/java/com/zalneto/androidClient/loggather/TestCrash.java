/*
 * Declares an empty class with no fields or methods.
 */
package com.zalneto.androidClient.loggather;

public class TestCrash
{
}
