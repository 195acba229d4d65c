/*
 * Downloads every reachable English search result for one query string and appends the results to
 * a per-query, per-day text file. getTweeteByContent authenticates with application-only OAuth2,
 * then pages backwards through the results with max_id. Each page is written through printTweet
 * until a page comes back empty or an exception ends the run. printTweet builds its file path from
 * the queryStr field, so that field is set before the first page.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

@Component
public class TweetsDownloader {

	@Value("${tweets_bash_path}")
	private String bashPath;

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Pattern matching Date.toString output, used to parse a tweet's creation time back into a
	 * Date.
	 */
	final String TWITTER = "EEE MMM dd HH:mm:ss zzz yyyy";
	private final String key = "YOUR_CONSUMER_KEY";
	private final String secret = "YOUR_CONSUMER_SECRET";

	private final int max_tweets = 99;
	/**
	 * Returned in place of the remaining count whenever the rate-limit lookup fails.
	 */
	private final int max_time_requests = 450;
	private final long sleep_duration = 900900;

	private ConfigurationBuilder builder;

	private String queryStr="";


	private Query getQuery(String content) {
		Query query = new Query(content);
		query.setLang("en");
		query.setCount(max_tweets);
		return query;
	}

	private Twitter getTwitter() {
		Twitter twitter=null;
		try {
			this.builder = new ConfigurationBuilder();
			this.builder.setApplicationOnlyAuthEnabled(true);
			twitter = new TwitterFactory(this.builder.build()).getInstance();
			twitter.setOAuthConsumer(key, secret);
			// A TwitterException from the token request is logged, not thrown, so the caller still
			// gets the client as it stands.
			twitter.getOAuth2Token();
		} catch (TwitterException e) {
			logger.error("getTwitter errors:"+e);
		}
		return twitter;
	}

	private int getRemainTweets(Twitter twitter) {
		Map<String, RateLimitStatus> rateLimitStatus=null;
		RateLimitStatus searchTweetsRateLimit=null;
		try {
			rateLimitStatus = twitter.getRateLimitStatus("search");
			searchTweetsRateLimit = rateLimitStatus.get("/search/tweets");
			logger.info("searchTweetsRateLimit.getLimit()="+searchTweetsRateLimit.getLimit());
		} catch (TwitterException e) {
			logger.error("getRemainTweets errors:"+e);
			// rate limited: wait until the limit window resets
			if(e.getStatusCode() == 429) {
				// Example: 880 seconds until reset gives (880+20)*1000 = 900,000 ms, a 20-second
				// margin past the reset.
				int sl=(e.getRateLimitStatus().getSecondsUntilReset()+20) * 1000;
				logger.error("need to sleep for "+ sl);
				try {
					Thread.sleep(sl);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// After that wait, or on any other failure of the lookup, the search goes on without
			// the count.
			return max_time_requests;
		}
		return searchTweetsRateLimit.getRemaining();
	}

	public void getTweeteByContent(String content) {
		this.queryStr=content;
		long maxId=-1;
		try {
			logger.info("Step 1, begin to download Tweets for "+content);
			Query query=getQuery(content);
			Twitter twitter=getTwitter();
			int remainTweets=getRemainTweets(twitter);
			logger.info("Step 2, remainTweets="+remainTweets);
			//				for searching
			QueryResult result = twitter.search(query);
			List<Status> tweets = result.getTweets();
			maxId=printTweet(tweets);
			// printTweet returns the last id on the page, and one less makes the next request
			// return only older tweets; for example, a last id of 1000 gives a max_id of 999.
			maxId--;
			// An empty page makes printTweet return -1, which becomes -2, but the loop ends on the
			// empty result before that value is used.
			while(result!=null&&result.getTweets()!=null&&result.getTweets().size()>0) {
				remainTweets=getRemainTweets(twitter);
				logger.info("Step 3, in loop remainTweets="+remainTweets);
				query.setMaxId(maxId);
				result = twitter.search(query);
				tweets = result.getTweets();
				maxId=printTweet(tweets);
				maxId--;
			}
		} catch (Exception te) {
			logger.error("errors:"+te);
		}
	}

	private long printTweet(List<Status> tweets) {
		String createDateTime = "";
		long maxId=-1;
		String finalDateTime = "";
		try {
			SimpleDateFormat dt=new SimpleDateFormat(TWITTER, Locale.ENGLISH);
			List<String> lines=new ArrayList<String>();
			for (Status tweet : tweets) {
				createDateTime = tweet.getCreatedAt().toString();
				Date date = dt.parse(createDateTime);               
				SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMddHHmmss");
				finalDateTime = dt1.format(date); 
				logger.info("id="+tweet.getId()+","+finalDateTime);
				// Carriage returns and newlines become spaces, so each tweet stays on one
				// date,id,text line.
				lines.add(finalDateTime + "," + tweet.getId() + "," + tweet.getText().replaceAll("\r", " ").replaceAll("\n", " "));
				maxId=tweet.getId();
			}
			// The file name takes the yyyyMMdd day of the page's last tweet, and the page is
			// appended to that file. On an empty page the stamp is empty, so substring throws and
			// nothing is written. A parse error on any tweet also drops the whole page.
			FileUtils.writeLines(new File(bashPath+queryStr+"/" +queryStr+"_"+ finalDateTime.substring(0, 8) + ".txt"), "utf-8", lines, true);
		}catch(Exception e) {
			logger.error("printTweet errors:"+e);
		}
		return maxId;
	}


}
