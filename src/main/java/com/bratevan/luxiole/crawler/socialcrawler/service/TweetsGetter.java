/*
 * Downloads yesterday's English tweets about one company after another and passes them to
 * TweetsWriter. setCrawler must run first, because getTwitter reads the consumer key and secret
 * that it stores. startDownload then builds an application-only client and asks
 * TsxTweetsDownloadMonitor for the next company. It searches that company's name and pages
 * backwards by giving each search a max id. Pages whose newest tweet is from today are skipped,
 * pages from yesterday are written, and an empty or older page marks the company finished and
 * moves on. The symbol field is shared: createQuery sets it, and the loop and the writer read it.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxTweetsStatus;
import com.bratevan.luxiole.crawler.socialcrawler.domain.TwitterCrawler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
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
@Scope("prototype")
public class TweetsGetter {

    /**
     * Matches the text that Date.toString() produces, so created-at dates can be turned into
     * strings and parsed back.
     */
    final String TWITTER= "EEE MMM dd HH:mm:ss zzz yyyy";
    private String key,secret;
    private final int max_tweets = 99;
    /**
     * Returned by getRemainTweets in place of a real count after it has slept through a rate-limit
     * or error wait.
     */
    private final int max_time_requests = 450;
    /**
     * 900 * 1000 + 900 = 900900 ms, a little over 15 minutes, used as the wait after errors that
     * carry no reset time.
     */
    private final long sleep_duration = 900 * 1000 + 900;
    private TwitterCrawler twitterCrawler;
    private String log = "";
    /**
     * Must run before startDownload, because key and secret are set only here and getTwitter uses
     * them.
     */
    public void setCrawler(TwitterCrawler twitterCrawler)
    {
        this.key = twitterCrawler.getConsumerKey();
        this.secret = twitterCrawler.getConsumerSecret();
        this.twitterCrawler = twitterCrawler;
        log = "TwitterCrawler NO. " + twitterCrawler.getNo()+" ";
    }

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private ConfigurationBuilder builder;


    @Autowired
    TsxTweetsDownloadMonitor tsxTweetsDownloadMonitor;


    /**
     * Builds a client with application-only auth and fetches its bearer token. A TwitterException
     * is logged, and the instance built so far is returned anyway, possibly without a token.
     */
    private Twitter getTwitter()
    {
        Twitter twitter = null;
        try {
            builder = new ConfigurationBuilder();
            builder.setApplicationOnlyAuthEnabled(true);
            twitter = new TwitterFactory(builder.build()).getInstance();
            twitter.setOAuthConsumer(key, secret);
            twitter.getOAuth2Token();
        } catch (TwitterException e) {
            logger.error(log + "getTwitter errors:", e);
        }
        return twitter;
    }
    /**
     * On HTTP 429 it sleeps until the reported reset plus 20 s: 100 s until reset gives (100 + 20)
     * * 1000 = 120000 ms. On any other failure it sleeps sleep_duration. Both failure paths return
     * max_time_requests.
     */
    private int getRemainTweets(Twitter twitter) {
        Map<String, RateLimitStatus> rateLimitStatus = null;
        RateLimitStatus searchTweetsRateLimit = null;
        try {
            rateLimitStatus = twitter.getRateLimitStatus("search");
            searchTweetsRateLimit = rateLimitStatus.get("/search/tweets");
            logger.info(log+" reamin=" +searchTweetsRateLimit.getRemaining() + " ,limit=" + searchTweetsRateLimit.getLimit());
        } catch (TwitterException e) {
            logger.error(log + "getRemainTweets errors:", e);
            if (e.getStatusCode() == 429) {
                int sl = (e.getRateLimitStatus().getSecondsUntilReset() + 20) * 1000;
                logger.error(log + "need to sleep for " + sl);
                try {
                    Thread.sleep(sl);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return max_time_requests;
            }
            else {
                // 其他未知的，休息15分钟
                try {
                    Thread.sleep(sleep_duration);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return max_time_requests;
            }

        }
        catch (Exception e)
        {
            logger.error(log + "getRemainTweets fatal errors:", e);
            try {
                Thread.sleep(sleep_duration);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            return max_time_requests;

        }
        return searchTweetsRateLimit.getRemaining();
    }
    /**
     * Mutates the query it is given, and the loop reuses one Query for all pages of a company. A
     * max id set here therefore stays until createQuery makes a new query. Returns null on
     * TwitterException, which the loop treats like an empty page.
     */
    private List<Status> doQuery(Twitter twitter, Query query, long maxId) {
        List<Status> tweets = null;
        try {
            if (maxId != -1)
                query.setMaxId(maxId);  //这里便是重点， 设置
            query.setLang("en");
            query.setCount(max_tweets);
            QueryResult result = twitter.search(query);
            tweets = result.getTweets();
        } catch (TwitterException e) {
            logger.info("doQuery"+log + " errors", e);
        }
        return tweets;
    }
    private Query createQuery() {
        // As a side effect this sets the symbol field, which setFinished and the writer later use
        // for the company being searched.
        TsxTweetsStatus company = tsxTweetsDownloadMonitor.getNextCompanyNeedToDownload();
        if (company == null ) {
            logger.info("Step 99" + log + " all is done!really? today is not busy!");
            return null;
        }
        symbol = company.getSymbol();
        String name = company.getName();
        Query query  = new Query(name);
        return query;
    }
   String symbol = "";
    @Autowired
    TweetsWriter tweetsWriter;
    /**
     * Treats the first tweet as the newest and compares its calendar day, in the default time
     * zone, with the day of now minus 86400000 ms. A parse failure counts as yesterday.
     */
    private boolean isYesterday(List<Status> tweets)
    {
        try {
            String ss = tweets.get(0).getCreatedAt().toString();
            SimpleDateFormat dt = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
            Date date = dt.parse(ss);
            SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMdd");
            String finalDateTime = dt1.format(date);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            Date date1 = new Date();
            date1.setTime(date1.getTime() - 86400000);
            String time=dateFormat.format(date1);
            if (finalDateTime.equalsIgnoreCase(time))
                return true;
            else
                return false;
        } catch (ParseException e) {
            logger.info("isToday" + log + " errors", e);
            return true;
        }
    }
    /**
     * Same check against the current day. A parse failure returns true, so such a page goes to
     * ignoreTweet.
     */
    private boolean isToday(List<Status> tweets)
    {
        try {
            String ss = tweets.get(0).getCreatedAt().toString();
            SimpleDateFormat dt = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
            Date date = dt.parse(ss);
            SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMdd");
            String finalDateTime = dt1.format(date);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); //获取当前日期
            Date date1 = new Date();
            String time=dateFormat.format(date1);
            if (finalDateTime.equalsIgnoreCase(time))
                return true;
            else
                return false;
        } catch (ParseException e) {
            logger.info("isToday" + log + " errors", e);
            return true;
        }
    }
    /**
     * Loops until the monitor has no more companies or an exception escapes. Each pass calls
     * getRemainTweets, which may sleep, fetches one page below maxId, and then takes one of four
     * branches.
     */
    public void startDownload() {
        try {
            long maxId = -1;
            Twitter twitter = getTwitter();
            int remainTweets = getRemainTweets(twitter);
            logger.info("Step 1" + log + " got Twitter object, begin to download Tweets, remainTweets=" + remainTweets);
            Query query = createQuery();
            long page=0;
            while (true) {
                {
                    // 1.check remainings times
                    remainTweets = getRemainTweets(twitter);
                    // 2.do query
                    List<Status> tweets  = doQuery(twitter, query, maxId);
                    logger.info(log + " page=" + page + " tweets.size=" + (tweets == null ? 0 : tweets.size()) + ",query=" + query.getQuery());
                    // No results means the company is done, so maxId is reset and the next
                    // company's query replaces this one. A null query ends the download.
                    if (tweets == null ||tweets.size() == 0) {
                        tsxTweetsDownloadMonitor.setFinished(symbol);
                        maxId = -1;
                        query = createQuery();
                        if (query == null)
                            return;
                        else
                            continue;
                    }
                    else if (isToday(tweets)) //count>0;
                    {
                        // The page is newer than yesterday, so nothing is written. The next search
                        // starts at the first yesterday tweet on this page, or below the whole
                        // page.
                        maxId = ignoreTweet(tweets);
                        continue;
                    }
                    else if(isYesterday(tweets))
                    {
                        maxId = printTweet(tweets, symbol); //默认降序排列。write tweets,并且记录new maxId
                        // The search max id is inclusive, so one less than the last written id
                        // keeps that tweet from being fetched and written again.
                        maxId--;  // 需要-1
                        logger.info(log + "page=" + page);
                        page++;
                        continue;
                    }else{ //老化
                        // The newest tweet is older than yesterday, so nothing further back can be
                        // from yesterday.
                        tsxTweetsDownloadMonitor.setFinished(symbol);
                        maxId = -1;
                        query = createQuery();
                        if (query == null)
                            return;
                        else
                            continue;
                    }
                }

            }
        } catch (Exception te) {
            logger.error("errors:", te);
        }
    }

    /**
     * Walks the page newest first and returns the id of the first tweet dated yesterday,
     * unchanged, so the next inclusive search includes it. If no such tweet is found, it returns
     * the last id minus one: ids 500, 499, 498, all from today, give 497.
     */
    private long ignoreTweet(List<Status> tweets)
    {
        long maxId = -1;
        SimpleDateFormat dt = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
        logger.info("tdoay has "+tweets.size() + " tweets!");
        try {
            for (Status tweet : tweets) {

                    String createDateTime = tweet.getCreatedAt().toString();
                    Date date = dt.parse(createDateTime);
                    SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMdd");
                    String finalDateTime = dt1.format(date);
                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date date1 = new Date();
                    date1.setTime(date1.getTime() - 86400000);
                    String time=dateFormat.format(date1);
                    if (finalDateTime.equals(time)) //昨天的第一条推文，返回
                    {
                        return tweet.getId();
                    }
                    maxId = tweet.getId();
                }
        } catch (Exception e) {
            logger.error("printTweet errors:" + e);
        }
        return maxId-1;
    }

    /**
     * Writes one line per tweet from yesterday, "yyyyMMddHHmmss,id,text", up to the first older
     * tweet, and returns the id of the last tweet written. Returns -1 if the list is empty or the
     * first tweet fails. A failure before the write drops the whole page.
     */
    private long printTweet(List<Status> tweets, String symbol) {
        long maxId = -1;
        try {
            SimpleDateFormat dt = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
            // Yesterday as yyyyMMdd, computed once per page and compared as a prefix of each
            // yyyyMMddHHmmss time.
            String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime() - 86400000));

            List<String> lines = new ArrayList<>();
            for (Status tweet : tweets) {
                    String createDateTime = tweet.getCreatedAt().toString();
                    Date date = dt.parse(createDateTime);
                    SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String finalDateTime = dt1.format(date);
                    // Results are newest first, so the first tweet not from yesterday means all
                    // later ones are older.
                    if (!finalDateTime.startsWith(yesterday))
                        break;
                    logger.info("id=" + tweet.getId() + "," + finalDateTime);
                    // Carriage returns and newlines become spaces, so each tweet stays on one line
                    // of the file.
                    lines.add(finalDateTime + ","  + tweet.getId() + "," + tweet.getText().replaceAll("\r", " ").replaceAll("\n", " "));
                    maxId = tweet.getId();
                }
            tweetsWriter.write(symbol, lines);
        } catch (Exception e) {
            logger.error("printTweet errors:" + e);
        }
        return maxId;

    }
}
