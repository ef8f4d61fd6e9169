/*
 * String constants for player choices: hardware or software decoding, surface, GL or texture
 * rendering, and debug on or off. Each value is distinct.
 */
package com.ralravia.player.util;

public class Settings {
	public static final String USEHARD = "useharddecode";
	public static final String USESOFT = "usesoftdecode";
	public static final String USESUFACE = "usesufaceview";
	public static final String USEKGLRENDER = "useglrender";
	public static final String USEKSYTEXTURE = "useksytextureview";
	public static final String DEBUGON = "debugon";
	public static final String DEBUGOFF = "debugoff";
}
