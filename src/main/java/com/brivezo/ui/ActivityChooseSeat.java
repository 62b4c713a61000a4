/*
 * Shows the seat map for one screening, lets the user pick seats, and sends the picked seats as a
 * ticket order. onCreate binds the views and the four selected-seat labels and reads the MoviePlan
 * from the intent. onResume clears the seat layout, requests the seat states again through
 * sendQuerySeat and fills the header and the order summary from the plan. The seat layout reports
 * selection changes back through updateSelectedSeat. Buy, when logged in, runs createOrder, which
 * turns the selection into two comma-separated strings. An "unpaid" reply offers to delete the
 * pending order, and once sendOrderDelete succeeds it calls createOrder again.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.model.Movie;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.data.Seat;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.HttpResult;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Request;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.SeatLayout;
import com.brivezo.widget.dialog.MovieDialog;

import java.util.List;

/**
 * 选座位界面 页面逻辑
 */
public class ActivityChooseSeat extends ActivityBaseCommonTextHeader implements
        View.OnClickListener, SeatLayout.IOnChooseSeatListener {
    /**
     * Read once in onCreate from the "extra_data" extra, then used by fillMovieInfo, sendQuerySeat
     * and createOrder for names, times, price and the planId.
     */
    private MoviePlan moviePlan; // 场次数据
    private Views views;
    /**
     * Number of label slots for picked seats; updateSelectedSeat shows at most this many, so a
     * fifth picked seat gets no label.
     */
    private static final int SELECT_SEAT_COUNT = 4; // 选座数量
    private TextView[] tvSeats = new TextView[SELECT_SEAT_COUNT];

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new Views(this, this);
        views.seatView.setIOnChooseSeatListener(this);

        int id = 0;
        for (int i = 0; i < SELECT_SEAT_COUNT; i++) {
            // Ids are looked up by resource name, so the layout must define tv_selected_seat0
            // through tv_selected_seat3; each label starts hidden until a seat is picked.
            id = AbsInjectView.findIdByName("tv_selected_seat" + i, mContext);
            tvSeats[i] = (TextView) findViewById(id);
            tvSeats[i].setVisibility(View.INVISIBLE);
        }

        // 场次数据
        moviePlan = (MoviePlan)getIntent().getSerializableExtra(
                "extra_data");

    }

    @Override
    protected int initContentView() {
        return R.layout.activity_choose_seat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps the previous visit's seats from showing while the new query runs;
        // the labels are then synced with whatever the layout still reports as selected.
        views.seatView.clearData();
        updateSelectedSeat(views.seatView.getSelectedSeat());
        // The empty view shows a loading message until the seat callback hides it or replaces the
        // text with the no-seat tip or the error.
        views.tvEmpty.setVisibility(View.VISIBLE);
        views.tvEmpty.setText(com.brivezo.framework.R.string.msg_loading_default);
        sendQuerySeat();
        // 填写电影信息
        fillMovieInfo();
    }

    /**
     * 填列表头电影信息
     */
    private void fillMovieInfo() {
        Movie movie = moviePlan.getMovie();
        Cinema cinema = moviePlan.getCinema();
        // 标题信息栏电影名
        views.tvTitleInfo.setText(movie.getMovieName());
        // 底部影院名&放映时间
        views.tvCinemaName.setText(cinema.getCinemaName());
        // The same feature time is formatted as HH:mm for the bottom bar and the order summary,
        // and as yyyy-MM-dd for the date line.
        views.tvPlanTime.setText(TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "HH:mm"));
        views.tvHallName.setText(moviePlan.getHallName());
        // 电影名
        views.tvMovieName.setText(movie.getMovieName());
        // 加放映时间
        views.tvPlanDate.setText(String.format("日期: %s", TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "yyyy-MM-dd")));
        views.tvOrderCinemaName.setText(String.format("影院: %s", cinema.getCinemaName()));
        views.tvOrderHallName.setText(String.format("影厅: %s", moviePlan.getHallName()));
        views.tvOrderPlanTime.setText(String.format("场次: %s", TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "HH:mm")));
        views.tvScreenType.setText(String.format("版本: %s", moviePlan.getScreenType()));
        views.tvOrderUnitPrice.setText(String.format("单价: %s元", moviePlan.getPrice()));
    }

    /**
     * 查询座位状态
     */
    private void sendQuerySeat() {
        String planId = moviePlan.getPlanId();

        // Callback for the seat query; on success it draws the map, and on failure the map stays
        // hidden behind the empty view.
        IOnRespondWrapperListener<List<Seat>> listener = new IOnRespondWrapperListener<List<Seat>>() {

            @Override
            public void onSuccess(List<Seat> data) {
                int size = CollectionUtil.size(data);
                // 没有座位数据
                if (size == 0) {
                    // An empty result leaves the empty view up with the no-seat tip instead of
                    // drawing a blank map.
                    views.tvEmpty.setText(R.string.tip_no_seats);
                    return;
                }
                // 计算行列最大值
                int maxCol = 0;
                int maxRow = 0;

                for (int i = 0; i < size; i++) {
                    Seat seat = data.get(i);
                    if (seat.getGraphCol() > maxCol) {
                        maxCol = seat.getGraphCol();
                    }

                    if (seat.getGraphRow() > maxRow) {
                        maxRow = seat.getGraphRow();
                    }
                }
                // 显示座位图
                views.seatView.setData(data);
                views.seatView.invalidate();
                views.seatView.requestFocus();
                views.tvEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onError(int status, String error) {
                // The server's error text replaces the loading message, and the empty view stays
                // visible.
                views.tvEmpty.setText(error);
            }

            @Override
            public void onLoginExpired(Intent data) {
            }
        };

        // Sent again on every onResume; the reply arrives in the listener above.
        Request.SeatQuery.seats(planId, listener);
    }

    /**
     * 清除已选座位
     */
    private void clearSelectedSeat() {
        // Drops the current selection in the layout; it is called when the order reply cannot be
        // parsed.
        if (views.seatView != null) {
            views.seatView.clearSelectedSeats();
        }
    }

    /**
     * 获得生成订单需要的座位信息
     *
     * @return 生成订单需要的座位信息
     */
    private String getOrderSeatInfo() {
        // Each picked seat becomes pieceNo_row_col, and the seats are joined by commas; for
        // example, piece 1, row 5, columns 7 and 8 give "1_5_7,1_5_8", and an empty selection
        // gives "".
        StringBuilder strSeatInfo = new StringBuilder();
        List<Seat> list = views.seatView.getSelectedSeat();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Seat seat = list.get(i);
            strSeatInfo.append(seat.getSeatPieceNo()).append("_")
                    .append(seat.getSeatRow()).append("_")
                    .append(seat.getSeatCol());
            if (i != size - 1) {
                strSeatInfo.append(",");
            }
        }

        return strSeatInfo.toString();
    }

    /**
     * 获得生成订单需要的seatNo
     *
     * @return 生成订单需要的seatNo
     */
    private String getSeatNo() {
        // Joins the seat numbers in the same order as getOrderSeatInfo, so entries at the same
        // position describe the same seat; for example, seats 101 and 102 give "101,102".
        StringBuilder strSeatNo = new StringBuilder();
        List<Seat> list = views.seatView.getSelectedSeat();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Seat seat = list.get(i);
            strSeatNo.append(seat.getSeatNo());
            if (i != size - 1) {
                strSeatNo.append(",");
            }
        }

        return strSeatNo.toString();
    }

    /**
     * 检查是否选中了座位
     */
    private boolean checkSelectedSeatAvailable() {
        boolean result = false;
        // With no seat data loaded, the check fails without a toast; with data but nothing picked,
        // it fails with a toast.
        if (views.seatView.getData() == null || views.seatView.getData().size() == 0) {
            return false;
        }

        if (views.seatView.getSelectSeatCount() == 0) {
            toastShort(R.string.msg_illegal_choose_none_seat);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // 检查是否选中座位
        if (checkSelectedSeatAvailable() && VerifyUtil
                .isPhoneLegal(mContext, views.edtPhone)) {
            // 用户信息合法，则封装数据
            Progress.showProgress(mContext);
            // The phone has already passed VerifyUtil.isPhoneLegal, and surrounding spaces are
            // trimmed before it is sent.
            String mobile = views.edtPhone.getText().toString().trim();
            // seatNo and seatInfo both walk getSelectedSeat, so the two strings list the seats in
            // the same order.
            String seatNo = getSeatNo();
            // 获得选中的座位信息
            String seatInfo = getOrderSeatInfo();
            // 发送订单创建请求
            Request.OrderQuery.addTicketOrder(mobile, seatNo,
                    seatInfo, moviePlan.getPlanId(),
                    "",
                    "",
                    "",
                    false, new IOnRespondListener() {

                        @Override
                        public void updateResult(int what, HttpResult result) {
                            // The progress dialog is dismissed first, so every reply path below
                            // clears it.
                            Progress.dismissProgress();

                            JSONObject object = null;

                            try {
                                // A parse failure leaves object null and clears the selection, so
                                // the code below shows the network-error toast.
                                object = JSONObject.parseObject(result.getData());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                clearSelectedSeat();
                            }

                            // Keys are tested in order: "order" means the order was created,
                            // "unpaid" means an earlier order blocks this one; anything else is
                            // checked for login expiry before the generic error toast.
                            if (object == null) {
                                toastShort(R.string.status_network_error);
                            } else if (object.containsKey("order")) {//创建订单 成功
                                toastShort(R.string.status_lock_seat_success);
                                // 取得创建的订单信息
                                TicketOrder order = object.getObject("order", TicketOrder.class);
                                // Raises the app-wide sRefreshOrderList flag after a new order
                                // exists, then opens payment for it as a ticket order.
                                MovieApp.sRefreshOrderList = true;
                                // 跳转到订单支付界面
                                ActivityCtrl.gotoPayOrder(mContext, order, OrderType.Ticket);
                            } else if (object.containsKey("unpaid")) {//有未支付订单
                                TicketOrder order = object.getObject("unpaid", TicketOrder.class);
                                // Instead of paying, the user is asked whether to drop the pending
                                // order and order again.
                                showUnpaidOrderDialog(order);
                            } else {
                                if (RequestWrapper.isLoginExpired(result)) {
                                    UIController.gotoActivityLogin(mContext);
                                } else {
                                    RequestWrapper.toastResultError(result);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 显示未支付订单对话框 <br>
     * <p>
     * 详情：取消未支付，重新下单
     * </p>
     */
    private void showUnpaidOrderDialog(final TicketOrder order) {
        // Confirm shows progress and deletes the pending order; cancel has no listener, so the
        // pending order and the current selection stay as they are.
        final DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Progress.showProgress(mContext);
                sendOrderDelete(order);
            }
        };
        MovieDialog.showDialog(mContext, R.string.order_detail_unpaid, com.brivezo.framework.R.string.confirm, clickedOk,
                com.brivezo.framework.R.string.cancel, null);
    }

    /**
     * 请求订单删除
     */
    private void sendOrderDelete(final TicketOrder order)
    {
        // On success, createOrder runs again with the current selection and phone, so the seats
        // are checked again before the second request.
        Request.OrderQuery.delete(order.getOrderId(),
                new IOnRespondWrapperListener<Void>() {
                    @Override
                    public void onLoginExpired(Intent data) {
                        // An expired login during the delete sends the user to the login screen.
                        UIController.gotoActivityLogin(mContext);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // 再生成订单
                        createOrder();
                    }

                    @Override
                    public void onError(int status, String error) {
                        // Progress is cleared here because the failed delete starts no new order.
                        Progress.dismissProgress();
                        toastShort(error);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only btn_back and btn_buy reach this handler; the other ids fall through to default.
        switch (v.getId()) {
            case R.id.btn_back:
                UIController.finishActivity(this);
                break;
            case R.id.btn_buy:
                // Buying needs a login, so a logged-out user is sent to LoginActivity and no order
                // is created.
                if (!MovieApp.isLogin()) {
                    ActivityCtrl.gotoActivitySimple(mContext,
                            LoginActivity.class);
                } else
                    createOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateSelectedSeat(List<Seat> selectedSeat) {
        // One label is shown per picked seat, up to four, and the rest are hidden; for example,
        // two seats make labels 0 and 1 visible with getSeatInfo text and labels 2 and 3
        // INVISIBLE, so they still keep their place in the layout.
        final int size = CollectionUtil.size(selectedSeat);
        for (int i = 0; i < SELECT_SEAT_COUNT; i++) {
            if (i < size) {
                tvSeats[i].setVisibility(View.VISIBLE);
                tvSeats[i].setText(selectedSeat.get(i).getSeatInfo());
            } else {
                tvSeats[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    class Views extends AbsInjectView {
        @Listener(true)
        @InjectView(value = R.id.btn_back)
        private Button btnBack;
        @Listener(true)
        @InjectView(value = R.id.btn_buy)
        private Button btnBuy;
        @InjectView(value = R.id.edt_phone)
        private EditText edtPhone;
        // 座位布局
        @InjectView(value = R.id.lay_seat_view)
        private SeatLayout seatView;

        @InjectView(value = R.id.tv_hall_name)
        private TextView tvHallName;
        @InjectView(value = R.id.tv_plan_time)
        private TextView tvPlanTime;
        // 影院名称
        @InjectView(value = R.id.tv_cinema_name)
        private TextView tvCinemaName;
        // 标题栏电影名
        @InjectView(value = R.id.tv_title_info)
        private TextView tvTitleInfo;
        @InjectView(value = R.id.tv_order_movie_name)
        private TextView tvMovieName;
        @InjectView(value = R.id.tv_order_plan_date)
        private TextView tvPlanDate;
        @InjectView(value = R.id.tv_order_cinema_name)
        private TextView tvOrderCinemaName;
        @InjectView(value = R.id.tv_order_hall_name)
        private TextView tvOrderHallName;
        @InjectView(value = R.id.tv_order_plan_time)
        private TextView tvOrderPlanTime;
        @InjectView(value = R.id.tv_order_screen_type)
        private TextView tvScreenType;
        @InjectView(value = R.id.tv_order_unit_price)
        private TextView tvOrderUnitPrice;
        // 列表为空
        @InjectView(value = R.id.empty)
        private TextView tvEmpty;

        public Views(Activity activity, View.OnClickListener click) {
            super(activity, click);
        }
    }

}
