package com.bratevan.luxiole.crawler.socialcrawler.domain;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One row of tsx_company: a TSX-listed company, searched on Twitter by its name.
 */
@Entity
@Table(name = "tsx_company")
public class TsxCompany {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String symbol;
	private String name;

	public String getSymbol() {
		return symbol;
	}

	public String getName() {
		return name;
	}

}
