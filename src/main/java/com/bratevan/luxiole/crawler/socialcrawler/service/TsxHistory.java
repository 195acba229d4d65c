/*
 * Periodically snapshots the company table to a text file. Each run reads all TsxCompany rows and
 * writes one symbol,name line per row into a new file stamped with the current time.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxCompany;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class TsxHistory {

	@Value("${tsx_hisotry_pathc}")
	private String tsx_path;
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	TsxCompanyRepository tsxCompanyRepository;

	/**
	 * 99360*1000 is 99,360,000 ms, about 27.6 hours between run starts; the product fits in an
	 * int.
	 */
	@Scheduled(fixedRate=99360*1000)
	public void backupTsxData() {
		Iterable<TsxCompany> list=tsxCompanyRepository.findAll();
		List<String> ll=new ArrayList<String>();
		for(TsxCompany company:list) {
			ll.add(company.getSymbol()+","+company.getName());
		}
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		try {
			// The stamp is yyyyMMddHHmmss, so runs in different seconds write different files; an
			// I/O failure is only logged, and the schedule keeps running.
			FileUtils.writeLines(new File(tsx_path+"/tsx_company_" + dateFormat.format(date) + ".txt"), "utf-8",ll);
		} catch (IOException e) {
			logger.error("error during backup database",e);
		}
	}

}
