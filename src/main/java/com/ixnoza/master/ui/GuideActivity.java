/*
 * Shows a swipeable series of full-screen images with a dot indicator beneath it. processLogic
 * needs the pager and indicator found in initUIComponent, then builds one ImageView per image id,
 * gives the list to GuideAdapter and attaches that adapter to the pager. The indicator is bound
 * last so it can read the pager's pages.
 */
package com.ixnoza.master.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixnoza.master.R;
import com.ixnoza.master.base.BaseActivity;
import com.ixnoza.master.ui.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity {
    private ViewPager vpGuide;
    private CircleIndicator indicator;
    /**
     * Filled only by createImageViews; a second call would append another three pages.
     */
    private List<View> views = new ArrayList<>();
    private List<Integer> imageIds = new ArrayList<>(3);
    private GuideAdapter guideAdapter;
    @Override
    protected int getLayoutResId() {
        return R.layout.guide_activity;
    }

    @Override
    protected void initUIComponent() {
        vpGuide = (ViewPager) findViewById(R.id.guide_vp);
        indicator = (CircleIndicator) findViewById(R.id.guide_indicator);
    }

    @Override
    protected void processLogic() {
        guideAdapter = new GuideAdapter();
        createImageViews();
        guideAdapter.setViews(views);
        vpGuide.setAdapter(guideAdapter);
        vpGuide.getAdapter().notifyDataSetChanged();
        indicator.setViewPager(vpGuide);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

    private void createImageViews(){
        // Three entries of the same resource give three identical pages.
        imageIds.add(R.mipmap.splash_1080x1920);
        imageIds.add(R.mipmap.splash_1080x1920);
        imageIds.add(R.mipmap.splash_1080x1920);

        for (int id:imageIds) {
            ImageView iv = new ImageView(this);
            // MATRIX draws the image at its own size from the top-left corner, without fitting it
            // to the view.
            iv.setScaleType(ImageView.ScaleType.MATRIX);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.height = ViewPager.LayoutParams.MATCH_PARENT;
            lp.width = ViewPager.LayoutParams.MATCH_PARENT;
            iv.setLayoutParams(lp);
            iv.setImageResource(id);
            views.add(iv);
        }
    }

}
