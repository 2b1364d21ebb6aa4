/*
 * Holds one <article> element read by ArticleParser, which sets these package-private fields
 * directly; the getters are the only access from other packages. A field whose element was absent
 * stays null, and searchOK alone has a default.
 */
package it.gmnet.android.parser;

// Un articolo (o una voce del menu) letto dall'XML del server.
public class Article {
	String titolo, photo, tipo, link, menuid, background, color, admob, analytics;
	// true unless the XML says false.
	boolean searchOK = true;

	public String getTitolo() {
		return titolo;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTipo() {
		return tipo;
	}

	public String getLink() {
		return link;
	}

	public String getMenuid() {
		return menuid;
	}

	public String getBackground() {
		return background;
	}

	public String getColor() {
		return color;
	}

	public String getAdmob() {
		return admob;
	}

	public String getAnalytics() {
		return analytics;
	}

	public boolean isSearchOK() {
		return searchOK;
	}
}
