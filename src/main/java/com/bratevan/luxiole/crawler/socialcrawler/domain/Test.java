/*
 * Reads every line of one fixed UTF-8 text file and prints the part of each line before its first
 * comma; a read failure prints the stack trace and still reaches the final print.
 */
package com.bratevan.luxiole.crawler.socialcrawler.domain;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class Test {

	public static void main(String[] args) {
		try {
			List<String> list=FileUtils.readLines(new File("C:/temp/tweets/ibm/ibm_20170822.txt"), "utf-8");
			for(String line:list) {
				System.out.println(StringUtils.substringBefore(line, ","));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		System.out.println("asdf");

	}

}
