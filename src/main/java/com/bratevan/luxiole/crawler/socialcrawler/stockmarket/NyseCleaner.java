/*
 * Reads a local list file and splits each line at its first comma into a symbol and the rest as a
 * name. Read errors are printed, not thrown.
 */
package com.bratevan.luxiole.crawler.socialcrawler.stockmarket;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.thymeleaf.util.StringUtils;

public class NyseCleaner {
    public static void main(String[] args) {


    }

    private void cleanNyse() {
        String path = "C:/work/personal/java-code/socialcrawler/src/main/resources/nyselists/nyse.txt";
        try {
            List<String> list = FileUtils.readLines(new File(path),"utf-8");
            for (String line : list)
            {
                String symbol = StringUtils.substringBefore(line, ",");
                String name = StringUtils.substringAfter(line, ",");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
