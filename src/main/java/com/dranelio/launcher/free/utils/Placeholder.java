/*
 * A package-private class with no fields or methods.
 */
package com.dranelio.launcher.free.utils;

class Placeholder {
    
}
