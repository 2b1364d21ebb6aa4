/*
 * Builds one pager page in code: the article's photo and its title, where a tap anywhere opens the
 * article in ArticleActivity. The featured flag picks a wide photo with the title laid over its
 * bottom edge; otherwise a smaller photo sits beside the title, on the left when left is true. The
 * photo is fetched through the shared DrawableManager with the wanted size appended to its URL, so
 * each size is cached and downloaded separately.
 */
package com.telvetix.dietaland;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.gmnet.android.parser.Article;
import it.gmnet.android.views.DrawableManager;

// Una pagina di un pager: foto e titolo dell'articolo; toccandola si apre l'articolo.
public class Featured extends Fragment implements View.OnClickListener {
	Article article;
	private DrawableManager draw;
	private String adMobUID, analyticsUid;
	private boolean tablet, left, featured;

	/**
	 * All state comes in through this constructor and is kept in fields; nothing is put in the
	 * fragment's arguments.
	 */
	public Featured(Article article, DrawableManager draw, String adMobUID, String analyticsUid,
			boolean tablet, boolean left, boolean featured) {
		this.article = article;
		this.draw = draw;
		this.adMobUID = adMobUID;
		this.analyticsUid = analyticsUid;
		this.tablet = tablet;
		this.left = left;
		this.featured = featured;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int w = getResources().getDisplayMetrics().widthPixels;
		// featured: foto grande; gli altri: foto di un terzo dello schermo.
		int pw = featured ? w : w / 3, ph = featured ? w / 2 : w / 4;
		ImageView photo = new ImageView(getActivity());
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The size goes on as further &w= and &h= query parameters, which assumes getPhoto already
		// holds a query such as photo?id=...; the full URL with size is the cache key.
		draw.fetchDrawableOnThread(article.getPhoto() + "&w=" + pw + "&h=" + ph, photo);
		TextView title = new TextView(getActivity());
		title.setText(article.getTitolo());
		title.setTextSize(tablet ? 26 : 18);
		ViewGroup page;
		if (featured) {
			// il titolo sopra la foto
			page = new FrameLayout(getActivity());
			page.addView(photo, new FrameLayout.LayoutParams(pw, ph));
			title.setTextColor(Color.WHITE);
			// In ARGB this is black at alpha 0x99, about 60 percent, so the photo shows through
			// behind the white text.
			title.setBackgroundColor(0x99000000);
			page.addView(title, new FrameLayout.LayoutParams(pw, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
		} else {
			// la foto a sinistra o a destra del titolo
			page = new LinearLayout(getActivity());
			page.addView(title);
			// The title was added first, so index 0 puts the photo before it and index 1 after it.
			page.addView(photo, left ? 0 : 1, new LinearLayout.LayoutParams(pw, ph));
		}
		// The listener is on the whole page rather than on the photo or the title alone.
		page.setOnClickListener(this);
		return page;
	}

	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ArticleActivity.class);
		// These extra names must match exactly what ArticleActivity reads.
		intent.putExtra("titolo", article.getTitolo());
		intent.putExtra("link", article.getLink());
		intent.putExtra("adMobUID", adMobUID);
		intent.putExtra("analyticsUid", analyticsUid);
		// il risultato (es. "search") torna a CategoryTab.onActivityResult
		getActivity().startActivityForResult(intent, 0);
	}
}
