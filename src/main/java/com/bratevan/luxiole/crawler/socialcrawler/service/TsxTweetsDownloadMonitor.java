/*
 * Keeps an in-memory download status per company, built once at startup from the repository with
 * today's yyyyMMdd date, a max id of -1 and a count of zero. Worker threads claim companies
 * through getNextCompanyNeedToDownload and record progress by symbol. Every method but init is
 * synchronized on this bean, so after startup the shared list is touched under one lock. A claimed
 * entry is already marked finished, so the finished list includes companies still being
 * downloaded.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxCompany;
import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxTweetsStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TsxTweetsDownloadMonitor {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	TsxCompanyRepository tsxCompanyRepository;

	@PostConstruct
	public void init() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String time = dateFormat.format(date);
		// Entries keep the repository's iteration order, which sets the order in which companies
		// are handed out.
		Iterable<TsxCompany> list=tsxCompanyRepository.findAll();
		for(TsxCompany company:list) {
			TsxTweetsStatus tsxTweetsStatus=new TsxTweetsStatus();
			tsxTweetsStatus.setSymbol(company.getSymbol());
			tsxTweetsStatus.setFinished(false);
			tsxTweetsStatus.setDate(time);
			tsxTweetsStatus.setMaxid(-1L);
			tsxTweetsStatus.setNumber_downloaded_tweets(0L);
			tsxTweetsStatus.setName(company.getName());
			tsxList.add(tsxTweetsStatus);
		}
		logger.info("tsxList="+tsxList);
	}
	/**
	 * Created empty before init runs, despite being declared after it, because field initializers
	 * run before the post-construct call.
	 */
	private ArrayList<TsxTweetsStatus> tsxList=new ArrayList<TsxTweetsStatus>(); 

	/**
	 * Returns the first unfinished entry in repository order and claims it by marking it finished,
	 * so no other caller gets the same entry. Returns null once all entries are finished.
	 */
	public synchronized TsxTweetsStatus getNextCompanyNeedToDownload() {
		for(TsxTweetsStatus tsx:tsxList) {
			if(!tsx.isFinished()) {
				tsx.setFinished(true);
				return tsx;
			}
		}
		// Reached only when no unfinished entry is left.
		System.out.println("tsxList in getNextCompanyNeedToDownload="+tsxList);
		return null;
	}

	/**
	 * Only the first entry with this symbol changes; an unknown or null symbol leaves the list
	 * unchanged.
	 */
	public synchronized void setFinished(String symbol) {
		for(TsxTweetsStatus tsx:tsxList) {
			if(tsx.getSymbol().equals(symbol)) {
				tsx.setFinished(true);
				break;
			}
		}
	}

	public synchronized void setMaxId(String symbol, long maxId) {
		for(TsxTweetsStatus tsx:tsxList) {
			if(tsx.getSymbol().equals(symbol)) {
				tsx.setMaxid(maxId);
				break;
			}
		}
	}

	/**
	 * Returns a new list, so callers may change it without touching the shared status.
	 */
	public synchronized List<String> getFinished(){
		List<String> list=new ArrayList<String>();
		for(TsxTweetsStatus tsx:tsxList) {
			if(tsx.isFinished()) {
				list.add(tsx.getSymbol());
			}
		}
		return list;
	}

	public synchronized List<String> getUnFinished(){
		List<String> list=new ArrayList<String>();
		for(TsxTweetsStatus tsx:tsxList) {
			if(!tsx.isFinished()) {
				list.add(tsx.getSymbol());
			}
		}
		return list;
	}
}
