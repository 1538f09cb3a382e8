/*
 * Adapts a JSON array of past logins into a list of at most five rows, the last of which is always
 * an "other user" entry. getView labels each row from its stored login type. It gives the text and
 * the delete icon the same click behaviour: both send a Message to the handler passed to the
 * constructor. The message's what is set to the login type, or 0 for the extra row, and the row
 * index is stored under "selectItem". Row views are recycled through a ViewHolder kept as the view
 * tag.
 */
package com.zalneto.androidClient.fragments;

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

import com.zalneto.androidClient.helper.LedoSdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLoginRecord extends BaseAdapter
{
	private static String TAG = "HistoryLoginRecord";
	private JSONArray mArray = null;
	private Activity mActivity = null;
	private Handler mHandler = null;

	public HistoryLoginRecord(Activity context, JSONArray array, Handler handler)
	{
		super();
		this.mActivity = context;
		this.mArray = array;
		this.mHandler = handler;
	}

	/**
	 * The extra row is always counted. For example, an empty array gives 1 row, 2 stored logins
	 * give 3 rows, and 7 stored logins give 5 rows, of which only the first 4 records are shown.
	 */
	@Override public int getCount()
	{
		int count = 0;
		if (this.mArray.length() < 5)
		{
			count = this.mArray.length() + 1;
		}
		else
		{
			count = 5;
		}
		return count;
	}

	/**
	 * Items are not exposed through the adapter; the handler receives row data in the click
	 * message instead.
	 */
	@Override public Object getItem(int i)
	{
		return null;
	}

	@Override public long getItemId(int i)
	{
		return 0;
	}

	@Override public View getView(final int position, View convertview, ViewGroup viewGroup)
	{
		ViewHolder holder;
		JSONObject thatItem = null;
		if (convertview == null)
		{
			holder = new ViewHolder();
			// A new row is inflated only when there is no recycled view; otherwise the cached
			// holder is reused.
			convertview = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier("option_history_user_item", "layout", mActivity.getPackageName()), null);
			holder.linearlayout = (LinearLayout) convertview.findViewById(mActivity.getResources().getIdentifier("LinearLayout_item_option_history_user_item", "id", mActivity.getPackageName()));
			holder.textView = (TextView) convertview.findViewById(mActivity.getResources().getIdentifier("item_text_option_history_user_item", "id", mActivity.getPackageName()));
			holder.imageView = (ImageView) convertview.findViewById(mActivity.getResources().getIdentifier("delImage_option_history_user_item", "id", mActivity.getPackageName()));
			convertview.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertview.getTag();
		}

		try
		{
			// Position 4 is the extra row once the list is capped at five. When fewer than five
			// logins are stored, the position equal to the array length is the extra row. Every
			// other position indexes the array directly.
			if (position + 1 != 5 && position != mArray.length())
			{
				thatItem = mArray.getJSONObject(position);
				// Only the four types handled below set the label text in this branch.
				int userType = thatItem.getInt("usertype");
				// label shown depends on the stored login type
				switch (userType)
				{
				// Types 4, 23 and 24 show a fixed prefix followed by userid, while type 2 shows
				// username instead.
				case 4:
					holder.textView.setText("Ledo" + thatItem.getString("userid"));
					break;
				case 2:
					holder.textView.setText(thatItem.getString("username"));
					break;
				case 23:
					holder.textView.setText("Facebook" + thatItem.getString("userid"));
					break;
				case 24:
					holder.textView.setText("Google" + thatItem.getString("userid"));
				default:
					break;
				}
			}
			else
			{
				// The extra row's label comes from a string resource looked up by name.
				String otherUserString = mActivity.getResources().getString(mActivity.getResources().getIdentifier("history_login_record_other_user", "string", mActivity.getPackageName()));
				holder.textView.setText(otherUserString);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LedoSdkLog.w(TAG, "getView::" + e.toString(), true, true);
		}
		// Copied to a final local so the listeners can read it. It stays null for the extra row,
		// whose listener path does not read it because the position is checked again there.
		final JSONObject temp = thatItem;
		holder.textView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "holder.textView", true, true);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try
				{
					// Repeats the position test from above to tell record rows from the extra row
					// at click time.
					if (position + 1 != 5 && position != mArray.length())
					{
						// Only type 2 rows put a user name in the bundle; other types send just
						// the type and the position.
						if (temp.getInt("usertype") == 2)
						{
							bundle.putString("userName", temp.getString("username"));
						}
						msg.what = temp.getInt("usertype");
					}
					else
					{
						// A what of 0 marks the extra "other user" row for the handler.
						msg.what = 0;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					e.printStackTrace();
					LedoSdkLog.w(TAG, " holder.textView::" + e.toString(), true, true);
				}
				bundle.putInt("selectItem", position);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});

		// Builds the same message as the label listener above, from the same position and record.
		holder.imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "holder.imageView", true, true);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try
				{
					if (position + 1 != 5 && position != mArray.length())
					{
						if (temp.getInt("usertype") == 2)
						{
							bundle.putString("userName", temp.getString("username"));
						}
						msg.what = temp.getInt("usertype");
					}
					else
					{
						msg.what = 0;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "  holder.imageView::" + e.toString(), true, true);
				}

				bundle.putInt("selectItem", position);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return convertview;
	}

	/**
	 * Holds the views found in one row's layout so that recycled rows skip the id lookups.
	 */
	class ViewHolder
	{
		ImageView logoImageView;
		TextView textView;
		ImageView imageView;
		LinearLayout linearlayout;
	}
}
