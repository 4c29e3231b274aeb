/*
 * Binds message rows with title, time, body and read state, and lets callers mark a message as
 * read by id.
 */
package com.renvato.project.module.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.MessageListVo;
import com.renvato.project.utils.CommonTools;

public class MessageAdapter extends BaseQuickAdapter<MessageListVo.MsgVo, BaseRecyclerHolder> {

    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, MessageListVo.MsgVo item) {
        helper.setText(R.id.tv_title, item.title);
        // add_time is a string of seconds; it is parsed to long and scaled to milliseconds.
        helper.setText(R.id.tv_date, CommonTools.getFormatTime("yyyy-MM-dd HH:mm", Long.parseLong(item.add_time) * 1000));
        helper.setText(R.id.tv_details, item.message);
        helper.setText(R.id.tv_status, item.is_read ? "已读" : "未读");
        // Read messages use the lesser text color; unread ones use red.
        helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, item.is_read ? R.color.textLesser : R.color.colorRed));
    }

    /**
     * Marks every unread message with a matching id as read and returns true only when one
     * changed. For id 7 that is already read, it returns false, yet the list is still notified.
     */
    public boolean setDataRead(int id) {
        boolean flag = false;
        for (MessageListVo.MsgVo bean : mData) {
            if (bean.id == id && !bean.is_read) {
                bean.is_read = true;
                flag = true;
            }
        }
        notifyDataSetChanged();
        return flag;
    }
}
