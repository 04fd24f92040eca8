/*
 * Shows a list of GoodsDetailEntity as horizontal cells, each with a price and a main picture
 * loaded asynchronously. Click and long-click listeners are stored on the adapter and handed to
 * each ViewHolder when the holder is created. The holders report taps with their adapter position.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.section.home.entity.GoodsDetailEntity;

import java.util.List;

/**
 * 商品图片水平列表适配器
 */
public class PackageHorizontalAdapter extends RecyclerView.Adapter<PackageHorizontalAdapter.ViewHolder> {


    /**
     * Kept by reference, so getItemCount and binding reflect the caller's list as it currently
     * stands.
     */
    private List<GoodsDetailEntity> mData;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    private Context mContext;


    public PackageHorizontalAdapter(List<GoodsDetailEntity> data, Context context) {
        mData = data;
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated without a parent; ViewHolder assumes the layout's root is a LinearLayout.
        View v = View.inflate(viewGroup.getContext(), R.layout.list_package_fitting_image, null);
        ViewHolder vh = new ViewHolder(v, mItemClickListener, mItemLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {


        // Only the last position hides imageView2; this method never sets it back to visible.
        if (position == (mData.size() - 1)) {

            viewHolder.imageView2.setVisibility(View.INVISIBLE);
        }

        // goodPrice is parsed with Double.parseDouble, which throws on null or non-numeric text,
        // and is then formatted through StringUtils.getMoneyStyle.
        viewHolder.fitting_price.setText(StringUtils.getMoneyStyle(mContext, Double.parseDouble(mData.get(position).goodPrice)));

        // The image address is ApiConfig.IMAGE_URL followed by what StringUtils.getImageUrl
        // derives from goodMainPics.
        AsyncImageLoader.setAsynImages(viewHolder.fitting_img, ApiConfig.IMAGE_URL + StringUtils.getImageUrl(mData.get(position).goodMainPics));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // 定义父组件
        public LinearLayout mRL;
        public TextView fitting_price;
        public ImageView fitting_img;
        public ImageView imageView2;

        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        /**
         * The listeners are copied at creation, so a listener set on the adapter later does not
         * reach holders that already exist.
         */
        public ViewHolder(View v, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(v);
            mRL = (LinearLayout) v;
            fitting_price = (TextView) mRL.findViewById(R.id.fitting_price);
            fitting_img = (ImageView) mRL.findViewById(R.id.fitting_img);
            imageView2 = (ImageView) mRL.findViewById(R.id.imageView2);

            mListener = listener;
            mLongClickListener = longClickListener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // Passes the holder's current position in the list, not the view's tag, so the
                // caller can index mData.
                mListener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }

            // Returns true even with no listener, which consumes the long press so no ordinary
            // click follows it.
            return true;
        }
    }


    // 这里定义的是一个点击的回调接口
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public interface MyItemLongClickListener {
        public void onItemLongClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    public void setOnItemLongClickListener(MyItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }


}
