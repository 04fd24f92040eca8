/*
 * Binds each order in a list to a row showing its status, total price, order number, one nested
 * row per purchased part, and a set of action buttons shown or hidden by the order's status
 * string. Clicking a button either opens another activity with the order id or number, or calls a
 * HomeApi request and reports the result in a toast. A successful close asks the owning
 * OrderActivity to reload through getData, so the list is rebuilt from fresh data rather than
 * edited in place.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OrderListlEctity;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderListlEctity.OrderList> {
    /**
     * Activity that owns this list; it is called back only after an order is closed, to reload the
     * data.
     */
    OrderActivity ordercontext;
    public List<OrderListlEctity.OrderList> mDatas;
    /**
     * Cleared and refilled on every convert call, so after binding it holds only the parts of the
     * most recently bound row.
     */
    public List<OrderListlEctity.PartList> partsList = new ArrayList<>();

    public OrderAdapter(Context context, List<OrderListlEctity.OrderList> mDatas, int layoutId, OrderActivity ordercontent) {
        super(context, mDatas, layoutId);
        mContext = context;
        this.ordercontext = ordercontent;
        // The same list handed to the superclass; convert reads it by position, so it must stay
        // aligned with the items being bound.
        this.mDatas = mDatas;
    }

    @Override
    public void convert(ViewHolder helper, final OrderListlEctity.OrderList item, int position) {
        helper.setText(R.id.tv_order_status, item.orderStatus);
        helper.setText(R.id.tv_record_price, "¥" + StringUtils.save2Money(item.totalAmount));
        helper.setText(R.id.tv_record_code, "订单编号：" + item.orderNo);
        LinearLayout rl_addpart = helper.getView(R.id.rl_addpart);
        // If this row view is reused for another order, its old part rows would still be here and
        // new ones would pile up beneath them.
        rl_addpart.removeAllViews();

        // item.partsList must not be null: its size is read here and again in the loop.
        rl_addpart.setVisibility(item.partsList.size() > 0 ? View.VISIBLE : View.GONE);
        // Counts units, not lines: parts with num 2 and 3 give 5, shown as "（共5件商品）".
        int sum = 0;
        //在列添加view
        for (int i = 0; i < item.partsList.size(); i++) {

            // Inflated with no parent, so the layout_* attributes on the sub-layout's root are
            // ignored when it is added below.
            View inflate = mInflater.inflate(R.layout.orderlist_item2, null);
            OrderListlEctity.PartList partList = item.partsList.get(i);
            TextView tv_record_content1 = (TextView) inflate.findViewById(R.id.tv_record_content1);
            TextView tv_order_price = (TextView) inflate.findViewById(R.id.tv_order_price);
            TextView tv_order_num = (TextView) inflate.findViewById(R.id.tv_order_num);
            ImageView iv_head = (ImageView) inflate.findViewById(R.id.iv_head);
            tv_record_content1.setText(partList.goodName);
            tv_order_price.setText("¥" + StringUtils.save2Money(partList.unitPrice));
            tv_order_num.setText("x" + partList.num);
            // The full image address is ApiConfig.IMAGE_URL with the part's mainPic appended.
            AsyncImageLoader.setAsynImages(iv_head, ApiConfig.IMAGE_URL + partList.mainPic);
            rl_addpart.addView(inflate);
            sum+=partList.num;
        }



        helper.setText(R.id.tv_record_total, "（共" + sum + "件商品）");
        //跳转详情
        rl_addpart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", item.orderId);
                mContext.startActivity(intent);
            }
        });
        partsList.clear();

        // Reads the row by position from mDatas, which is the same data as item as long as the
        // list is unchanged.
        partsList.addAll(mDatas.get(position).partsList);
        // Statuses are matched as exact strings, and orderStatus must not be null or equals
        // throws; "待付款" (awaiting payment) shows the pay button.
        if (item.orderStatus.equals("待付款")) {
            helper.setVisible(R.id.tv_orderpay, View.VISIBLE);
        } else {
            helper.setVisible(R.id.tv_orderpay, View.GONE);
        }
        // Only "待发货" (awaiting shipment) shows the remind-shipment button.
        if (item.orderStatus.equals("待发货")) {
            helper.setVisible(R.id.tv_orderremindsend, View.VISIBLE);
        } else {
            helper.setVisible(R.id.tv_orderremindsend, View.GONE);
        }
        // "待收货" (awaiting receipt) shows the confirm-receipt button; the delay button is set GONE
        // in both branches.
        if (item.orderStatus.equals("待收货")) {
            helper.setVisible(R.id.tv_orderdelayed, View.GONE);
            helper.setVisible(R.id.tv_ordersurereceive, View.VISIBLE);
        } else {
            helper.setVisible(R.id.tv_orderdelayed, View.GONE);
            helper.setVisible(R.id.tv_ordersurereceive, View.GONE);
        }
        // "已收货" (received) is displayed as "交易成功", and the evaluate button appears only while
        // isAppraise is not 1.
        if (item.orderStatus.equals("已收货")) {
            helper.setText(R.id.tv_order_status, "交易成功");
            if (item.isAppraise == 1) {
                helper.setVisible(R.id.tv_ordersureevaluate, View.GONE);
            } else {
                helper.setVisible(R.id.tv_ordersureevaluate, View.VISIBLE);
            }
        } else {
            helper.setVisible(R.id.tv_ordersureevaluate, View.GONE);
            helper.setVisible(R.id.tv_orderisevaluate, View.GONE);
        }
        // Runs after the block above and looks only at isAppraise, so with isAppraise equal to 1
        // the view-evaluation button is shown for any status, overriding the GONE set above.
        if (item.isAppraise == 1) {
            helper.setVisible(R.id.tv_orderisevaluate, View.VISIBLE);
        } else {
            helper.setVisible(R.id.tv_orderisevaluate, View.GONE);
        }
        if (item.orderStatus.equals("交易成功")) {
        }



        helper.setOnClickListener(R.id.tv_orderpay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen gets both the order number and the total amount, so it does
                // not have to look the order up again.
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                intent.putExtra("orderNo", item.orderNo);
                intent.putExtra("ordermoney", item.totalAmount);
                mContext.startActivity(intent);
            }
        });

        helper.setOnClickListener(R.id.tv_orderremindsend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success a fixed message is shown; on failure the message returned by the
                // server is shown.
                HomeApi.getInstance().orderremind(mContext, item.orderId, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(mContext, "已提醒卖家尽快发货");
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(mContext, msg);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
            }
        });
        helper.setOnClickListener(R.id.tv_orderdelayed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful delay request the detail screen opens so the user sees the
                // updated order.
                HomeApi.getInstance().orderdelay(mContext, item.orderId, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(mContext, "申请延迟收货成功");
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", item.orderId);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(mContext, msg);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
            }
        });
        helper.setOnClickListener(R.id.tv_ordersurereceive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receipt request is sent only from handle(), when the user confirms in the
                // dialog; cancelHandle does nothing.
                final MyDialog dialog = new MyDialog();
                dialog.showDialog(mContext, "请您收到货后再点击确认，否则可能钱货两空！确定收到货了吗");
                dialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        HomeApi.getInstance().ordersurereceive(mContext, item.orderId, new BaseApi.RequestCallBack() {
                            @Override
                            public void onSuccess(int code, String msg, Object object) {
                                ToastUtil.toastShow(mContext, "您已确认收货");
                                // After a confirmed receipt the user is taken to the order detail
                                // screen.
                                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                                intent.putExtra("orderId", item.orderId);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onFailure(int code, String msg, Object object) {
                                ToastUtil.toastShow(mContext, msg);
                            }

                            @Override
                            public void onNetworkError() {

                            }
                        });
                    }

                    @Override
                    public void cancelHandle() {

                    }
                });
            }
        });
        helper.setOnClickListener(R.id.tv_ordersureevaluate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CommentActivity with this order id.
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("orderId", item.orderId);
                mContext.startActivity(intent);
            }
        });
        helper.setOnClickListener(R.id.tv_orderisevaluate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CommentActivity1 with this order id; this button is shown only when
                // isAppraise is 1.
                Intent intent = new Intent(mContext, CommentActivity1.class);
                intent.putExtra("orderId", item.orderId);
                mContext.startActivity(intent);
            }
        });
        // This button's visibility is never set in convert, so it keeps whatever the row layout or
        // an earlier binding left.
        helper.setOnClickListener(R.id.tv_orderdel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变订单状态调用关闭订单
                HomeApi.getInstance().orderclose(mContext, item.orderId, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {

                        // Reloading from the activity rather than removing the item here keeps the
                        // list in step with the server's state.
                        ordercontext.getData();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(mContext, msg);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
            }
        });
    }


}
