/*
 * Lists the rejected samples of one project and opens a sample when its row is tapped. initData
 * reads the project from an intent extra and the user ID from AppSettingManager.
 * initSuccessSamples then loads the list through startTask with those two values and the argument
 * "9", and the row handler calls initSampleInfo with the project code and the sample code.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.utils.AppSettingManager;
import com.example.datiba.model.AccessSampleInfo;
import com.example.datiba.paper.PictureQuestion;
import com.example.datiba.servey.R;

/**
 * 原因驳回的Activity
 * 
 */

public class TuiHuiSampleActivity extends BaseSampleActivity {

    protected String TAG;

    private String mPrCode;

    private String user_id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
    }

    protected void initData() {

        // The intent must carry a ProjectInfo under this key; without it getPr_Code throws
        // NullPointerException.
        ProjectInfo projectInfo = getIntent().getParcelableExtra("intent_extra_name_project_info");
        mPrCode = projectInfo.getPr_Code();
        user_id = AppSettingManager.readUserId(this);
        mProjectName = projectInfo.getPr_Name();
    }

    protected void initView() {
        TextView textViewTitle = (TextView) findViewById(R.id.text_view_title_bar);
        textViewTitle.setText(R.string.reject_sample_info);
        View back = findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initListView() {

        mSampleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list header, so row n maps to mSampleList index n - 1.
                if (position == 0) {
                    // list中的header
                } else {
                    AccessSampleInfo bean = mSampleList.get(position - 1);
                    PictureQuestion.dataList.clear();
                    DaTiBaApplication.editor.putInt("pcimg", 100).commit();
                    initSampleInfo(mPrCode, bean.getS_Code());
                }
            }

        });
    }

    @Override
    protected void initSuccessSamples() {
        startTask(mPrCode, user_id, "9");
    }
}
