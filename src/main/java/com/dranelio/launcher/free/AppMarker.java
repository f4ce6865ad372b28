/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.dranelio.launcher.free;

public abstract interface AppMarker {}
