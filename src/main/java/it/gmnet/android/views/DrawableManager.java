/*
 * Puts a picture from a URL into an ImageView. A cached drawable is set at once on the caller's
 * thread; otherwise a new thread downloads and decodes it, stores it under the URL and posts the
 * update to the main thread. The map is shared between threads and guarded by its own lock.
 */
package it.gmnet.android.views;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

// Scarica le immagini fuori dal thread principale e le tiene per le volte successive.
public class DrawableManager {
	private final Map<String, Drawable> drawables = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void fetchDrawableOnThread(final String url, final ImageView imageView) {
		// The lock is released before the download, so two calls for the same uncached URL both
		// fetch it, and the later put replaces the earlier one.
		synchronized (drawables) {
			if (drawables.containsKey(url)) {
				imageView.setImageDrawable(drawables.get(url));
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Drawable d = Drawable.createFromStream(in, url);
					in.close();
					synchronized (drawables) {
						drawables.put(url, d);
					}
					// Views may be changed only on the main thread, so the handler is bound to the
					// main looper.
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageDrawable(d);
						}
					});
				} catch (Exception e) {
					// Failures are only logged, and the view keeps whatever it showed before.
					Log.v("DrawableManager", url + " " + e);
				}
			}
		}.start();
	}
}
