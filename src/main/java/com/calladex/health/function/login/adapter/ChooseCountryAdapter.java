/*
 * Renders each country code as a list row showing a name in the app's language, a "(+code)" label,
 * dividers that are hidden on the first row, and an alphabetical header on the first row of each
 * letter group. The section index of a row is the char value of the first character of its ab
 * field, and getPositionForSection scans for the first row with that index. A tap on a row hands
 * its CountryCode to the listener set through setItemClickListener.
 */
package com.calladex.health.function.login.adapter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.login.model.CountryCode;
import com.calladex.health.lib.base.adapter.QuickAdapter;
import com.calladex.health.lib.base.adapter.QuickHolder;

import java.util.List;

public class ChooseCountryAdapter extends QuickAdapter<CountryCode> {
    private ItemClickListener mListener;
    public ChooseCountryAdapter(Context context, List<CountryCode> list) {
        super(context, list, R.layout.adapter_choose_country);
    }

    @Override public void convert(QuickHolder holder, CountryCode data) {
        holder.setText(R.id.country_name, LanguageConfig.INSTANCE.isChinese() ? data.getCountry_name_cn() : data.getCountry_name_en());
        holder.setText(R.id.country_code, "(+" + data.getCountry_code() + ")");
        int position = holder.getPosition();
        holder.getView(R.id.divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.getView(R.id.normal_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // A header shows only when this row is the first of its letter group, and rows whose ab is
        // "$" never get one. For rows with ab "A", "A", "B", position 1 maps to section 65, whose
        // first row is 0, so its header stays hidden.
        if (position == getPositionForSection(getSectionForPosition(position)) && !"$".equals(data.getAb())) {
            holder.getView(R.id.letter_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.letter_tv,getLetterByPosition(position));
        } else {
            holder.getView(R.id.letter_ll).setVisibility(View.GONE);
        }
        holder.getView(R.id.country_ll).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener != null) mListener.onClick(data);
            }
        });
    }
    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public int getSectionForPosition(int position){
        // Each row's ab must hold at least one character.
        return getLetterByPosition(position).charAt(0);
    }

    /**
     * This is a linear scan over all rows, and it returns -1 when no row has that section.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++){
            if (getSectionForPosition(i) == sectionIndex){
                return i;
            }
        }
        return -1;
    }
    private String getLetterByPosition(int position) {
        return mList.get(position).getAb();
    }

    public interface ItemClickListener {
        void onClick(CountryCode country);
    }
}
