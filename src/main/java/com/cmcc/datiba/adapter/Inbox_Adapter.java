/*
 * Binds a list of InboxBean messages to list rows, one row per entry, showing the message content
 * and a formatted creation time. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, trims and parses each creation date string, then hands the Date to DataChange.getTime
 * for display.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.model.InboxBean;
import com.example.datiba.servey.R;
import com.example.datiba.tools.DataChange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收件箱的适配器
 */
public class Inbox_Adapter extends BaseAdapter {

    private Context context;

    private List<InboxBean> list;

    /**
     * Stores the given list itself, so the count and the rows follow whatever that list holds when
     * the list view next asks.
     */
    public Inbox_Adapter(Context context, List<InboxBean> assess_list) {
        this.context = context;
        this.list = assess_list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a new row is inflated and searched for its two text views; a recycled row brings
        // its holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_inbox_item, null);
            holder.text = (TextView) convertView
                    .findViewById(R.id.inbox_text);
            holder.createdata = (TextView) convertView
                    .findViewById(R.id.inbox_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InboxBean bean = list.get(position);

        holder.text.setText(bean.getContent());
        LogTracer.printLogLevelDebug("inbocActivity","获取的消息列表时间=="+bean.getCreateDate());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date;
        String timeText = null;
        try {
            String dtime=bean.getCreateDate();
            LogTracer.printLogLevelDebug("xiaoxi","消息的时间11=="+dtime);
            // Drops the last two characters so the rest matches the pattern, e.g. a value ending
            // in ":45.0" becomes one ending in ":45".
            String	datatime=dtime.substring(0, dtime.length()-2);
            LogTracer.printLogLevelDebug("xiaoxi","消息的时间=="+datatime);
            date = dateFormat.parse(datatime);
            timeText = DataChange.getTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, timeText is still null and the time view shows no text.
        holder.createdata.setText(timeText);

        return convertView;
    }

    class ViewHolder {
        TextView text;
        TextView createdata;

    }
}
