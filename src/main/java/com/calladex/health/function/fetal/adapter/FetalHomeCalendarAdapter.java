/*
 * Provides the home-screen calendar's week pages to a ViewPager, building each page from the same
 * seven-cell layout and routing beans by day-of-week index. It differs from the plain calendar
 * adapter in two ways. setPages empties the previously held list, and setText highlights today
 * even when that day is disabled. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.calladex.health.function.fetal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.fetal.model.CalendarBean;
import com.calladex.health.function.fetal.model.CalendarPage;
import com.calladex.health.function.fetal.model.CalendarPickCallback;

import java.util.List;

public class FetalHomeCalendarAdapter extends PagerAdapter {
    private Context mContext;
    private List<CalendarPage> mPages;
    private CalendarPickCallback mCallback;

    public FetalHomeCalendarAdapter(Context mContext, List<CalendarPage> mPage, CalendarPickCallback callback) {
        this.mContext = mContext;
        this.mPages = mPage;
        this.mCallback = callback;
    }

    /**
     * Empties the list held so far before taking the new one, unless the same list is passed back.
     * A different reference obtained earlier from getmPages is left empty.
     */
    public void setPages(List<CalendarPage> mPages) {
        // Without this identity check, passing the held list back would clear it before
        // reassigning, e.g. five pages would become zero and getCount would return 0.
        if (this.mPages != mPages) {
            this.mPages.clear();
        }
        this.mPages = mPages;
        notifyDataSetChanged();
    }

    public List<CalendarPage> getmPages() {
        return mPages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and re-instantiated after setPages, because views are
        // never updated in place.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must be within 0..getCount()-1, which ViewPager guarantees from getCount.
        CalendarPage page = mPages.get(position);
        View view = View.inflate(mContext, R.layout.adapter_calendar_page, null);
        TextView tv_sun = view.findViewById(R.id.tv_sun);
        TextView tv_mon = view.findViewById(R.id.tv_mon);
        TextView tv_tue = view.findViewById(R.id.tv_tue);
        TextView tv_wed = view.findViewById(R.id.tv_wed);
        TextView tv_thu = view.findViewById(R.id.tv_thu);
        TextView tv_fri = view.findViewById(R.id.tv_fri);
        TextView tv_sat = view.findViewById(R.id.tv_sat);
        // A second bean with the same day index overwrites the first in the same cell.
        for (CalendarBean bean : page.getList()) {
            switch (bean.getDayOfWeek()) {
                case 0:
                    setText(tv_sun, bean);
                    break;
                case 1:
                    setText(tv_mon, bean);
                    break;
                case 2:
                    setText(tv_tue, bean);
                    break;
                case 3:
                    setText(tv_wed, bean);
                    break;
                case 4:
                    setText(tv_thu, bean);
                    break;
                case 5:
                    setText(tv_fri, bean);
                    break;
                // Index 6 and every unmatched value fall through to the Saturday cell.
                default:
                    setText(tv_sat, bean);
            }
        }
        container.addView(view);
        return view;
    }

    private void setText(TextView tv, CalendarBean bean) {
        // Shown only under a Chinese UI; other languages show the bean's info instead.
        String today = "今";
        if (bean.isDisable()) {
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.white_80));
            tv.setText(bean.getInfo());
            // Disabled today still overrides the text and bolds it, but it keeps the dimmed colour
            // and gets no click listener.
            if (bean.isToday()) {
                tv.setText(LanguageConfig.INSTANCE.isChinese() ? today : bean.getInfo());
                tv.getPaint().setFakeBoldText(true);
            }
            tv.setOnClickListener(null);
        } else {
            if (bean.isToday()) {
                tv.setText(LanguageConfig.INSTANCE.isChinese() ? today : bean.getInfo());
                tv.getPaint().setFakeBoldText(true);
            } else {
                tv.setText(bean.getInfo());
            }
            // The captured bean is what the callback receives; disabled cells have their listener
            // cleared above, so they never reach here.
            tv.setOnClickListener(v -> {
                mCallback.pick(bean);
            });

        }
    }


}
