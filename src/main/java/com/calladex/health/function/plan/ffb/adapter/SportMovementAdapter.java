/*
 * Feeds the movement entries of a SportDetailModel into fixed-size cards of
 * layout_sport_movement_item, each with an image loaded through ImageLoader, a title and a repeat
 * text. One position, held in clickPosition and starting at 0, is marked by showing its colour
 * background. setData and setClickPosition replace that state and call notifyDataSetChanged so the
 * cards redraw.
 */
package com.calladex.health.function.plan.ffb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageLoader;
import com.calladex.health.widget.RecyclingImageView;
import com.calladex.health.function.plan.ffb.model.SportDetailModel;
import com.calladex.health.lib.utils.DensityUtil;

public class SportMovementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    Context context;
    SportDetailModel model;
    /**
     * Starts at 0, so the first card is marked until setClickPosition is called.
     */
    int clickPosition = 0;

    public SportMovementAdapter(Context context, SportDetailModel model) {
        this.context = context;
        this.model = model;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
    }
    public void setData(SportDetailModel model) {
        this.model = model;
        notifyDataSetChanged();
    }


    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no model there are no rows, so getView, which reads the model without a check, is
        // not reached.
        return model == null ? 0 : model.getMovement_detail().size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_sport_movement_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // New params are built on every bind, sized 176 by 95 dp and converted to pixels by
        // DensityUtil.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context,176),DensityUtil.dip2px(context,95));
            // The first card gets a 19 dp left margin and every card a 6 dp right margin; both
            // branches set the params, so a recycled card never keeps the wrong margins.
            if(position == 0){
                layoutParams.setMargins(DensityUtil.dip2px(context,19),0,DensityUtil.dip2px(context,6),0);
                viewHolder.rl_sport_de.setLayoutParams(layoutParams);
            }else {
                layoutParams.setMargins(0,0,DensityUtil.dip2px(context,6),0);
                viewHolder.rl_sport_de.setLayoutParams(layoutParams);
            }
        final SportDetailModel.MovementDetailEntity item = model.getMovement_detail().get(position);
        // The image address comes from the entity at this position, and a colour resource is
        // passed as the third argument to downLoad.
        imageLoader.downLoad(model.getMovement_detail().get(position).getImage(),viewHolder.iv_imageView,R.color.bright_foreground_disabled_material_dark);

        viewHolder.tv_title.setText(item.getTitle());

        viewHolder.tv_number.setText(item.getRepeat());

        // Only the card at clickPosition shows rl_color_bg; the others are set to GONE so recycled
        // cards lose an old mark.
        if(clickPosition == position) {
            viewHolder.rl_color_bg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_color_bg.setVisibility(View.GONE);

        }

        return convertView;
    }




    private static class ViewHolder {
        private RelativeLayout rl_sport_de;
        private TextView tv_title;
        private TextView tv_number;
        private RelativeLayout rl_color_bg;
        private RecyclingImageView iv_imageView;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_text);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            rl_color_bg = (RelativeLayout) view.findViewById(R.id.rl_color_bg);
            rl_sport_de = (RelativeLayout) view.findViewById(R.id.rl_sport_de);
            iv_imageView = (RecyclingImageView) view.findViewById(R.id.imageview);
        }
    }

     ChangePositionListener changePositionListener;
    public void setChangePositionListener(ChangePositionListener changePositionListener) {
        this.changePositionListener = changePositionListener;
    }
    public interface ChangePositionListener{
        void ChangePosition(int position);
    }
}
