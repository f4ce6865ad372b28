/*
 * Lists the two graph kinds, Line and Curve.
 */
package com.dranelio.launcher.free.widget;

enum GraphType {
	Line,
	Curve
}
