/*
 * Lays out a cinema's screening schedule with three day tabs (today, tomorrow, the day after) over
 * a grid of showtimes. The child views are inflated once in the constructor but attached only by
 * updateContent, which groups the plans by day, rebuilds the children to suit the platform and
 * selects the first day that has plans. onCheckedChanged swaps the grid's data for the chosen day
 * and recolors the tabs. A grid click opens seat selection only for plans whose cinema platform
 * allows ticket purchase.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivezo.adapter.AdapterGridPlan;
import com.brivezo.android.saletv.R;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.helper.PlanHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EmptyUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * 影院排期列表布局
 *
 */
public class PlanLayout extends LinearLayout implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener{

	private RadioButton btnToday, btnTomorrow, btnAfterTomorrow;
	private View refPlan;
	private RadioGroup days;
	private TextView tvMovieName;
	private GridView gridView;
	private AdapterGridPlan adapterPlan;
	
	/**
	 * Keys 0, 1 and 2 are the day offsets read by updateContent and onCheckedChanged; the whole
	 * map is replaced on each update.
	 */
	private SparseArray<List<MoviePlan>> mPlans = new SparseArray<List<MoviePlan>>();
	
	private Context mContext;
	
	public PlanLayout(Context context) {
		super(context);
		inflateViews();

		// Set after inflateViews, which uses only getContext(), so the ordering is harmless;
		// updateContent relies on this field for the id lookup.
		this.mContext = context;
	}
	
	public PlanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews();

		this.mContext = context;
	}

	private void initView(){
		// The days layout must contain btn_0 to btn_2; each label is the day word followed by the
		// month and day.
		btnToday = (RadioButton)days.findViewById(R.id.btn_0);
		btnTomorrow = (RadioButton)days.findViewById(R.id.btn_1);
		btnAfterTomorrow = (RadioButton)days.findViewById(R.id.btn_2);
		
		btnToday.setText("今天 "+TimeUtil.formatToday("MM月dd日"));
		btnTomorrow.setText("明天 "+TimeUtil.formatTomorrow("MM月dd日"));
		btnAfterTomorrow.setText("后天 "+TimeUtil.formatDayAfterTomorrow("MM月dd日"));
	}
	
	/**
	 * Nothing inflated here is attached to this layout yet; updateContent decides which views are
	 * added.
	 */
	private void inflateViews(){
		days = (RadioGroup) ViewUtil.inflate(getContext(), R.layout.layout_plan_days);
		refPlan = ViewUtil.inflate(getContext(), R.layout.layout_plan_refplan);
		days.setOnCheckedChangeListener(this);

		gridView = (GridView) ViewUtil.inflate(getContext(), R.layout.layout_plan_grid);
		gridView.setOnItemClickListener(this);
		
		tvMovieName = (TextView)ViewUtil.inflate(getContext(), R.layout.layout_plan_moviename);
		ViewUtil.setTextWeightBold(tvMovieName);
		
		initView();
	}
	
	public void setEmptyView(View empty){
		gridView.setEmptyView(empty);
	}
	
	/**
	 * 重置empty view, 使其支持刷新
	 */
	public void resetEmpty(){
		EmptyUtil.resetEmpty(gridView);
	}
	
	/**
	 * 按天重新分组并刷新排期列表内容
	 * 
	 * @param plans
	 * @param platform
	 */
	public void updateContent(List<MoviePlan> plans, int platform){
		
		// 内容重新分组
		mPlans = PlanHelper.groupPlan(plans);
		
		// A fresh adapter per update carries the platform it was built for.
		adapterPlan = new AdapterGridPlan(getContext(), platform);
		
		gridView.setAdapter(adapterPlan);

		// 重新设置View
		removeAllViews();
        requestLayout();
		
		if(PlatformHelper.BUYABLE_TICKET != platform){
			addView(refPlan);
		}
		addView(days, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
		// Transparent and unfocusable is the default; only the ticket-buying case overrides both.
		gridView.setSelector(R.color.transparent);
		gridView.setFocusable(false);
		switch(platform){
			case PlatformHelper.BUYABLE_TICKET:
				gridView.setSelector(R.drawable.bg_plan_ticket_selected);
				// The movie name is taken from the first plan, assuming all plans belong to one
				// movie.
				if(CollectionUtil.size(plans) > 0)
					tvMovieName.setText(plans.get(0).getMovie().getMovieName());
				else
					tvMovieName.setText("");
				
				gridView.setFocusable(true);
				addView(tvMovieName);
				break;
			default:
				break;
		}
		
		// 选中第一个有排期的日期
		for(int i = 0; i < 3; i ++){
			List<MoviePlan> dayPlans = mPlans.get(i);
			
			if(!CollectionUtil.isEmpty(dayPlans)){
				// Resolves the id by its resource name, so "btn_1" maps to the same id as
				// R.id.btn_1.
				int buttonId = AbsInjectView.findIdByName("btn_" + i, mContext);
											
				adapterPlan.setData(dayPlans);
				
				// The radio button is checked, and the listener is called directly as well, since
				// checking a button already checked calls nothing. This loads data and colors the
				// buttons.
				days.check(buttonId);
				onCheckedChanged(days, buttonId);
				break;
			}
		}
		
		if(adapterPlan.isEmpty()){
			EmptyUtil.setMsg(gridView, "亲，目前还没拿到影片排期\n换个影片试试吧~");
		}
		
		addView(gridView);

		// Focus goes to the day tabs so remote or key navigation starts there.
		days.requestFocusFromTouch();
		days.requestFocus();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MoviePlan plan = adapterPlan.getItem(position);
		// Plans on platforms that cannot sell tickets ignore the click.
		if(PlatformHelper.getPlatformBuyable(plan.getCinema().getPlatform()) == PlatformHelper.BUYABLE_TICKET)
			ActivityCtrl.gotoChooseSeat(getContext(), plan);
	}

	/**
	 * radio button days listener!
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the three day buttons leave the grid's data unchanged but still recolor
		// the tabs.
		switch(checkedId){
		case R.id.btn_0:
			adapterPlan.setData(mPlans.get(0));
			break;
		case R.id.btn_1:
			adapterPlan.setData(mPlans.get(1));
			break;
		case R.id.btn_2:
			adapterPlan.setData(mPlans.get(2));
			break;
		}
		
		for(int i = 0; i < group.getChildCount(); i ++){
			// Every child of the group is cast to Button, so the days layout must hold only
			// buttons.
			Button button = (Button)group.getChildAt(i);
							
			if(button.getId() == checkedId)
				button.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_blue_light));
			else
				button.setTextColor(ResourceUtil.getColor(getContext(), R.color.selector_tcolor_selector_city));
		}
		
		// Covers a day that is checked by hand but has no plans.
		if(adapterPlan.isEmpty()){
			EmptyUtil.setMsg(gridView, "亲，目前还没拿到影片排期\n换个影片试试吧~");
		}
	}
}
