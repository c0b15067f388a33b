/*
 * Supplies a ViewPager with one week page per CalendarPage, and each page is inflated from a
 * layout with seven day-of-week TextViews. instantiateItem sends every CalendarBean of a page to
 * the TextView for its day index. setText then styles the cell as disabled, today or normal, and
 * wires taps to the pick callback. getItemPosition returns POSITION_NONE, so setPages causes every
 * page to be rebuilt. borderPage and borderPageIndex find the first page that carries a border
 * day.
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

public class CalendarPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Stored as given; setPages swaps the reference and leaves the old list untouched.
     */
    private List<CalendarPage> mPages;
    private CalendarPickCallback mCallback;

    public CalendarPagerAdapter(Context mContext, List<CalendarPage> mPage, CalendarPickCallback callback) {
        this.mContext = mContext;
        this.mPages = mPage;
        this.mCallback = callback;
    }

    public void setPages(List<CalendarPage> mPages) {
        this.mPages = mPages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager destroy and recreate every page on notifyDataSetChanged; otherwise pages
        // already built would keep showing the old beans after setPages.
        return POSITION_NONE;
    }

    public List<CalendarPage> getmPages() {
        return mPages;
    }

    /**
     * Scans in list order and returns the first page whose border day differs from CalendarPage's
     * default of -1, or null when no page has one.
     */
    public CalendarPage borderPage(){
        for(CalendarPage page:mPages){
            if(-1!=page.getBorderDayOfWeek())return page;
        }
        return null;
    }

    /**
     * indexOf matches by equals, which CalendarPage does not override, so the found instance
     * itself is located; e.g. border days [-1, -1, 3] give 2, all -1 gives -1.
     */
    public int  borderPageIndex(){
        CalendarPage page = borderPage();
        if(borderPage()!=null){
            return mPages.indexOf(page);
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mPages.size();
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
        CalendarPage page = mPages.get(position);
        // Inflated without a parent; it is attached to the container only after its cells are
        // filled.
        View view = View.inflate(mContext,R.layout.adapter_calendar_page,null);
        TextView tv_sun = view.findViewById(R.id.tv_sun);
        TextView tv_mon = view.findViewById(R.id.tv_mon);
        TextView tv_tue = view.findViewById(R.id.tv_tue);
        TextView tv_wed = view.findViewById(R.id.tv_wed);
        TextView tv_thu = view.findViewById(R.id.tv_thu);
        TextView tv_fri = view.findViewById(R.id.tv_fri);
        TextView tv_sat = view.findViewById(R.id.tv_sat);
        // Cells are keyed only by day index, so a later bean with the same index overwrites an
        // earlier one on this page.
        for(CalendarBean bean:page.getList()){
            switch (bean.getDayOfWeek()){
                case 0:
                    setText(tv_sun,bean);
                    break;
                case 1:
                    setText(tv_mon,bean);
                    break;
                case 2:
                    setText(tv_tue,bean);
                    break;
                case 3:
                    setText(tv_wed,bean);
                    break;
                case 4:
                    setText(tv_thu,bean);
                    break;
                case 5:
                    setText(tv_fri,bean);
                    break;
                // Index 6 and any value outside 0..5, including negatives, all land on the
                // Saturday cell.
                default:
                    setText(tv_sat,bean);
            }
        }
        container.addView(view);
        // The view itself is the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        return view;
    }

    /**
     * No colour, bold or listener is reset for enabled cells, which is harmless only because
     * instantiateItem inflates a fresh view each time.
     */
    private void setText(TextView tv,CalendarBean bean){
        if(bean.isDisable()){
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.white_80));
            tv.setText(bean.getInfo());
            tv.setOnClickListener(null);
        }else{
            if(bean.isToday()){
                // A Chinese UI replaces today's text with a single character; other languages keep
                // the bean's own info, bolded.
                tv.setText(LanguageConfig.INSTANCE.isChinese()?"今":bean.getInfo());
                tv.getPaint().setFakeBoldText(true);
            }else{
                tv.setText(bean.getInfo());
            }
            tv.setOnClickListener(v -> {
                // The lambda captures this bean, so a tap reports exactly the bean drawn in this
                // cell.
                mCallback.pick(bean);
            });
        }
    }


}
