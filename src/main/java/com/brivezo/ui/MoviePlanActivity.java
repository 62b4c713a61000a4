/*
 * Lists a cinema's showtimes for one movie; the movie and cinema both come from intent extras. The
 * activity is itself the listener for the plan request, and both its results go to the PlanLayout
 * together with the platform's buyable flag. On coupon platforms a second request looks for
 * coupons and shows the first one with its price and buy button. The Views inner class holds the
 * injected views that every callback writes to.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.Coupon;
import com.brivezo.model.Movie;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.PlanLayout;

import java.util.List;

public class MoviePlanActivity extends ActivityBaseCommonTextHeader
        implements IOnRespondWrapperListener<List<MoviePlan>>, View.OnClickListener {

    private Views views;

    private Cinema mCinema;
    private Movie mMovie;

    @Override
    protected int initContentView() {
        return R.layout.activity_movie_plan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any request, because the callbacks write into these views.
        views = new Views(this, this);
        views.planLayout.setEmptyView(views.tvEmpty);

        Intent intent = getIntent();
        mMovie = (Movie) intent.getSerializableExtra("extra_movie");
        mCinema = (Cinema) intent.getSerializableExtra("extra_cinema");

        // Both requests are sent from onCreate, so each runs once per activity instance and not on
        // every resume.
        Request.PlanQuery.plans(mMovie.getMovieId(), mCinema.getCinemaId(), "", this);

        /**
         * 如果影院是优惠劵，则需要查询
         */
        if(PlatformHelper.isCoupon(mCinema.getPlatform())){
        	queryCoupon();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        views.tvCinameName.setText(mCinema.getCinemaName());

        // Runs on every resume.
        views.planLayout.resetEmpty();
    }

    @Override
    public void onSuccess(List<MoviePlan> data) {
        // The platform decides whether the listed plans are shown as buyable.
        views.planLayout.updateContent(data, PlatformHelper.getPlatformBuyable(mCinema.getPlatform()));
    }

    @Override
    public void onError(int status, String error) {
        // A failed request is passed on as null data, with the same buyable flag as on success.
        views.planLayout.updateContent(null, PlatformHelper.getPlatformBuyable(mCinema.getPlatform()));
    }

    @Override
    public void onLoginExpired(Intent unLoginIntent) {

    }

    /**
     * 查询优惠劵
     */
	private void queryCoupon() {
		Request.CouponQuery.inCinema(mCinema.getCinemaId(), new IOnRespondWrapperListener<List<Coupon>>() {
			@Override
			public void onSuccess(List<Coupon> data) {
				// Only the first coupon is used; with none, or on error, the coupon area stays
				// hidden.
				if(CollectionUtil.size(data) > 0){
					views.layCoupon.setVisibility(View.VISIBLE);
					
					Coupon coupon = data.get(0);
					views.btnBuycoupon.setOnClickListener(MoviePlanActivity.this);
					// The tag carries the coupon to onClick, which reads it back for the purchase
					// screen.
					views.btnBuycoupon.setTag(coupon);
					
					// The price is wrapped as a Double to fill the money_unit_symbol format
					// string.
					views.tvPrice.setText(formatString(R.string.money_unit_symbol, Double.valueOf(coupon.getPrice())));
					ViewUtil.setTextWeightBold(views.tvPrice);
				}else{
					views.layCoupon.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onError(int status, String error) {
				views.layCoupon.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoginExpired(Intent callbackIntent) {
			}
		});
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                UIController.finishActivity(this);
                break;

            case R.id.btn_cinema_address:
                ActivityCtrl.gotoCinemaAddress(mContext, mCinema);
                break;
            case R.id.btn_buycoupon:
            	// Reads the coupon stored on the button by queryCoupon.
            	Coupon coupon = (Coupon) v.getTag();
            	ActivityCtrl.gotoBuyCoupon(mContext, coupon, mCinema);
            	break;
        }
    }

    class Views extends AbsInjectView {

        @InjectView(R.id.btn_back)
        @Listener(true)
        private Button btnBack;

        @InjectView(R.id.tv_cinema_name)
        private TextView tvCinameName;

        @InjectView(R.id.btn_cinema_address)
        @Listener(true)
        private Button btnCinemaAddress;
        
        @InjectView(R.id.lay_coupon)
        private View layCoupon;
        
        @InjectView(R.id.tv_price)
        private TextView tvPrice;
        
        @InjectView(R.id.btn_buycoupon)
        @Listener(true)
        private Button btnBuycoupon;

        @InjectView(R.id.empty)
        private TextView tvEmpty;

        /**
         * The field is bound to the id "palns" as written.
         */
        @InjectView(R.id.palns)
        private PlanLayout planLayout;

        public Views(Activity activity, View.OnClickListener listener) {
            super(activity, listener);
        }

    }

}
