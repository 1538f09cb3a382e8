package com.zalneto.androidClient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Supplies the rows of a drop-down of saved accounts, built from three lists that share the same
 * indexes: names, logo drawable names and user types. Rows reuse recycled views through
 * ViewHolder. A tap on a row's text or its delete icon does not act directly; it posts a Message
 * to the given Handler with the row index, and the owner of the Handler does the selecting or
 * deleting.
 */
public class OptionsAdapter extends BaseAdapter {
    private Activity activity = null;
    private ArrayList<String> list;
    private ArrayList<String> mLogoList;
    private ArrayList<String> mUserType;
    private LinearLayout mParentLayout;
    private Handler handler;
    private int mItemheight;

    public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> list, ArrayList<String> logoList, ArrayList<String> usertype, LinearLayout parentLayout) {
        this.activity = activity;
        this.handler = handler;
        this.list = list;
        this.mLogoList = logoList;
        this.mParentLayout = parentLayout;
        this.mUserType = usertype;
    }

    @Override
    public int getCount() {
        // Caps the list at five rows, so entries past index 4 are never shown; for example, 7
        // names give 5 rows.
        if (list.size() <= 5)
            return list.size();
        else
            return 5;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // Child views are looked up only for a new row and kept in the ViewHolder tag; a recycled
        // convertView reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("option_item", "layout", activity.getPackageName()), null);
            holder.linearlayout = (LinearLayout) view.findViewById(activity.getResources().getIdentifier("relativelayout_item_option_item", "id", activity.getPackageName()));
            holder.textView = (TextView) view.findViewById(activity.getResources().getIdentifier("item_text", "id", activity.getPackageName()));
            holder.imageView = (ImageView) view.findViewById(activity.getResources().getIdentifier("delImage", "id", activity.getPackageName()));
            holder.logoImageView = (ImageView) view.findViewById(activity.getResources().getIdentifier("enterprise_logo", "id", activity.getPackageName()));
            ViewGroup.LayoutParams params = holder.linearlayout.getLayoutParams();
            // The row takes the parent layout's current height, so it is 0 if the parent has not
            // yet been laid out.
            params.height = mParentLayout.getHeight();
            holder.linearlayout.setLayoutParams(params);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(list.get(position));

        // mLogoList and mUserType must have an entry for every shown position, or get throws
        // IndexOutOfBoundsException.
        String logoName = mLogoList.get(position);
        holder.logoImageView.setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier(logoName, "drawable", activity.getPackageName())));
        String userTypeTemp =MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("usertype_temp", "string", MainActivity.GetMainActivity().getPackageName()));
        // Rows whose type equals the usertype_temp string hide the delete icon; INVISIBLE keeps
        // its space, so the text stays aligned.
        if(mUserType.get(position).equals(userTypeTemp))
        {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        else {
            holder.imageView.setVisibility(View.VISIBLE);

        }
        // Listeners are set again on every bind because a recycled view still holds listeners that
        // capture an earlier position.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("selIndex", position);
                msg.setData(b);
                // what 1 with "selIndex" means select; the delete icon sends what 2 with
                // "delIndex".
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("delIndex", position);
                msg.setData(b);
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
        return view;
    }
}
