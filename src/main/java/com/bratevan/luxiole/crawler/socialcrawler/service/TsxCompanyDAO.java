/*
 * Read-only facade that returns every TsxCompany row through the Spring Data repository.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxCompany;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component()
public class TsxCompanyDAO {

  private Logger logger = LoggerFactory.getLogger(getClass());  

	@Autowired 
	TsxCompanyRepository tsxCompanyRepository;

	/**
	 * Spring calls this private constructor reflectively; the logger is already set because field
	 * initializers run before the constructor body.
	 */
	private TsxCompanyDAO() {
		logger.info("begin TsxCompanyDAO");
	}


	public Iterable<TsxCompany> getAll(){
		return tsxCompanyRepository.findAll();
	}
}
