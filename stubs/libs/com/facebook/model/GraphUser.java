/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): the signed-in user as returned
 * by a "me" request.
 */
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();
}
