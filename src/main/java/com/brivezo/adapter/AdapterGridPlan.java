/*
 * Binds MoviePlan items to grid cells in one of three layouts. getItemViewType picks the layout
 * for each position. When the constructor's platform equals PlatformHelper.BUYABLE_TICKET, a plan
 * whose feature time is still after now gets the ticket layout, and any other plan gets the
 * TICKET_EXPRIE layout. Every other platform uses the none layout. initView inflates the chosen
 * layout and stores a holder under the adapter_view_holder tag, and getView reads that holder back
 * to fill in the time and screen type, plus the price for both ticket layouts.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

public class AdapterGridPlan extends AbsAdapterViewType<MoviePlan> {
	private static final int TYPE_PLAN_TICKET = 1;
	private static final int TYPE_PLAN_NONE = 0;
	private static final int TYPE_PLAN_TICKET_EXPRIE = 2;
	
	/**
	 * Fixed at construction, this value decides whether prices appear at all, since every position
	 * maps to TYPE_PLAN_NONE unless it matches PlatformHelper.BUYABLE_TICKET.
	 */
	private int platform = 0;

	public AdapterGridPlan(Context context,int platform) {
		super(context);
		this.platform = platform;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The list reuses views only within a type, so a recycled view came from initView for the
		// same type and its tag holds the matching holder class.
		if(convertView == null){
			convertView = initView(type);
		}
		MoviePlan moviePlan = getItem(position);
		String planTime = TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "HH:mm");
		String screenType = moviePlan.getScreenType();
		String price = formatString(R.string.money_unit_symbol, moviePlan.getPrice());
		
		if(type == TYPE_PLAN_NONE){
			ViewsNone viewsNone = (ViewsNone) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
			viewsNone.tvPlanTime.setText(planTime);
			viewsNone.tvScreenType.setText(screenType);
		}else{
			ViewsTicket viewsTicket = (ViewsTicket) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
			viewsTicket.tvPlanTime.setText(planTime);
			viewsTicket.tvScreenType.setText(screenType);
			viewsTicket.tvPrice.setText(price);
		}

		return convertView;
	}

	@Override
	public View initView(int type) {
		View view = null;
		AbsInjectView views = null;
		switch (type) {
		case TYPE_PLAN_NONE:
			view = ViewUtil.inflate(mContext, R.layout.view_type_plan_none);
			views = new ViewsNone(view);
			break;
		case TYPE_PLAN_TICKET:
			view = ViewUtil.inflate(mContext, R.layout.view_type_plan_ticket);
			views = new ViewsTicket(view);
			break;
		case TYPE_PLAN_TICKET_EXPRIE:
			view = ViewUtil.inflate(mContext, R.layout.view_type_plan_ticket_exprie);
			views = new ViewsTicket(view);
			break;

		default:
			view = new View(mContext);
			break;
		}
		view.setTag(com.brivezo.framework.R.id.adapter_view_holder, views);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three values 0, 1 and 2 that getItemViewType can return.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_PLAN_NONE;
		// 仅 platform 为 2 时按场次是否已开始区分票价视图
		if(platform == PlatformHelper.BUYABLE_TICKET){
			MoviePlan moviePlan = getItem(position);
			// The time is checked at bind time, so a plan that starts while the grid is shown
			// switches to the TICKET_EXPRIE layout on the next refresh.
			if(TimeUtil.isAfterNow(moviePlan.getFeatureTimeLong())){
				type = TYPE_PLAN_TICKET;
			}else{
				type = TYPE_PLAN_TICKET_EXPRIE;
			}
		}
		
		return type;
	}

	class ViewsNone extends AbsInjectView{
		@InjectView(R.id.tv_plan_time) public TextView tvPlanTime;
		@InjectView(R.id.tv_screen_type) public TextView tvScreenType;

		public ViewsNone(View view) {
			super(view);
		}
	}

	class ViewsTicket extends AbsInjectView{
		@InjectView(R.id.tv_plan_time) public TextView tvPlanTime;
		@InjectView(R.id.tv_screen_type) public TextView tvScreenType;
		@InjectView(R.id.tv_price) public TextView tvPrice;

		public ViewsTicket(View view) {
			super(view);
		}
	}

}
