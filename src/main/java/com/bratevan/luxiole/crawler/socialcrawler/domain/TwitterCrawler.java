/*
 * Mutable holder of one crawler's settings: its number, running and restart flags, a
 * remaining-seconds counter, a start stamp and a consumer key pair. Callers fill it through
 * setters before handing it to a downloader. It has no validation or logic beyond getters, setters
 * and a log-friendly toString.
 */
package com.bratevan.luxiole.crawler.socialcrawler.domain;

public class TwitterCrawler {

	private int no;
	private boolean isRunning;
	private int reaminSeconds;
	/**
	 * The callers shown store a yyyyMMddHHmmss timestamp string here, not a Date.
	 */
	private String startAt;
	private String consumerKey;
	/**
	 * Never printed by toString, which shows only a mask or null in its place.
	 */
	private String consumerSecret;
	private boolean needRestart;

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public int getReaminSeconds() {
		return reaminSeconds;
	}

	public void setReaminSeconds(int reaminSeconds) {
		this.reaminSeconds = reaminSeconds;
	}

	public String getStartAt() {
		return startAt;
	}

	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	public boolean isNeedRestart() {
		return needRestart;
	}

	public void setNeedRestart(boolean needRestart) {
		this.needRestart = needRestart;
	}

	@Override
	public String toString() {
		// the secret is masked because this string ends up in the logs
		return "TwitterCrawler [no=" + no + ", isRunning=" + isRunning + ", reaminSeconds=" + reaminSeconds
				+ ", startAt=" + startAt + ", consumerKey=" + consumerKey + ", consumerSecret="
				+ (consumerSecret == null ? null : "****")
				+ ", needRestart=" + needRestart + "]";
	}

}
