package com.bratevan.luxiole.crawler.socialcrawler.util;

/**
 * The Twitter app key pairs, one per crawler: crawler n uses index n-1 of both arrays. These are
 * placeholders; put the apps' own keys here.
 */
public class Constants {

	public static final String[] consumerkeys = { "YOUR_CONSUMER_KEY_1", "YOUR_CONSUMER_KEY_2",
			"YOUR_CONSUMER_KEY_3", "YOUR_CONSUMER_KEY_4" };
	public static final String[] consumerScerets = { "YOUR_CONSUMER_SECRET_1", "YOUR_CONSUMER_SECRET_2",
			"YOUR_CONSUMER_SECRET_3", "YOUR_CONSUMER_SECRET_4" };

}
