/*
 * Holds a single app-wide compile-time debug flag, set to false.
 */
package com.pelrotor.android;

final public class Constants {
	public static final boolean DEBUG = false;
}
