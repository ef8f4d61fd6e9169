/*
 * FrameLayout hosting an InfiniteViewPager of image slides. setDatas builds one ImageView per
 * AdDomain, starts each image load through the shared ImageLoader and installs a PagerAdapter over
 * those views. startPlay posts a Runnable that advances one page and reposts itself every INTERVAL
 * until stopPlay removes it. The Runnable refers to this view, so each startPlay should be matched
 * by a stopPlay.
 */
package com.ralravia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;
import com.ralravia.wm.banner.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：循环翻页，每5秒自动翻到下一张
 */
public class SlideShowView_School extends FrameLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int INTERVAL = 5000;
	private InfiniteViewPager viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private Handler handler = new Handler();
	/**
	 * A failed load shows video_page; images are cached in memory and on disk and decoded as
	 * RGB_565, which uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.video_page)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Moves forward one from the current page; behaviour past the last page is left to
			// InfiniteViewPager.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			// Reposting from inside run keeps the cycle going; removeCallbacks in stopPlay breaks
			// it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView_School(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new InfiniteViewPager(context);
		addView(viewPager);
	}

	/** 设置轮播图片 */
	public void setDatas(ArrayList<AdDomain> ads) {
		// Previous slide views are dropped first; ads must be non-null.
		imageViews.clear();
		for (AdDomain ad : ads) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(ad.getImg(), image, options,
					new MySimpleImageLoadingListener(R.drawable.video_page, image));
			imageViews.add(image);
		}
		// A new adapter on each call makes the pager read the rebuilt list.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				// The view itself is returned as the page key, which matches the identity test in
				// isViewFromObject.
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 开始自动翻页 */
	public void startPlay() {
		// Clearing first prevents two callbacks from running at once, which would turn pages twice
		// per interval.
		stopPlay();
		// With zero or one slide there is nothing to turn, so no callback is posted.
		if (imageViews.size() > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	/** 停止自动翻页 */
	public void stopPlay() {
		handler.removeCallbacks(next);
	}

	/** 释放图片 */
	public void destoryBitmaps() {
		for (ImageView image : imageViews) {
			// Only the drawables are released; the views stay in the pager and show nothing until
			// setDatas runs again.
			image.setImageDrawable(null);
		}
	}
}
