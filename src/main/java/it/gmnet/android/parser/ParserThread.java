/*
 * Runs ArticleParser.parse on its own thread and then sends the handler exactly one message. The
 * message's data bundle holds the key "message", with a fixed success text or the exception's
 * toString, so the handler learns the outcome from that string alone.
 */
package it.gmnet.android.parser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Esegue il parse fuori dal thread principale e ne manda l'esito all'handler.
public class ParserThread extends Thread {
	private final Handler handler;
	private final ArticleParser parser;

	public ParserThread(Handler handler, ArticleParser parser) {
		this.handler = handler;
		this.parser = parser;
	}

	@Override
	public void run() {
		String message = "xml and data Parsed";
		try {
			parser.parse();
		} catch (Exception e) {
			message = e.toString();
		}
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", message);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
