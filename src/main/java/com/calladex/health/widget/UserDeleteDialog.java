/*
 * A confirmation dialog for deleting a user that reports the choice through DialogCallBack. It
 * shows the user's name and either the avatar image or, when there is none, a colored initial.
 * Views are inflated in the constructor, so setUserInfo may be called before the dialog is shown;
 * onCreate only attaches the view. Each button dismisses the dialog first and then calls commit or
 * cancel.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.AvatarBgUtil;

public class UserDeleteDialog extends Dialog implements DialogInterface {
    private Button dialog_delete;
    private Button dialog_delete_cancle;
    private View mDialogView;
    private ImageView delete_userlist_face;
    private TextView delete_dialog_name;
    private TextView face_defoult;
    private DialogCallBack mCallback;

    /**
     * callBack must not be null, since both click handlers call it without a check.
     */
    public UserDeleteDialog(Context context, DialogCallBack callBack) {
        super(context, R.style.dialog2);
        this.mCallback = callBack;
        initView(context);
    }

    private void initView(Context context) {
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_user, null);
        dialog_delete = (Button) mDialogView.findViewById(R.id.dialog_delete);
        dialog_delete_cancle = (Button) mDialogView.findViewById(R.id.dialog_delete_cancle);
        delete_userlist_face = (ImageView) mDialogView.findViewById(R.id.delete_user_avatar);
        delete_dialog_name = (TextView) mDialogView.findViewById(R.id.delete_dialog_name);
        face_defoult = (TextView) mDialogView.findViewById(R.id.face_default);
        dialog_delete_cancle.setOnClickListener(view -> {
            dismiss();
            mCallback.cancel();
        });
        dialog_delete.setOnClickListener(view -> {
            dismiss();
            mCallback.commit();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    public void setUserInfo(User user) {
        delete_dialog_name.setText(user.getUname());
        // When the avatar is empty or null, a placeholder shows the first character of the name on
        // a background chosen by user tag. The name must be non-empty for substring(0, 1) to work.
        if (TextUtils.isEmpty(user.getAvatar())) {
            face_defoult.setVisibility(View.VISIBLE);
            face_defoult.setText(user.getUname().substring(0, 1));
            AvatarBgUtil.setBg(user.getUserTag(), face_defoult);
        } else {
            // Otherwise the avatar string is parsed as a Uri and loaded into the image view, and
            // the placeholder's visibility is left unchanged.
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(user.getAvatar()), delete_userlist_face);
        }
    }
}
