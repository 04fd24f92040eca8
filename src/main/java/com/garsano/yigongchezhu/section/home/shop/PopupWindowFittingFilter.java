/*
 * Builds a right-hand filter popup with three groups: vehicle brand, vehicle model and part brand.
 * Each group shows a grid of entries from the given FilterEntity.Content and an "all" header
 * label. Tapping a header fetches the full list from HomeApi and slides it in over the panel in
 * listView1. Picking an item from a grid or from that list stores an id in brandId, modelId or
 * partModelId and shows the pick in red on the header. The field type tells the full-list handler
 * which group it is filling. Confirm hands the three ids to the hosting FittingFilterActivity,
 * reset clears everything, and every close notifies that activity.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FilterAllEntity;
import com.garsano.yigongchezhu.section.home.entity.FilterEntity;

import java.util.List;

public class PopupWindowFittingFilter<T> extends PopupWindow {

    /**
     * 一级
     */
    public List<FilterEntity.Brand> motorcycleBrandList;
    /**
     * 二级
     */
    public List<FilterAllEntity.FilterAll> mList;
    /**
     * Holds the same list reference as the constructor's entity, so the isSelected flags set here
     * change those entity objects in place.
     */
    public List<FilterEntity.Parts> partsBrandList;
    /**
     * Items for the model grid; the name comes from the entity field of the same name.
     */
    public List<FilterEntity.Motorcycle> motorcycleListSix;
    private View mMenuView;
    private Context mContext;
    /**
     * Adapter for listView1. mList is still unset when this is built; only getList's onSuccess
     * fills it and pushes it in with notifySetChange.
     */
    private CommonAdapter<FilterAllEntity.FilterAll> adapter;
    private CommonAdapter<FilterEntity.Brand> adapter1;
    private CommonAdapter<FilterEntity.Motorcycle> adapter2;
    private CommonAdapter<FilterEntity.Parts> adapter4;
    private FilterEntity.Content entity;
    /**
     * Full-list overlay shared by all three groups. It is visible only between a successful
     * getList and a pick or cancel.
     */
    private ListView listView1;
    /**
     * Header label for the brand group. It shows "全部" in txt_balance colour until a pick, then the
     * picked name in red.
     */
    private TextView tv_all_b;
    private TextView tv_all_p;
    private TextView tv_all_m;
    /**
     * Stays empty until the user picks something and goes back to empty in cleanInfo. The confirm
     * button passes it to setInfo unchanged.
     */
    String brandId = "";
    String modelId = "";
    String partModelId = "";
    /**
     * 0 is brand, 1 is part brand and 2 is model. A header click sets it before getList, and the
     * listView1 click handler reads it to choose the group.
     */
    int type;
    /**
     * The three lists in entity must be non-null, because the grid click handlers, the full-list
     * handler and cleanInfo all loop over them.
     */
    public PopupWindowFittingFilter(Context context, final FilterEntity.Content entity) {
        super(context);
        this.mContext = context;
        this.entity = entity;
        motorcycleBrandList = entity.motorcycleBrandList;
        motorcycleListSix = entity.motorcycleListSix;
        partsBrandList = entity.partsBrandList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_window_fitting_filter, null);
        TextView tv_pop_cancle = (TextView) mMenuView.findViewById(R.id.tv_pop_cancle);
        TextView tv_pop_sure = (TextView) mMenuView.findViewById(R.id.tv_pop_sure);
        TextView button1 = (TextView) mMenuView.findViewById(R.id.button1);
        listView1 = (ListView) mMenuView.findViewById(R.id.listView1);
        adapter = new CommonAdapter<FilterAllEntity.FilterAll>(mContext, mList, R.layout.list_item_textview) {
            @Override
            public void convert(ViewHolder helper, FilterAllEntity.FilterAll item, int position) {
                helper.setText(R.id.tv, item.brandName);

            }
        };
        // A pick from the full list updates only the group named by type. For example, with type 2
        // it writes systemBrandId into modelId and clears the model grid's flags.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type){
                    case 0:
                        tv_all_b.setText(mList.get(position).brandName);
                        tv_all_b.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                        brandId = mList.get(position).brandId;
                        // Clears every grid flag, because the pick came from the full list and may
                        // not be one of the grid items, so no grid cell should stay highlighted.
                        for (FilterEntity.Brand item:motorcycleBrandList) {
                            item.isSelected =false;
                        }
                        adapter1.notifySetChange(motorcycleBrandList);
                        break;
                    case 1:
                        tv_all_p.setText(mList.get(position).brandName);
                        tv_all_p.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                        partModelId = mList.get(position).brandId;
                        for (FilterEntity.Parts item:partsBrandList) {
                            item.isSelected =false;
                        }
                        adapter4.notifySetChange(partsBrandList);
                        break;
                    case 2:
                        tv_all_m.setText(mList.get(position).brandName);
                        tv_all_m.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                        modelId = mList.get(position).systemBrandId;
                        for (FilterEntity.Motorcycle item:motorcycleListSix) {
                            item.isSelected =false;
                        }
                        adapter2.notifySetChange(motorcycleListSix);
                        break;
                }

                // The animation is attached before the list goes GONE so the slide-out plays as it
                // hides.
                listView1.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
                listView1.setVisibility(View.GONE);
            }
        });
        listView1.setAdapter(adapter);
        RelativeLayout include_motorcycleBrand = (RelativeLayout) mMenuView.findViewById(R.id.include_motorcycleBrand);
        TextView tv_title_b = (TextView) include_motorcycleBrand.findViewById(R.id.tv_title);
        tv_all_b = (TextView) include_motorcycleBrand.findViewById(R.id.tv_all);
        // Records the group in type before fetching, so the later item click knows which header
        // and id to update.
        tv_all_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                getList(type);
            }
        });
        tv_title_b.setText("车型品牌");
        GridView gridView1 = (GridView) include_motorcycleBrand.findViewById(R.id.gridView);
        // Each cell gets a click listener that captures its own position, so a tap selects exactly
        // that index of motorcycleBrandList.
        adapter1 = new CommonAdapter<FilterEntity.Brand>(mContext, motorcycleBrandList, R.layout.flowlayout_textview2) {
            @Override
            @SuppressLint("NewApi")
            public void convert(ViewHolder helper, FilterEntity.Brand item, final int position) {
                helper.setText(R.id.tv, item.brandName);
                final TextView tv = helper.getView(R.id.tv);
                helper.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-choice selection: clear all flags, set the tapped one, then
                        // notifyDataSetChanged rebinds every cell so convert recolours them.
                        for (FilterEntity.Brand item : motorcycleBrandList) {
                            item.isSelected = false;
                        }
                        motorcycleBrandList.get(position).isSelected = true;
                        tv_all_b.setText(motorcycleBrandList.get(position).brandName);
                        tv_all_b.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        notifyDataSetChanged();
                        // The grid path stores systemBrandId here, while the full-list path with
                        // type 0 stores brandId.
                        brandId = motorcycleBrandList.get(position).systemBrandId;
                    }
                });
                // The background and text colour are set on every bind, in both the selected and
                // unselected case, so recycled cells never keep an old highlight.
                tv.setBackground(ContextCompat.getDrawable(mContext, item.isSelected ? R.drawable.shape_bg_red : R.drawable.shape_bg_gary));
                tv.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.red : R.color.txt));
            }
        };
        gridView1.setAdapter(adapter1);
        /*车型*/
        RelativeLayout include_motorcycle = (RelativeLayout) mMenuView.findViewById(R.id.include_motorcycle);
        TextView tv_title_m = (TextView) include_motorcycle.findViewById(R.id.tv_title);
        tv_title_m.setText("车型");
        tv_all_m = (TextView) include_motorcycle.findViewById(R.id.tv_all);
        tv_all_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                getList(type);
            }
        });
        GridView gridView2 = (GridView) include_motorcycle.findViewById(R.id.gridView);
        // Same single-choice pattern as the brand grid, applied to motorcycleListSix and tv_all_m.
        adapter2 = new CommonAdapter<FilterEntity.Motorcycle>(mContext, motorcycleListSix, R.layout.flowlayout_textview2) {
            @Override
            @SuppressLint("NewApi")
            public void convert(ViewHolder helper, FilterEntity.Motorcycle item, final int position) {
                helper.setText(R.id.tv, item.motorcycleName);
                final TextView tv = helper.getView(R.id.tv);
                helper.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (FilterEntity.Motorcycle item : motorcycleListSix) {
                            item.isSelected = false;
                        }
                        motorcycleListSix.get(position).isSelected = true;
                        tv_all_m.setText(motorcycleListSix.get(position).motorcycleName);
                        tv_all_m.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        notifyDataSetChanged();
                        // The model id comes from motorcycleId here, but from systemBrandId on the
                        // full-list path with type 2.
                        modelId = motorcycleListSix.get(position).motorcycleId;
                    }
                });
                tv.setBackground(ContextCompat.getDrawable(mContext, item.isSelected ? R.drawable.shape_bg_red : R.drawable.shape_bg_gary));
                tv.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.red : R.color.txt));
            }
        };
        gridView2.setAdapter(adapter2);
        /*零件品牌*/
        RelativeLayout include_parts = (RelativeLayout) mMenuView.findViewById(R.id.include_parts);
        TextView tv_title_p = (TextView) include_parts.findViewById(R.id.tv_title);
        tv_title_p.setText("零件品牌");
        tv_all_p = (TextView) include_parts.findViewById(R.id.tv_all);
        tv_all_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                getList(type);
            }
        });
        GridView gridView4 = (GridView) include_parts.findViewById(R.id.gridView);
        // Same single-choice pattern for part brands, driving tv_all_p.
        adapter4 = new CommonAdapter<FilterEntity.Parts>(mContext, partsBrandList, R.layout.flowlayout_textview2) {
            @Override
            @SuppressLint("NewApi")
            public void convert(ViewHolder helper, FilterEntity.Parts item, final int position) {
                helper.setText(R.id.tv, item.brandName);
                final TextView tv = helper.getView(R.id.tv);
                helper.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (FilterEntity.Parts item : partsBrandList) {
                            item.isSelected = false;
                        }
                        partsBrandList.get(position).isSelected = true;
                        tv_all_p.setText(partsBrandList.get(position).brandName);
                        tv_all_p.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        notifyDataSetChanged();
                        // partModelId takes the part brand's systemBrandId on this path and
                        // brandId on the full-list path with type 1.
                        partModelId = partsBrandList.get(position).systemBrandId;
                    }
                });
                tv.setBackground(ContextCompat.getDrawable(mContext, item.isSelected ? R.drawable.shape_bg_red : R.drawable.shape_bg_gary));
                tv.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.red : R.color.txt));
            }
        };
        gridView4.setAdapter(adapter4);


        /*设置弹出窗体的View*/
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The window takes mMenuView as its content and fills the screen width. The transparent
        // background lets the area outside pop_layout receive touches.
        this.setContentView(mMenuView);
        /*设置弹出窗体的宽*/
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体的高*/
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /*设置弹出窗体可获取焦点*/
        this.setFocusable(true);
        /*设置弹出窗体动画效果*/
        this.setAnimationStyle(R.style.AnimRight);
        /*实例化一个透明的ColorDrawable*/
        ColorDrawable dw = new ColorDrawable(0);
        /*设置弹出窗体的背景*/
        this.setBackgroundDrawable(dw);
        /*mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框*/
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Dismisses when a finger lifts to the left of the panel. For example, with a screen
            // 1080 wide and pop_layout 800 wide, a release at x=200 closes it and one at x=500
            // does not. It returns true, so the root consumes every touch.
            public boolean onTouch(View v, MotionEvent event) {
                int width = ScreenUtils.getScreenWidth(mContext);
                int height = mMenuView.findViewById(R.id.pop_layout).getWidth();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < width - height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Cancel works as a back step: first it hides an open full list, and only when none is
        // showing does it close the popup.
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView1.getVisibility() == View.VISIBLE){
                    listView1.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
                    listView1.setVisibility(View.GONE);
                }else {
                    dismiss();
                }
            }
        });
        // Sends all three ids, including empty ones, to the activity and then closes.
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("brandId" + brandId);
                Log.e("modelId" + modelId);
                Log.e("partModelId" + partModelId);
                ((FittingFilterActivity) mContext).setInfo(brandId, modelId, partModelId);
                dismiss();
            }
        });
        // Clears the selections but leaves the popup open.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanInfo();
            }
        });
    }

    /**
     * Every close path ends here, including outside taps, cancel and confirm. The cast means the
     * popup only works when its context is a FittingFilterActivity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ((FittingFilterActivity) mContext).popDismiss();
    }

    /**
     * Undoes every choice: grid flags, header labels and colours, and the three ids. It leaves
     * listView1 and mList as they are.
     */
    private void cleanInfo() {
        for (FilterEntity.Brand item : motorcycleBrandList) {
            item.isSelected = false;
        }
        for (FilterEntity.Motorcycle item : motorcycleListSix) {
            item.isSelected = false;
        }
        for (FilterEntity.Parts item : partsBrandList) {
            item.isSelected = false;
        }
        adapter1.notifySetChange(motorcycleBrandList);
        adapter2.notifySetChange(motorcycleListSix);
        adapter4.notifySetChange(partsBrandList);
        tv_all_b.setText("全部");
        tv_all_m.setText("全部");
        tv_all_p.setText("全部");
        // txt_balance is the colour for a header with no choice; red marks a header with one.
        tv_all_b.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
        tv_all_m.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
        tv_all_p.setTextColor(ContextCompat.getColor(mContext,R.color.txt_balance));
        brandId = "";
        modelId = "";
        partModelId = "";
    }
    /**
     * The group code goes to brandDetailList. On success the returned brandList replaces mList and
     * slides in. On a network error or failure a toast appears and the overlay stays as it was.
     */
    private void getList(int type) {
        HomeApi.getInstance().brandDetailList(mContext, type,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Assumes the callback object for this request is a FilterAllEntity.
                FilterAllEntity.Content entity = ((FilterAllEntity)object).content;
                mList = entity.brandList;
                adapter.notifySetChange(mList);
                listView1.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                listView1.setVisibility(View.VISIBLE);
                listView1.setFocusable(true);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(mContext, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(mContext, msg);
            }

        });
    }
}
