/*
 * Shows the user's real name and ID number from a map that the caller supplies through setInfo
 * before show. Back returns to the safety settings and Close only dismisses. The map is held in a
 * static field, so every instance shows the map passed in the most recent setInfo call.
 */
package com.brivirix.thirdsdk.realname.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.dialog.SafetySettingDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import java.util.HashMap;

/**
 * description：实名认证信息对话框
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * setInfo stores the caller's map itself, not a copy, so later changes to that map are visible
     * here.
     */
    private static HashMap<String ,String> infoMap;
    private TextView nameText,idNumberText;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;

    public RealNameDialog(Context context) {
        this(context,true);
    }

    public RealNameDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
    }


    public RealNameDialog setInfo(HashMap<String , String> info) {
        infoMap = info;
        return this;
    }

    public static HashMap<String ,String> getInfo(){
        return infoMap;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_real_name_varified",mContext),null);
        nameText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_name",mContext));
        idNumberText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_identification_code",mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left",mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        infoMap = getInfo();
        // The keys "realName" and "idNumber" are read; a missing key gives null. setInfo must run
        // before show, because the map itself is dereferenced here.
        nameText.setText(infoMap.get("realName"));
        idNumberText.setText(infoMap.get("idNumber"));
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back closes this dialog and opens a new safety settings dialog; Close only dismisses.
        if(view == leftLayout){
            //返回
            dismiss();
            new SafetySettingDialog(mContext).show();
        }else if(view == rightLayout){
            //关闭
            dismiss();
        }
    }
}
