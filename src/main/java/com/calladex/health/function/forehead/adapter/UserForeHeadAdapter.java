/*
 * Shows a row of users, each with a name and either an avatar image or a one-letter badge, and
 * marks one of them as chosen. The chosen index lives in chosePosition. Callers set it through
 * setList or setChosePosition, and a tap on a row sets it too. A tap also passes the position to
 * the registered listener and rebinds every row, so only the new choice is highlighted.
 * onBindViewHolder reads that index to show or hide rl_chose and to pick the name color.
 */
package com.calladex.health.function.forehead.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.AvatarBgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserForeHeadAdapter extends RecyclerView.Adapter<UserForeHeadAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any setList call.
     */
    private List<User> list = new ArrayList<>();
    /**
     * -1 matches no adapter position, so no row is highlighted until a choice is made.
     */
    private int chosePosition = -1;
    private OnHorizontalItemClickListener mOnHorizontalItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_user_forehead_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String uname = list.get(position).getUname();
        String avatar = list.get(position).getAvatar();
        holder.user_name.setText(uname);
        // With no avatar, the first character of uname is shown as a letter badge; an empty uname
        // shows no character.
        if (TextUtils.isEmpty(avatar)) {
            holder.face_defoult.setVisibility(View.VISIBLE);
            holder.face_defoult.setText(TextUtils.isEmpty(uname) ? "" : uname.substring(0, 1));
            AvatarBgUtil.setBg(list.get(position).getUserTag(),
                    holder.face_defoult);
        } else {
            holder.face_defoult.setVisibility(View.GONE);
            // A value starting with "http" (which also covers "https") is parsed as a URL;
            // anything else is treated as a local file path.
            Uri uri = avatar.startsWith("http") ? Uri.parse(avatar) : Uri.fromFile(new File(avatar));
            ImageEngine.INSTANCE.loadAvatar(holder.itemView.getContext(), uri, holder.userlist_face);
        }
        // Both branches set visibility and color, so a recycled holder does not keep the look of
        // the row it showed before.
        if (chosePosition == position) {
            holder.rl_chose.setVisibility(View.VISIBLE);
            holder.user_name.setTextColor(Color.parseColor("#42c2db"));
        } else {
            holder.rl_chose.setVisibility(View.GONE);
            holder.user_name.setTextColor(Color.parseColor("#2a2c2e"));
        }
    }

    /**
     * Keeps the caller's list object and does not refresh the view; call notifyDataSetChanged
     * afterwards.
     */
    public void setList(List<User> users) {
        this.list = users;
    }

    public void setList(List<User> list, int chosePosition) {
        this.list = list;
        this.chosePosition = chosePosition;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Does not rebind rows, so the highlight changes only on the next refresh.
     */
    public void setChosePosition(int chosePosition) {
        this.chosePosition = chosePosition;
    }

    public int getChosePosition() {
        return chosePosition;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView userlist_face;
        private final TextView user_name;
        private final TextView face_defoult;
        private final RelativeLayout rl_chose;

        public ViewHolder(View view) {
            super(view);
            userlist_face = view.findViewById(R.id.user_list_face);
            user_name = view.findViewById(R.id.user_name);
            face_defoult = view.findViewById(R.id.face_default);
            rl_chose = view.findViewById(R.id.rl_chose);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chosePosition is updated before the listener runs, so getChosePosition
                    // already returns the tapped row inside the callback; the full refresh then
                    // clears the old highlight.
                    chosePosition = getLayoutPosition();
                    if (mOnHorizontalItemClickListener != null) {
                        mOnHorizontalItemClickListener.onBottomItemClickListener(getLayoutPosition());
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnHorizontalItemClickListener(OnHorizontalItemClickListener onHorizontalItemClickListener) {
        mOnHorizontalItemClickListener = onHorizontalItemClickListener;
    }

    public interface OnHorizontalItemClickListener {
        void onBottomItemClickListener(int position);
    }
}
