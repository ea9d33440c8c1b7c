/*
 * Declares an empty class with no fields or methods.
 */
package com.bellerel.fastorder.seller.utils;

public class CookieUtil {
}
