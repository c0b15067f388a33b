/*
 * Shows a list of users to pick from, each with either an avatar image or a coloured initial, and
 * highlights one selected row. chosePosition is the shared state: setList sets it, tapping a row
 * moves it to that row and redraws all rows, and getChosePosition reports it back to the caller.
 */
package com.calladex.health.function.weight.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.AvatarBgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserWeightAdapter extends RecyclerView.Adapter<UserWeightAdapter.ViewHolder> {
    private List<User> list = new ArrayList<>();
    /**
     * Index into list of the selected user; 0 picks the first row.
     */
    private int chosePosition = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = list.get(position).getUname();
        String head = list.get(position).getAvatar();
        holder.user_name.setText(name);
        // With no avatar path, the initial on a background derived from the user tag is shown, and
        // no image is loaded.
        if(TextUtils.isEmpty(head)){
            holder.face_defoult.setVisibility(View.VISIBLE);
            // The first character of the name stands in for a missing avatar; an empty name
            // shows no character.
            holder.face_defoult.setText(TextUtils.isEmpty(name) ? "" : name.substring(0,1));
            AvatarBgUtil.setBg(list.get(position).getUserTag(), holder.face_defoult);
        }else{
            holder.face_defoult.setVisibility(View.GONE);
            Uri uri;
            // A value starting with "http" is loaded as a remote URL; anything else is treated as
            // a local file path.
            if(head.startsWith("http")){
                uri =  Uri.parse(head);
            }else {
                uri = Uri.fromFile(new File(head));
            }
            ImageEngine.INSTANCE.loadAvatar(holder.itemView.getContext(), uri, holder.userlist_face);
        }
        // Both branches set the marker and the name colour, so a recycled holder never keeps an
        // old selection look.
        if(chosePosition == position){
            holder.rl_chose.setVisibility(View.VISIBLE);
            holder.user_name.setTextColor(Color.parseColor("#42c2db"));
        }else{
            holder.rl_chose.setVisibility(View.GONE);
            holder.user_name.setTextColor(Color.parseColor("#2a2c2e"));
        }
    }

    public void setList(List<User> list) {
        // Selects the first row by default.
        setList(list,0);
    }
    /**
     * Replaces the list and the selection without notifying the RecyclerView, so the caller has to
     * refresh.
     */
    public void setList(List<User> list,int chose) {
        this.list = list;
        this.chosePosition = chose;
    }

    @Override
    public int getItemCount() {
        return list.size();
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
                    // Stores the tapped row's layout position, then redraws every row so the
                    // previous selection is cleared.
                    chosePosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
