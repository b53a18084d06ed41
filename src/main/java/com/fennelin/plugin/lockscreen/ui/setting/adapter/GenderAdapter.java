/*
 * Binds a list of Gender values to rows that show a radio mark, a gender icon and a label. The
 * ItemSelector passed in decides which row is marked, and it is asked again on every bind.
 */
package com.fennelin.plugin.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo.Gender;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.base.ItemListAdapter;

import java.util.List;

public final class GenderAdapter extends ItemListAdapter<Gender> {
    private LockTimeAdapter.ItemSelector selector;
    /**
     * Shared across getView calls and overwritten each time, so it only refers to the row
     * currently being bound.
     */
    private GenderViewHolder holder;

    public GenderAdapter(Context context, LockTimeAdapter.ItemSelector aSelector, List<Gender> list) {
        super(context, list);
        selector = aSelector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new GenderViewHolder();
            // Inflating against parent without attaching keeps the layout params set on the item
            // root in the XML.
            convertView = getInflater().inflate(R.layout.plugin_gender_item, parent, false);
            holder.radioButton = (ImageView) convertView.findViewById(R.id.radio_button);
            holder.genderFlag = (ImageView) convertView.findViewById(R.id.gender_flag);
            holder.genderText = (TextView) convertView.findViewById(R.id.gender_text);
            convertView.setTag(holder);
        } else {
            holder = (GenderViewHolder) convertView.getTag();
        }

        Gender gender = getItems().get(position);

        holder.radioButton.setSelected(selector.isSelected(position));
        // Any value whose val differs from Gender.Male.val gets the girl icon and the female
        // label.
        holder.genderFlag.setImageResource(gender.val == Gender.Male.val ? R.drawable.boy : R.drawable.girl);
        holder.genderText.setText(gender.val == Gender.Male.val ? "男" : "女");

        return convertView;
    }

    private final class GenderViewHolder {
        ImageView radioButton;
        ImageView genderFlag;
        TextView genderText;
    }
}
