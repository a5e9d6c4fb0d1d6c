/*
 * Holds the Twitter consumer key and secret that TwitterClient passes to both signpost and
 * twitter4j.
 */
package com.garsazo.twitter;

public class TwitterConstants {

	public static final String consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	
	public static final String secret_key = "YOUR_TWITTER_CONSUMER_SECRET";
	
	public static final boolean confirmation_dialog = false;
}
