/*
 * Reads a list of picture addresses and a start position from the intent, then gives a ViewPager
 * an adapter that creates one fitted ImageView per page on demand and removes it when the pager
 * drops it. A page-change listener keeps the tv_index counter in step with the pager. The start
 * page is chosen without animation, and the counter is also set by hand for it.
 */
package cn.seltavex.design.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;

import java.util.ArrayList;

/**
 * Full-screen pager of pictures opened at the tapped one, with "n/total" below. A tap closes it.
 */
public class ImagePreviewActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_index)
    TextView tvIndex;

    /**
     * Not null once initView has run; getCount and showIndex both read its size.
     */
    private ArrayList<String> urls;

    public static Intent getIntent(Context context, ArrayList<String> urls, int start) {
        return new Intent(context, ImagePreviewActivity.class).putStringArrayListExtra("urls", urls).putExtra
                ("start", start);
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        urls = intent.getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing on
        // size().
        if (urls == null) urls = new ArrayList<>();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its ImageView itself, which instantiateItem returns and
                // destroyItem removes from the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any picture closes the whole preview, not just that page.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageManager.load(mActivity, imageView, urls.get(position), R.drawable.ic_placeholder_2);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With three urls and start 1, the pager opens on the second picture and tvIndex reads
        // 2/3.
        int start = intent.getIntExtra("start", 0);
        mViewPager.setCurrentItem(start, false);
        // For start 0 the pager is already on that page, so onPageSelected does not fire and the
        // counter would stay empty without this call.
        showIndex(start);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so one is added for display; the total is the list size.
        tvIndex.setText(String.format("%s/%s", position + 1, urls.size()));
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }
}
