package com.bratevan.luxiole.crawler.socialcrawler.domain;

/**
 * Download status of one company for the day, kept in memory by TsxTweetsDownloadMonitor.
 */
public class TsxTweetsStatus {

	private String symbol;
	private String name;
	private boolean finished;
	/**
	 * The yyyyMMdd day the status was made for.
	 */
	private String date;
	private Long maxid;
	private Long number_downloaded_tweets;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMaxid(Long maxid) {
		this.maxid = maxid;
	}

	public void setNumber_downloaded_tweets(Long number_downloaded_tweets) {
		this.number_downloaded_tweets = number_downloaded_tweets;
	}

	@Override
	public String toString() {
		return "TsxTweetsStatus [symbol=" + symbol + ", name=" + name + ", finished=" + finished + ", date=" + date
				+ ", maxid=" + maxid + ", number_downloaded_tweets=" + number_downloaded_tweets + "]";
	}

}
