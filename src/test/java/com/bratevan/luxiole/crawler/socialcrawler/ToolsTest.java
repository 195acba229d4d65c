package com.bratevan.luxiole.crawler.socialcrawler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratevan.luxiole.crawler.socialcrawler.stockmarket.TsxClean;
import com.bratevan.luxiole.crawler.socialcrawler.stockmarket.TsxLists;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * The command-line tools, run from surefire's working directory under target/, where their "C:/..."
 * paths resolve.
 */
class ToolsTest {

	static final String LISTS = "C:/work/personal/java-code/socialcrawler/src/main/resources/tsxlists/";
	static final List<String> TSXLIST = List.of("ABX,Barrick Gold Corp", "XIU,iShares S&P/TSX 60 Index Etf",
			"CPX,Capital Power Preferred Shares Series 1", "BAM.A,Brookfield Asset Management", "ENB,Enbridge Inc");

	interface Main {
		void run() throws Exception;
	}

	static List<String> printed(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "utf-8"));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return List.of(bytes.toString("utf-8").split("\\R"));
	}

	static void writeTsxList() throws Exception {
		FileUtils.writeLines(new File(LISTS + "tsxlist.txt"), "utf-8", TSXLIST);
	}

	static void assertNoEtf() throws Exception {
		assertEquals(List.of("ABX,Barrick Gold Corp", "ENB,Enbridge Inc"), FileUtils.readLines(new File(LISTS + "noetf.txt"), "utf-8"));
	}

	@Test
	void firstFields() throws Exception {
		FileUtils.writeLines(new File("C:/temp/tweets/ibm/ibm_20170822.txt"), "utf-8",
				List.of("20170822093000,1,IBM opens, up", "no comma"));
		assertEquals(List.of("20170822093000", "no comma", "asdf"),
				printed(() -> com.bratevan.luxiole.crawler.socialcrawler.domain.Test.main(new String[0])));
	}

	@Test
	void tsxCleanPrintsLinkedSymbolsAndFiltersEtfs() throws Exception {
		List<String> expected = new ArrayList<>();
		for (char letter = 'a'; letter <= 'z'; letter++) {
			String symbol = (letter + "x").toUpperCase();
			FileUtils.writeStringToFile(new File(LISTS + letter + ".txt"), "<table><tr><th>Company</th></tr>"
					+ "<tr><td>" + letter + " Corp</td><td>TSX</td></tr>"
					+ "<tr><td></td><td><a href=\"q?s=" + symbol + "\">" + symbol + "</a></td></tr></table>", "utf-8");
			expected.add(symbol + "," + letter + " Corp");
		}
		writeTsxList();
		assertEquals(expected, printed(() -> TsxClean.main(new String[0])));
		assertNoEtf();
	}

	@Test
	void tsxListsFiltersEtfs() throws Exception {
		writeTsxList();
		FileUtils.deleteQuietly(new File(LISTS + "noetf.txt"));
		TsxLists.main(new String[0]);
		assertNoEtf();
	}
}
