/*
 * Shows one or more image URLs passed in the launching intent and closes when an image is touched.
 * With more than one image it builds a MyImageView per URL and pages through them in a ViewPager
 * with a "current/total" counter. With a single image it uses the layout's iv_img view and hides
 * both the pager and the counter.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.ViewHelper;
import com.zenvora.zhuanba.view.MyImageView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImageViewActivity extends Activity {
	private ViewPager pager;
	private TextView pager_text;
	private ArrayList<View> views = new ArrayList<View>();
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_view);
		// Fills the width and wraps the height, so the window is sized by its content instead of
		// covering the whole screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pager = (ViewPager) findViewById(R.id.pager);
		pager_text = (TextView) findViewById(R.id.pager_text);
		pb = (ProgressBar) findViewById(R.id.pb);

		// Both extras are read without a fallback; position is the zero-based index of the image
		// to open on.
		String[] images = getIntent().getExtras().getStringArray("images");
		int position = getIntent().getExtras().getInt("position");
		if (images != null && images.length > 1) {
			pager_text.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			for (int i = 0; i < images.length; i++) {
				MyImageView v = new MyImageView(this);
				v.setScaleType(ImageView.ScaleType.MATRIX);
				ViewHelper.display(v, images[i]);
				views.add(v);
				v.setOnImageTouchedListener(new MyImageView.onImageTouchedListener() {

					@Override
					public void onImageTouched() {
						if (!isFinishing()) {
							ImageViewActivity.this.onBackPressed();
						}
					}
				});
			}
			// A limit equal to the image count keeps every page instantiated, so pages are not
			// torn down while paging and the same views stay attached.
			pager.setOffscreenPageLimit(images.length);
			pager.setAdapter(new ImageAdapter());
			pager.setCurrentItem(position);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					// Pages are zero-based, so with 5 images page 2 shows "3/5".
					pager_text.setText(page + 1 + "/" + views.size());
				}

				@Override
				public void onPageScrolled(int page, float offset, int offsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			pager_text.setText(position + 1 + "/" + views.size());
		} else {
			MyImageView iv = (MyImageView) findViewById(R.id.iv_img);
			pager_text.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			ViewHelper.display(iv, images[0]);
			iv.setOnImageTouchedListener(new MyImageView.onImageTouchedListener() {

				@Override
				public void onImageTouched() {
					ImageViewActivity.this.onBackPressed();
				}
			});
		}
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this index instead of creating one, so each page keeps
			// its loaded image and touch listener.
			container.addView(views.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

	}
}
