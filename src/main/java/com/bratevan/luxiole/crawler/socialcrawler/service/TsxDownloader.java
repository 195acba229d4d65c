/*
 * Thread wrapper that runs one crawler's download. The caller sets a TwitterCrawler and then
 * starts the thread; run passes that crawler to the injected TweetsGetter and calls startDownload
 * on this thread.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TwitterCrawler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TsxDownloader extends Thread {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	TweetsGetter tweetsGetter;
	private TwitterCrawler twitterCrawler;
	
	/**
	 * Must be called before start, because run dereferences the crawler at once.
	 */
	public void setCrawler(TwitterCrawler twitterCrawler) {
		this.twitterCrawler=twitterCrawler;
	}

	@Override
	public void run() {
		logger.info("NO "+twitterCrawler.getNo() +" thread start to download twitter!"+twitterCrawler);
		tweetsGetter.setCrawler(twitterCrawler);
		tweetsGetter.startDownload();
	}

}
