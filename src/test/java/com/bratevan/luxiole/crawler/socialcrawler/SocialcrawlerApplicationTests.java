package com.bratevan.luxiole.crawler.socialcrawler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxCompany;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxCompanyDAO;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxDownloader;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxHistory;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxTweetsDownloadMonitor;
import com.bratevan.luxiole.crawler.socialcrawler.service.TsxTwitterDownloader;
import com.bratevan.luxiole.crawler.socialcrawler.service.TweetsDownloader;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

import twitter.TwitterStandIn;

/**
 * Runs against MariaDB (the test database named by surefire's spring.datasource.url) and the
 * Twitter stand-in from stubs/. Each company k has tweets k04 from today, k03 and k02 from yesterday
 * and k01 from two days ago; ids grow with table order, so a crawler that kept the last company's
 * max_id would find nothing for the next one.
 */
@SpringBootTest
class SocialcrawlerApplicationTests {

	static final String[][] COMPANIES = { { "ALM", "Alpha Mining" }, { "BEN", "Beta Energy" },
			{ "GGD", "Gamma Gold" }, { "DRL", "Delta Rail" }, { "EBK", "Epsilon Bank" } };
	static final List<String> TWEETS = new ArrayList<>();

	@Autowired
	TsxTwitterDownloader tsxTwitterDownloader;
	@Autowired
	TsxTweetsDownloadMonitor tsxTweetsDownloadMonitor;
	@Autowired
	TweetsDownloader tweetsDownloader;
	@Autowired
	TsxHistory tsxHistory;
	@Autowired
	TsxCompanyDAO tsxCompanyDAO;

	/** Hands the context that SocialcrawlerApplication.main starts to the test. */
	public static class Captured implements ApplicationContextInitializer<ConfigurableApplicationContext> {
		static ConfigurableApplicationContext context;

		@Override
		public void initialize(ConfigurableApplicationContext applicationContext) {
			context = applicationContext;
		}
	}

	// runs before the test context starts, so TsxTweetsDownloadMonitor.init finds the companies
	@BeforeAll
	static void companiesAndStandIn() throws Exception {
		try (Connection connection = DriverManager.getConnection(System.getProperty("spring.datasource.url"), "root", "");
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE IF NOT EXISTS tsx_company (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), symbol VARCHAR(255))");
			statement.execute("DELETE FROM tsx_company");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO tsx_company (symbol, name) VALUES (?, ?)");
			for (String[] company : COMPANIES) {
				insert.setString(1, company[0]);
				insert.setString(2, company[1]);
				insert.execute();
			}
		}
		for (int k = 1; k <= COMPANIES.length; k++) {
			String name = COMPANIES[k - 1][1];
			TWEETS.add(day(0) + "000100," + k + "04," + name + " opens today");
			TWEETS.add(day(-1) + "180000," + k + "03," + name + " \"closes\" yesterday");
			TWEETS.add(day(-1) + "090000," + k + "02," + name + " opens yesterday");
			TWEETS.add(day(-2) + "120000," + k + "01," + name + " older news");
		}
		File tweetsFile = new File("stand-in-tweets.txt");
		FileUtils.writeLines(tweetsFile, "utf-8", TWEETS);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		TwitterStandIn.main(new String[] { String.valueOf(port), tweetsFile.getPath() });
		System.setProperty("twitter4j.restBaseURL", "http://localhost:" + port + "/1.1/");
		System.setProperty("twitter4j.oauth2.tokenURL", "http://localhost:" + port + "/oauth2/token");
	}

	@BeforeEach
	void noTweetsYet() throws Exception {
		FileUtils.deleteDirectory(new File("tweets"));
	}

	static String day(int offset) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	static List<String> companyLines() {
		List<String> lines = new ArrayList<>();
		for (String[] company : COMPANIES)
			lines.add(company[0] + "," + company[1]);
		return lines;
	}

	/** Yesterday's tweets once each in every company's file, other days' none, and every company finished. */
	static void assertCrawled(TsxTweetsDownloadMonitor monitor) throws Exception {
		List<String> symbols = new ArrayList<>();
		for (String[] company : COMPANIES) {
			String symbol = company[0];
			symbols.add(symbol);
			List<String> lines = FileUtils.readLines(new File("tweets/" + symbol.charAt(0) + "/" + symbol + "/" + symbol + "_" + day(-1) + ".txt"), "utf-8");
			for (String tweet : TWEETS) {
				if (tweet.contains(company[1]) && tweet.startsWith(day(-1)))
					assertEquals(1, Collections.frequency(lines, tweet), tweet);
				if (tweet.contains(company[1]) && !tweet.startsWith(day(-1)))
					assertFalse(lines.contains(tweet), tweet);
			}
		}
		assertEquals(symbols, monitor.getFinished());
		assertEquals(List.of(), monitor.getUnFinished());
	}

	/** On a server whose default locale is not English. */
	@Test
	void dailyCrawlWithFourThreads() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			SocialcrawlerApplication.main(new String[] { "--context.initializer.classes=" + Captured.class.getName() });
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread instanceof TsxDownloader)
					thread.join(120000);
		} finally {
			Locale.setDefault(locale);
		}
		try (ConfigurableApplicationContext context = Captured.context) {
			assertCrawled(context.getBean(TsxTweetsDownloadMonitor.class));
		}
	}

	@Test
	void crawlOnTheCallersThread() throws Exception {
		tsxTwitterDownloader.startdownload1();
		assertCrawled(tsxTweetsDownloadMonitor);
	}

	/** On a server whose default locale is not English, then with the rate-limit lookup failing. */
	@Test
	void searchOneTermPagesDownToAnEmptyPage() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertSearched("Gamma");
			TwitterStandIn.rateLimitAnswer = 500;
			assertSearched("Delta");
		} finally {
			TwitterStandIn.rateLimitAnswer = 200;
			Locale.setDefault(locale);
		}
	}

	void assertSearched(String term) throws Exception {
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> tweetsDownloader.getTweeteByContent(term));
		List<String> expected = TWEETS.stream().filter(t -> t.contains(term)).collect(Collectors.toList());
		assertEquals(expected, FileUtils.readLines(new File("tweets/" + term + "/" + term + "_" + day(-2) + ".txt"), "utf-8"));
	}

	@Test
	void backupWritesOneLinePerCompany() throws Exception {
		tsxHistory.backupTsxData();
		File[] backups = new File("tsx_history").listFiles();
		assertEquals(companyLines(), FileUtils.readLines(Collections.max(List.of(backups)), "utf-8"));
	}

	@Test
	void listCompanies() {
		List<String> rows = new ArrayList<>();
		for (TsxCompany company : tsxCompanyDAO.getAll())
			rows.add(company.getSymbol() + "," + company.getName());
		assertEquals(companyLines(), rows);
	}
}
