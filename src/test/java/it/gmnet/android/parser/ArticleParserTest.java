/*
 * Checks ArticleParser on a temporary local file instead of the network, since parse opens any URL
 * and a file: URI reads like a download. It covers an element left out, which stays null, and
 * searchok, which stays true unless it is given as false.
 */
package it.gmnet.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ArticleParserTest {
	@Test
	public void missingElementsStayEmptyAndSearchOkIsTrueUnlessFalse() throws Exception {
		File xml = File.createTempFile("articles", ".xml");
		xml.deleteOnExit();
		// The second article carries nothing but searchok false.
		Files.write(xml.toPath(), ("<articles><article><titolo>Pane</titolo><tipo>featured</tipo></article>"
				+ "<article><searchok>false</searchok></article></articles>").getBytes(StandardCharsets.UTF_8));
		ArticleParser parser = new ArticleParser();
		parser.setXmlUrl(xml.toURI().toString());
		parser.parse();
		List<Article> articles = parser.getParsedData();
		// Both articles are kept, even the second one with no titolo.
		assertEquals(2, articles.size());
		assertEquals("Pane", articles.get(0).getTitolo());
		assertEquals("featured", articles.get(0).getTipo());
		assertNull(articles.get(0).getPhoto());
		assertTrue(articles.get(0).isSearchOK());
		assertNull(articles.get(1).getTitolo());
		assertFalse(articles.get(1).isSearchOK());
	}
}
