/*
 * Appends a page of tweet lines to a per-symbol text file, named for yesterday's date, under the
 * configured base path.
 */
package com.bratevan.luxiole.crawler.socialcrawler.service;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TweetsWriter {

    private static Logger logger = LoggerFactory.getLogger("TweetsWriter");


    @Value("${tweets_bash_path}")
    private String bashPath;

    public void write(String symbol, List<String> lines)
    {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date=new Date();
            date.setTime(date.getTime()-86400000);
            String time=dateFormat.format(date);
            // For symbol ABC and base /data this gives /data/A/ABC/ABC_yyyyMMdd.txt with
            // yesterday's date. An empty symbol makes charAt throw, and only IOException is caught
            // here.
            String fileName = bashPath+"/"+symbol.charAt(0)+"/" + symbol+"/" + symbol+"_"+ time+".txt";
            logger.info("fileName="+fileName);
            // Append mode adds to the same file across pages and runs, and Commons IO creates
            // missing parent folders.
            FileUtils.writeLines(new File(fileName), "utf-8", lines, true);
        } catch (IOException e) {
            logger.error("writter errors:"+e);
        }

    }

}
