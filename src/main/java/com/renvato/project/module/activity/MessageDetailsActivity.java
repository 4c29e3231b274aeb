/*
 * Shows one message's title, time and body, loaded by id from the message endpoint when the screen
 * starts. The id arrives under the extra key goodsId and is sent as message_id. Once the content
 * is shown, the id is handed back in a RESULT_OK result, which lets the list screen mark that
 * message as read.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.MessageDetailsVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.usage.TitleView;

public class MessageDetailsActivity extends WrapperStatusActivity<CommonPresenter>
{


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;


    /**
     * Message id from the launching intent; 0 when the extra is missing.
     */
    int id;

    public static Intent getIntent(Context context, int id)
    {
        return new Intent(context, MessageDetailsActivity.class).putExtra("goodsId", id);
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.activity_message_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent)
    {
        super.initView(savedInstanceState, titleView, intent);

        titleView.setTitle("消息详情");

        id = intent.getIntExtra("goodsId", 0);

    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent)
    {
        getData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo)
    {
        super.showContentView(url, dataVo);
        // The list endpoint path also contains this text, but this screen sends only the message
        // request.
        if (url.contains("?s=Api_Message/message"))
        {
            processData((MessageDetailsVo) dataVo);
        }

    }

    private void getData()
    {
        presenter.setNeedDialog(false);
        presenter.postData("?s=Api_Message/message",
                new RequestParams()
                        .putUserID()
                        .putToken()
                        .put("message_id", id).get(), MessageDetailsVo.class);
    }

    private void processData(MessageDetailsVo dataVo)
    {
        tvTitle.setText(dataVo.title);
        tvContent.setText(dataVo.message);
        // add_time is read as seconds and multiplied by 1000 to get milliseconds, so 60 becomes
        // 60000 before it is formatted.
        tvTime.setText(CommonTools.getFormatTime("yyyy-MM-dd HH:mm", Long.parseLong(dataVo.add_time) * 1000));
        // The result is set only after a successful load, so leaving before then returns no
        // RESULT_OK and the list keeps its count.
        setResult(RESULT_OK, new Intent().putExtra("goodsId", id));
    }
}
