package com.github.dorlelin.advancedanticheatdiscordlogger.webhook;

/**
 * Suppresses the inspection that would narrow the constants' visibility. With these values,
 * VERSION is "0.3.1".
 */
@SuppressWarnings("WeakerAccess")
public class LibraryInfo {

	/**
	 * Represents the version major number
	 */
	public static final String VERSION_MAJOR = "0";

	/**
	 * Represents the version minor number
	 */
	public static final String VERSION_MINOR = "3";

	/**
	 * Represents the version patch number
	 */
	public static final String VERSION_PATCH = "1";

	/**
	 * Represents the Discord API version implemented
	 */
	public static final int DISCORD_API_VERSION = 7;

	/**
	 * The library version
	 */
	public static final String VERSION = VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_PATCH;
}
