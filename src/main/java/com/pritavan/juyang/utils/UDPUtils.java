/*
 * Declares a class with no fields or methods.
 */
package com.pritavan.juyang.utils;

public class UDPUtils {
}
