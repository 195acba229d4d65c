/*
 * Spring Data builds the implementation at runtime, giving CRUD access to TsxCompany rows keyed by
 * Integer ids.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import com.bratevan.luxiole.crawler.socialcrawler.domain.TsxCompany;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TsxCompanyRepository extends CrudRepository<TsxCompany, Integer>{

}
