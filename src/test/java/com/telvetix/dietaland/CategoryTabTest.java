package com.telvetix.dietaland;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import it.gmnet.android.parser.ParserThread;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
	static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ContentServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	// runs the main looper until the parses that the handlers start one after another are done
	static void settle(CategoryTab tab) throws InterruptedException {
		ParserThread t;
		do {
			t = tab.tread;
			t.join(10000);
			shadowOf(getMainLooper()).idle();
		} while (tab.tread != t);
	}
}
