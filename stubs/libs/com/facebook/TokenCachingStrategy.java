/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): the type of the token cache a
 * session may be given. The stand-in caches no tokens; callers pass null.
 */
package com.facebook;

public abstract class TokenCachingStrategy {
}
