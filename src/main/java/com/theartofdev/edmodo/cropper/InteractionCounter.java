/*
 * Declares a single-method callback taking no arguments and returning nothing.
 */
package com.theartofdev.edmodo.cropper;

public interface InteractionCounter { void incrementCounter(); }
