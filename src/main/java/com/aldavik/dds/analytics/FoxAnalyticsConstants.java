/*
 * Holds the type labels passed with reported events; in the controller only the movie label is
 * used, for movie and pause reports.
 */
package com.aldavik.dds.analytics;

/**
 * Type labels for content.
 */
public interface FoxAnalyticsConstants {

	public static final String TYPE_VIDEO = "Video";
	public static final String TYPE_INTERACTIVE = "Interactive";
	public static final String TYPE_COMMENTARY = "Commentary";
	public static final String TYPE_GALLERY = "Gallery";
	public static final String TYPE_PIP = "PIP";
	public static final String TYPE_TRIVIA_TRACK = "Trivia Track";
	public static final String TYPE_MOVIE = "Movie";

}
