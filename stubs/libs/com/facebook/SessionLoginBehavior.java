/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): how a session would log in. The
 * stand-in never shows a login, so the value is only kept.
 */
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
