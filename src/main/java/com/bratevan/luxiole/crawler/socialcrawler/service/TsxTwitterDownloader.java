/*
 * Offers fixed entry points that each build a crawler settings object stamped with the current
 * yyyyMMddHHmmss time. Each hands its crawler to one injected TweetsGetter and then calls that
 * getter's startDownload. startdownload1 to startdownload4 pair key index N-1 with crawler number
 * N and getter field N; start1 uses the fifth getter field. Each call runs startDownload directly
 * in the calling thread rather than on a new one.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TwitterCrawler;
import com.bratevan.luxiole.crawler.socialcrawler.util.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TsxTwitterDownloader  {

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * These are five separately injected getter fields; whether they share one instance depends on
	 * the bean scope of TweetsGetter.
	 */
	@Autowired
	TweetsGetter tweetsGetter1;
	@Autowired
	TweetsGetter tweetsGetter2;
	@Autowired
	TweetsGetter tweetsGetter3;
	@Autowired
	TweetsGetter tweetsGetter4;
	@Autowired
	TweetsGetter tweetsGetter;

	public void startdownload1() {		
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		TwitterCrawler c1 = new TwitterCrawler();
		// Key and secret come from the same index, so each crawler gets a matching consumer pair;
		// both Constants arrays need at least four entries for startdownload4 and start1.
		c1.setConsumerKey(Constants.consumerkeys[0]);
		c1.setConsumerSecret(Constants.consumerScerets[0]);
		c1.setNeedRestart(false);
		c1.setNo(1);
		c1.setReaminSeconds(0);
		c1.setRunning(true);
		c1.setStartAt(time);
		// The crawler is set before startDownload is called, the same order TsxDownloader.run
		// uses.
		tweetsGetter1.setCrawler(c1);
		logger.info("startdownload1");
		tweetsGetter1.startDownload();
	}
	public void startdownload2() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		TwitterCrawler c1 = new TwitterCrawler();
		c1.setConsumerKey(Constants.consumerkeys[1]);
		c1.setConsumerSecret(Constants.consumerScerets[1]);
		c1.setNeedRestart(false);
		c1.setNo(2);
		c1.setReaminSeconds(0);
		c1.setRunning(true);
		c1.setStartAt(time);
		tweetsGetter2.setCrawler(c1);
		logger.info("startdownload2");
		tweetsGetter2.startDownload();
	}
	public void startdownload3() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		TwitterCrawler c1 = new TwitterCrawler();
		c1.setConsumerKey(Constants.consumerkeys[2]);
		c1.setConsumerSecret(Constants.consumerScerets[2]);
		c1.setNeedRestart(false);
		c1.setNo(3);
		c1.setReaminSeconds(0);
		c1.setRunning(true);
		c1.setStartAt(time);
		tweetsGetter3.setCrawler(c1);
		logger.info("startdownload3");
		tweetsGetter3.startDownload();
	}
	public void startdownload4() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		TwitterCrawler c1 = new TwitterCrawler();
		c1.setConsumerKey(Constants.consumerkeys[3]);
		c1.setConsumerSecret(Constants.consumerScerets[3]);
		c1.setNeedRestart(false);
		c1.setNo(4);
		c1.setReaminSeconds(0);
		c1.setRunning(true);
		c1.setStartAt(time);
		tweetsGetter4.setCrawler(c1);
		logger.info("startdownload4");
		tweetsGetter4.startDownload();
	}
	
	
	/**
	 * Uses key pair index 3, the same pair as startdownload4, while numbering the crawler 1, and
	 * drives the separate tweetsGetter field.
	 */
	public void start1() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		TwitterCrawler c1 = new TwitterCrawler();
		c1.setConsumerKey(Constants.consumerkeys[3]);
		c1.setConsumerSecret(Constants.consumerScerets[3]);
		c1.setNeedRestart(false);
		c1.setNo(1);
		c1.setReaminSeconds(0);
		c1.setRunning(true);
		c1.setStartAt(time);
		tweetsGetter.setCrawler(c1);
		tweetsGetter.startDownload();
	}
}
