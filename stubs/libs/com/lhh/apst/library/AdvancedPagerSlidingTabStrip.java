// Stand-in for AdvancedPagerSlidingTabStrip (com.lhh.apst.library), which no registry serves: one tab per page, icon above title.
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdvancedPagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;

    public interface IconTabProvider {
        Integer getPageIcon(int index);

        Integer getPageSelectIcon(int index);

        Rect getPageIconBounds(int index);
    }

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes only to LinearLayout; this stub reads no tab-strip attributes of its
     * own, whereas the library styles its tabs from them.
     */
    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == position;
            tab.setSelected(on);
            // Selected and unselected text colours are fixed here and cannot be set, unlike the
            // library, where they are configurable.
            tab.setTextColor(on ? 0xFFE65100 : 0xFF616161);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider p = (IconTabProvider) adapter;
                Integer id = on ? p.getPageSelectIcon(i) : p.getPageIcon(i);
                Drawable d = id == null || id == 0 ? null : ContextCompat.getDrawable(getContext(), id);
                if (d != null) {
                    Rect b = p.getPageIconBounds(i);
                    d.setBounds(b != null ? b : new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
                }
                tab.setCompoundDrawables(null, d, null, null);
            }
        }
    }
}
