/*
 * Full-screen pager over an array of image URLs, with one ImageDetailFragment per page, opening at
 * a given index and showing a text indicator. The display mode comes from the launching intent's
 * flags. Mode 1 shows only the page number, mode 2 hides the scroll view, and any other value
 * starts with the page number followed by that page's entry from EXTRA_IMAGE_DESC. The page-change
 * listener keeps the indicator in step, and the current page is restored after recreation through
 * onSaveInstanceState.
 */
package com.peltavo.ihv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.view.imageview.HackyViewPager;
import com.peltavo.ihv.view.imageview.ImageDetailFragment;

/**
 * 图片展示 map,info,pic 　
 *
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_DESC = "image_desc";
	public static final String SHOW_FLAG = "show_flag";
	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private ScrollView scrollView;
	private ImageView ivBtnGoBack ;
	private String[] imgDescArras = null;
	private String[] urls = null;
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Read from getIntent().getFlags(), not from the SHOW_FLAG extra. Only mode 0 appends a
	 * description on every page change.
	 */
	private int show_page = 0 ;//跳转过来的flag，决定指示器的显示方式

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		scrollView = (ScrollView) findViewById(R.id.scroll_view_page);
		indicator = (TextView) findViewById(R.id.indicator);
		ivBtnGoBack = (ImageView) findViewById(R.id.iv_goback);
		ivBtnGoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 加载图片资源
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		show_page = getIntent().getFlags();

		if (show_page == 1) {// 只显示页码
			// The indicator string resource takes the 1-based page number and the page count, so
			// four URLs give the arguments 1 and 4 here.
			CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
			indicator.setText(text);
		} else if(show_page == 2) {
			scrollView.setVisibility(View.GONE);
		} else{// 显示页码和图片说明
			// In this mode the descriptions array needs at least as many entries as there are
			// URLs, because entry 0 is read now and entry arg0 on each page change.
			imgDescArras = getIntent().getStringArrayExtra(EXTRA_IMAGE_DESC);
			CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
			indicator.setText(text+imgDescArras[0]);	
		}


		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the 0-based page, so selecting the third of five images passes 3 and 5
				// to the indicator format.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				if (show_page == 0){
					indicator.setText(text+imgDescArras[arg0]);
				}else{
					indicator.setText(text);	
				}

			}

		});
		// A position saved by onSaveInstanceState replaces EXTRA_IMAGE_INDEX, so a recreated
		// screen returns to the page that was being viewed, not the starting one.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * FragmentStatePagerAdapter keeps only the page fragments near the current one and rebuilds
	 * the others through getItem, so each page is created fresh from its URL.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList2) {
			super(fm);
			this.fileList = fileList2;
		}

		@Override
		public int getCount() {
			// A missing EXTRA_IMAGE_URLS array gives zero pages here instead of a failure.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url);
		}

	}

}
