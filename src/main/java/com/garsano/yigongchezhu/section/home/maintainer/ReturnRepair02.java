/*
 * Shows why a repair request was revoked. initview reads the repair id from the "serviceId" extra
 * (-1 if absent) and calls getdata. getdata fetches the revocation detail and fills the cause text
 * with content and the explanation text with revocationExplain. Network and server failures leave
 * both fields unchanged.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.entity.ReturnDetailEntity;

public class ReturnRepair02 extends BaseActivity
{

    private TextView tv_returncause;
    private TextView tv_returnexplain;
    private int      repairId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnrepair2);
        initview();
    }

    private void initview()
    {
        ((TextView)findViewById(R.id.title_name)).setText("报修已撤销");
        repairId = getIntent().getIntExtra("serviceId", -1);
        tv_returncause = (TextView)findViewById(R.id.tv_returncause);
        tv_returnexplain = (TextView)findViewById(R.id.tv_returnexplain);
        getdata();
    }

    private void getdata()
    {
        HomeApi.getInstance().getReturnDetail(this, repairId, new BaseApi.RequestCallBack()
        {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ReturnDetailEntity entity = (ReturnDetailEntity)object;
                String revocationExplain = entity.content.revocationExplain;

                String content = entity.content.content;
                tv_returncause.setText(content);
                // A null or empty explanation is shown as 无; the cause is set as returned.
                if(revocationExplain==null||revocationExplain.equals(""))
                {
                    tv_returnexplain.setText("无");
                }
                else
                tv_returnexplain.setText(revocationExplain);
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object)
            {

            }
        });
    }
}
