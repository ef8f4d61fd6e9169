/*
 * A full-screen image viewer. A ViewPager makes one ImageView per URL from the intent and loads it
 * through Universal Image Loader with memory and disk caching. The start page comes from the
 * image_index extra. Each page change updates an indicator, built from the 1-based page number and
 * the total, and that page's caption, with the title and content text fixed above.
 */
package com.ralravia.question.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * 全屏浏览图片：图片地址image_urls，从第image_index张起；
 * 可带标题title、正文content，以及每张图片的说明image_contents
 */
public class ImagePagerActivity extends Activity {
	private ArrayList<String> urls;
	private ArrayList<String> captions;
	private TextView indicator;
	private TextView tvcaption;
	/**
	 * RGB_565 uses half the memory per pixel of ARGB_8888, and a failed load shows the load_error
	 * drawable.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.load_error)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayListExtra("image_urls");
		captions = getIntent().getStringArrayListExtra("image_contents");
		indicator = (TextView) findViewById(R.id.indicator);
		tvcaption = (TextView) findViewById(R.id.caption);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The pager's length is the URL list size, so the intent has to carry image_urls.
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so a view is its own key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(urls.get(position), image, options,
						new MySimpleImageLoadingListener(R.drawable.load_error, image));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaches pages the pager discards so that off-screen images do not stay in the
				// container.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// For index 0 the pager sees no change and sends no selection event, so the first page's
		// indicator and caption are set directly below.
		pager.setCurrentItem(index);
		showPage(index);
	}

	private void showPage(int position) {
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
		// Captions are optional and may be fewer than the images: page 3 of 5 with two captions
		// shows an empty caption.
		tvcaption.setText(captions != null && position < captions.size() ? captions.get(position) : "");
	}
}
