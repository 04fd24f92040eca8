/*
 * RecyclerView adapter that shows one image per PartInfo in the given list, with a status label
 * driven by the part's isDelete, isNew and isPay flags. Click and long-click events go to the
 * registered listeners together with the holder's position. onCreateViewHolder copies the
 * listeners into each new holder, so they must be set before holders are created, and holders
 * built earlier keep what they were given.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.section.my.entity.RepairsRecodeDetailEntity;

import java.util.List;

public class FittingHorizontalAdapter extends RecyclerView.Adapter<FittingHorizontalAdapter.ViewHolder> {

    private List<RepairsRecodeDetailEntity.PartInfo> mList;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;

    public FittingHorizontalAdapter(List<RepairsRecodeDetailEntity.PartInfo> list) {
        // Stores the caller's list reference, so the item count and bound data follow that list.
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.list_item_fitting_image, null);
        // The listeners are read here, once per holder. Setting a listener later does not reach
        // holders that already exist.
        ViewHolder holder = new ViewHolder(view, mItemClickListener, mItemLongClickListener);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
    	RepairsRecodeDetailEntity.PartInfo  entity=mList.get(i);
        // The image URL is ApiConfig.IMAGE_URL followed by partsUrl.
        AsyncImageLoader .setAsynImages(viewHolder.mImageView, ApiConfig.IMAGE_URL + mList.get(i).partsUrl);
      // Sets the label's visibility from isDelete first, so a recycled view does not keep the
      // previous row's visibility before the text rules below.
      if(mList.get(i).isDelete==0){
        	viewHolder.tv_status.setVisibility(View.GONE);
        }else{
        	viewHolder.tv_status.setVisibility(View.VISIBLE);
        }
        // isDelete 1 takes priority over isNew. For example, isDelete 0, isNew 1 and isPay 0 shows
        // "新增待付款", while isDelete 1 with isNew 1 shows "已减少".
        if(entity.isDelete==1){//如果配件被删除
        	viewHolder.tv_status.setVisibility(View.VISIBLE);
        	viewHolder.tv_status.setText("已减少");}else if(entity.isNew==1){
        		viewHolder.tv_status.setVisibility(View.VISIBLE);
        		if(entity.isPay==0){//没支付
        			viewHolder.tv_status.setText("新增待付款");
        		}else{
        			viewHolder.tv_status.setText("新增");
        		} 
        	}

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }


    public interface MyItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface MyItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * Keeps the image and status views, and forwards clicks on the whole item view to whichever
     * listeners were passed in at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView mImageView;
        public TextView tv_status;
        public RelativeLayout mRL;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(itemView);
            mRL = (RelativeLayout) itemView;
            ImageView fitting_img = (ImageView) mRL.findViewById(R.id.fitting_img);
             TextView tv_status=(TextView) mRL.findViewById(R.id.tv_status);
            mImageView = fitting_img;
            this.tv_status=tv_status;
            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so a click is not also delivered for the
            // same touch.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

}
