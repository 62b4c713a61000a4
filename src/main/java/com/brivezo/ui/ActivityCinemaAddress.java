/*
 * Shows one cinema's map, name and contact details. onCreate reads the Cinema from "extra_data"
 * and renders it at once with setupView, then asks for the cinema's detail by id. A non-null reply
 * replaces the cinema and is rendered again, while errors and login expiry keep the first render.
 * setupView waits for the map view's next draw to load the map image at its measured size, and
 * shows each info row only when its field is not empty. Back is the only control marked for
 * clicks, so onClick simply finishes the screen.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.Cinema;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.BaiduImageMap;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;

/**
 * 影院地址详情界面<br>
 * 显示影院地图，地址，联系方式
 */
public class ActivityCinemaAddress extends ActivityBaseCommonTextHeader
                                  implements View.OnClickListener {
    private Views views;
    private Cinema cinema; // 影院对象

    /**
     * 加载布局
     */
    protected int initContentView() {
        return R.layout.activity_cinema_adress;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new Views(this, this);
        // 初始化传递数据
        initExtraData();
        setupView();
        // The detail query uses the id from the intent's Cinema, so the screen first shows
        // whatever the intent carried, then the fuller server copy.
        Request.CinemaQuery.detail(cinema.getCinemaId(), new IOnRespondWrapperListener<Cinema>() {

            @Override
            public void onSuccess(Cinema data) {
                if(data != null){
                    cinema = data;
                    setupView();
                }
            }

            @Override
            public void onLoginExpired(Intent data) {
            }

            @Override
            public void onError(int status, String error) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置控件内容
     */
    private void setupView() {
        // Width and height are only known once the view is laid out, so the map load waits for the
        // pre-draw pass; each setupView call adds one listener.
        views.ivMap.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so each added listener loads the map
                        // image only once.
                        views.ivMap.getViewTreeObserver().removeOnPreDrawListener(this);
                        BaiduImageMap.loadImageMap(views.ivMap, views.ivMap.getWidth(),
                                views.ivMap.getHeight(), 16,
                                NumberUtil.convert2Double(cinema.getLongitudeGcj()),
                                NumberUtil.convert2Double(cinema.getLatitudeGcj()));
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
        
        views.tvCinema.setText(cinema.getCinemaName());
        views.tvCinemaName.setText(cinema.getCinemaName());
        String tel = cinema.getCinemaTel();
        String time = cinema.getOpenTime();
        String address = cinema.getCinemaAddress();
        String intro = cinema.getCinemaIntro();
        String driverPath = cinema.getDrivePath();

        // Each row shows a label plus the raw value, and an empty value hides the whole row, so
        // the user never sees a bare label.
        setInfo(views.tvPhone, "联系方式: " + tel, !TextUtil.isEmpty(tel));
        setInfo(views.tvTime, "营业时间: " + time, !TextUtil.isEmpty(time));
        setInfo(views.tvCinemaAdress, "影院地址: " + address, !TextUtil.isEmpty(address));
        setInfo(views.tvCinemaIntro, "影院介绍: " + intro, !TextUtil.isEmpty(intro));
        setInfo(views.tvCinemaRoute, "乘车路线: " + driverPath, !TextUtil.isEmpty(driverPath));
    }
    
    /**
     * 设置显示和隐藏信息项
     * @param child 信息项控件
     * @param childText 显示的文字
     * @param childExist 是否显示
     */
    private void setInfo(TextView child, String childText, boolean childExist) {
        // GONE, unlike INVISIBLE, also gives up the row's space, so the rows below move up.
        if (!childExist) {
            child.setVisibility(View.GONE);
        } else {
            child.setVisibility(View.VISIBLE);
            child.setText(childText);
        }
    }

    /**
     * 初始化传递数据
     */
    private void initExtraData() {
        cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
       // Back is the only view marked @Listener(true) in Views, so any click here finishes the
       // screen.
       UIController.finishActivity(this);
    }

    /**
     * 所有控件类持有者<br>
     * 继承AbsInjectView<br>
     * 由UI组件取缔了findViewById根据控件ID<br>
     * 转为使用注解类型的@InjectView(value=id)直接注入实体控件<br>
     */
    class Views extends AbsInjectView 
    {
        @InjectView(value = R.id.iv_map)
        private ImageView ivMap;// 影院地图
        @InjectView(value = R.id.tv_cinema_adress) 
        private TextView tvCinemaAdress; // 影院地址(详细地址)标签
        @InjectView(value = R.id.btn_back)
        @Listener(true)
        private Button btnBack;
        @InjectView(value = R.id.tv_cinema)
        private TextView tvCinema; // 标题栏-影院名
        @InjectView(value = R.id.tv_cinema_name)
        private TextView tvCinemaName;
        @InjectView(value = R.id.tv_cinema_info)
        private TextView tvCinemaIntro;
        @InjectView(value = R.id.tv_cinema_route)
        private TextView tvCinemaRoute;
        @InjectView(value = R.id.tv_time)
        private TextView tvTime;
        @InjectView(value = R.id.tv_phone)
        private TextView tvPhone;
        /**
         * 构造函数
         * @param activity 所在界面
         * @param listener 点击监听
         */
        public Views(Activity activity, View.OnClickListener listener) {
            super(activity, listener);
        }
    }
}
