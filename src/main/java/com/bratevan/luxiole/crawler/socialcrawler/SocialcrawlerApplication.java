/*
 * Starts the Spring Boot context with scheduling enabled, then builds four crawler settings
 * objects and hands each to its own TsxDownloader thread. Each crawler gets its own consumer key
 * pair from Constants and a number from 1 to 4. All four share one start timestamp taken before
 * any crawler is built. Each thread is started only after its crawler is set, because its run
 * method reads that crawler first.
 */
package com.bratevan.luxiole.crawler.socialcrawler;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TwitterCrawler;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxDownloader;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxTwitterDownloader;
import com.bratevan.luxiole.crawler.socialcrawler.util.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class SocialcrawlerApplication {

	@Autowired
	TsxTwitterDownloader tsxTwitterDownloader;

	public static void main(String[] args) {
		// Post-construct setup of beans runs inside this call, before the downloader threads below
		// are created.
		ConfigurableApplicationContext ctx = SpringApplication.run(SocialcrawlerApplication.class, args);
		// TsxDownloader is prototype-scoped, so each of these four lookups returns a new,
		// unstarted thread object.
		TsxDownloader t1 = ctx.getBean(TsxDownloader.class);
		TsxDownloader t2 = ctx.getBean(TsxDownloader.class);
		TsxDownloader t3 = ctx.getBean(TsxDownloader.class);
		TsxDownloader t4 = ctx.getBean(TsxDownloader.class);
		// The yyyyMMddHHmmss pattern gives a 14-digit sortable stamp, recorded as startAt on all
		// four crawlers.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		TwitterCrawler c1 = new TwitterCrawler();
		// Indexes 0 to 3 are read below, so both Constants arrays need at least four entries in
		// matching order.
		c1.setConsumerKey(Constants.consumerkeys[0]);
		c1.setConsumerSecret(Constants.consumerScerets[0]);
		c1.setNeedRestart(false);
		c1.setNo(1);
		c1.setReaminSeconds(0);
		c1.setRunning(true);
		c1.setStartAt(time);
		t1.setCrawler(c1);

		TwitterCrawler c2 = new TwitterCrawler();
		c2.setConsumerKey(Constants.consumerkeys[1]);
		c2.setConsumerSecret(Constants.consumerScerets[1]);
		c2.setNeedRestart(false);
		c2.setNo(2);
		c2.setReaminSeconds(0);
		c2.setRunning(true);
		c2.setStartAt(time);
		t2.setCrawler(c2);

		TwitterCrawler c3 = new TwitterCrawler();
		c3.setConsumerKey(Constants.consumerkeys[2]);
		c3.setConsumerSecret(Constants.consumerScerets[2]);
		c3.setNeedRestart(false);
		c3.setNo(3);
		c3.setReaminSeconds(0);
		c3.setRunning(true);
		c3.setStartAt(time);
		t3.setCrawler(c3);

		TwitterCrawler c4 = new TwitterCrawler();
		c4.setConsumerKey(Constants.consumerkeys[3]);
		c4.setConsumerSecret(Constants.consumerScerets[3]);
		c4.setNeedRestart(false);
		c4.setNo(4);
		c4.setReaminSeconds(0);
		c4.setRunning(true);
		c4.setStartAt(time);
		t4.setCrawler(c4);

		t1.start();
		t2.start();
		t3.start();
		t4.start();
	}
}
