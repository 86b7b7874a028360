/*
 * Lists messages, each with its content, its time and a "view" button. Long content is collapsed
 * to two lines with an ellipsis, and the button expands it. Each bind starts a MyOpenTask, which
 * reads the content's line count later on the main thread and decides whether to collapse it.
 * Positions the user has expanded are stored in posList, which the task checks so that those rows
 * stay expanded when rebound.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.MyMsg;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

public class MyMsgAdapter extends BaseAdapter {
	private List<MyMsg> MyMsgs = null;
	private Context context;
	/**
	 * Positions the user has expanded. Entries are never removed, and a repeated click can add the
	 * same position twice.
	 */
	private List<Integer> posList;
	public MyMsgAdapter(Context ctx, List<MyMsg> list) {

		this.MyMsgs = list;
		this.context = ctx;
		this.posList= new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return MyMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return MyMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_msg_item, null);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.mymessage_content1);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.mymessage_time);
			viewHolder.lookTv = (TextView) convertView.findViewById(R.id.mymessage_look_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Clears any ellipsis left on a recycled row before new text is set.
		viewHolder.contentTV.setEllipsize(null);
		final MyMsg MyMsg = MyMsgs.get(position);
		viewHolder.contentTV.setText(MyMsg.content);
		viewHolder.timeTv.setText(MyMsg.create_time);

		// A new task runs on every bind. Its background step does nothing, so the only effect is
		// that the line count is read in onPostExecute, a later main-thread callback, not during
		// binding.
		new MyOpenTask(viewHolder.contentTV, viewHolder.lookTv, position).start();
		final ViewHolder holder = viewHolder;
		viewHolder.lookTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!ViewClickFilter.filter()) {
					// Recording the position lets MyOpenTask keep this row expanded on later
					// binds. The 10000 max-lines value effectively removes the limit.
					posList.add(position);
					holder.lookTv.setVisibility(View.GONE);
					holder.contentTV.setMaxLines(10000);
					holder.contentTV.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView contentTV;
		private TextView timeTv;
		private TextView lookTv;
	}
	
	// 在布局完成后根据行数决定是否折叠内容并显示“查看”按钮
	private class MyOpenTask extends AsyncTask<Integer, Integer, Integer>{
		TextView contentTv1;
		TextView lookTV;
		private int[] location = new int[2];
		int pos;
		public MyOpenTask(TextView contentTV1, TextView lookTV, int pos){
			this.contentTv1 = contentTV1;
			this.lookTV = lookTV;
			this.pos = pos;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		public void start() {
			this.execute(0);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			int linecount =contentTv1.getLineCount();
			Logger.e("lines:"+contentTv1.getLineCount());
			// For example, 5 lines are collapsed to 2 with an ending ellipsis and the button is
			// shown, while 2 lines are left whole with the button hidden.
			if (linecount <= 2) {
				lookTV.setVisibility(View.GONE);
				contentTv1.setEllipsize(null);

			} else {

				lookTV.setVisibility(View.VISIBLE);
				contentTv1.setMaxLines(2);
				contentTv1.setEllipsize(TextUtils.TruncateAt.END);

			}
			// An expanded position overrides the collapse above, so a row the user opened stays
			// open however many lines it has.
			for(int i=0;i<posList.size();i++){
				if(pos==posList.get(i)){
					contentTv1.setMaxLines(10000);
					contentTv1.setEllipsize(TextUtils.TruncateAt.END);
					lookTV.setVisibility(View.GONE);
				}
			}
		}
	}

}
