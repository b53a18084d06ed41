/*
 * Detail row adapter whose edit actions depend on a flag fixed at construction: getView either
 * wires the two edit buttons to onClick or hides them, then copies five UserInfo strings into a
 * recycled ViewHolder. onClick gates the detail editor behind a login check and hands it the item
 * at position 1. The pet editor opens without a check and receives any pet saved in
 * LockScreenPrefs.
 */
package com.fennelin.ps.lockscreen.adapter.type.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.pet.PetResponse;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.act.EditPetInfoAct;
import com.fennelin.ps.lockscreen.act.EditUserDetailInfoAct;
import com.fennelin.ps.lockscreen.adapter2.BaseItemAdapter;
import com.fennelin.ps.lockscreen.util.LoginChecker;
import com.fennelin.ps.lockscreen.util.LockScreenPrefs;
import com.fennelin.ps.lockscreen.util.ViewLayerUtils;

import java.util.List;

/**
 * Detail row for a UserInfo: birthday, constellation, blood type, summary and hobbies. When
 * editable, the edit button opens EditUserDetailInfoAct and the pet button the pet form.
 */
public class UserDetailAdapter extends BaseItemAdapter<UserInfo> implements View.OnClickListener {
    /**
     * Set once in the constructor and applied to each newly inflated row.
     */
    private boolean isEditable;


    public UserDetailAdapter(Context context, List<Object> items, BaseAdapter adapter, boolean isEditable) {
        super(context, items, adapter);
        this.isEditable = isEditable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout parameters are ignored.
            convertView = inflater.inflate(R.layout.user_center_detail_info, null);
            ViewLayerUtils.setSoftwareLayer(convertView);
            holder = new ViewHolder();

            View editView = convertView.findViewById(R.id.editInfo);
            View editPetView = convertView.findViewById(R.id.editPetInfo);
            // Hidden buttons never get a listener, so onClick is only reached from an editable
            // row.
            if (isEditable) {
                editView.setOnClickListener(this);
                editPetView.setOnClickListener(this);
            } else {
                editView.setVisibility(View.GONE);
                editPetView.setVisibility(View.GONE);
            }

            holder.birthdayView = (TextView) convertView.findViewById(R.id.birthdayVal);
            holder.constellationView = (TextView) convertView.findViewById(R.id.constellationVal);
            holder.bloodTypeView = (TextView) convertView.findViewById(R.id.bloodTypeVal);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summaryVal);
            holder.hobbyView = (TextView) convertView.findViewById(R.id.hobbyVal);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder and keeps the button wiring from when it was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Fields are copied as they are; a null field shows as empty text, since TextView treats
        // null as an empty string.
        UserInfo item = getItem(position);
        holder.birthdayView.setText(item.birthday);
        holder.constellationView.setText(item.horoscope);
        holder.bloodTypeView.setText(item.bloodType);
        holder.summaryView.setText(item.introduction);
        holder.hobbyView.setText(item.interested);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.editInfo) {
            // Nothing opens unless checkLogin returns true.
            boolean isLogin = new LoginChecker(getContext(), 0, R.string.finish_msg_before_input_detail).checkLogin();
            if (isLogin) {
                Bundle bundle = new Bundle();
                // Position 1 is read, not the row that was tapped; with one item or none, the
                // bundle stays empty and the editor gets no "INFO".
                if (getCount() > 1) {
                    bundle.putSerializable("INFO", (UserInfo) getItem(1));
                }

                // The bundle is attached even when empty.
                Intent intent = new Intent(getContext(), EditUserDetailInfoAct.class);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        } else if (id == R.id.editPetInfo) {
            // The form edits the pet saved before, if any, as the detail editor gets its "INFO".
            Intent intent = new Intent(getContext(), EditPetInfoAct.class);
            PetResponse.PetInfo pet = LockScreenPrefs.getPetInfo();
            if (pet != null) {
                intent.putExtra("INFO", pet);
            }
            getContext().startActivity(intent);
        }
    }

    class ViewHolder {
        public TextView birthdayView;
        public TextView constellationView;
        public TextView bloodTypeView;
        public TextView summaryView;
        public TextView hobbyView;
    }
}
