/*
 * Hosts one fragment per Tab in the lay_content frame. The fragment is chosen by the left radio
 * group or by a Tab passed in EXTRA_TAB at creation. initFragmentContent records mTab, checks the
 * matching radio, swaps in a new fragment and sets up the search bar. The bar is shown with a hint
 * and an empty text for showing, coming and cinema, and hidden for the rest. Header searches go to
 * whichever fragment currently sits in lay_content, and a logout is forwarded to the order
 * fragment when it is current.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.brivezo.android.saletv.R;
import com.brivezo.ui.HomeActivity.Tab;
import com.brivezo.ui.fragment.FragmentTabCinema;
import com.brivezo.ui.fragment.FragmentTabDiscount;
import com.brivezo.ui.fragment.FragmentTabInformation;
import com.brivezo.ui.fragment.FragmentTabMovieComing;
import com.brivezo.ui.fragment.FragmentTabMovieShowing;
import com.brivezo.ui.fragment.FragmentTabOrder;

public class HomeTabActivity extends ActivityBaseCommonHeader implements RadioGroup.OnCheckedChangeListener{

	public static final String EXTRA_TAB = "extra_tab";
	
	private FrameLayout layContent;
	private RadioGroup rgTabs;

	/**
	 * Starts null, so whichever tab is requested first always differs and gets built.
	 */
	private Tab mTab;
	private Fragment mFragment;
	
	@Override
	protected int initContentView() {
		return R.layout.activity_home_tab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		showSearchBar();
		
		Intent intent = getIntent();
		// Read before the extra is removed, so the same intent cannot hand this tab over a second
		// time.
		Tab tab = (Tab) intent.getSerializableExtra(EXTRA_TAB);
		if(intent.hasExtra(EXTRA_TAB)){
			intent.removeExtra(EXTRA_TAB);
		}
		// With no tab extra the frame stays empty until a radio button is checked.
		if (tab != null && tab != mTab) {
			initFragmentContent(tab);
		}
	}

	@Override
	protected void performSearch(String text) {
		// Only these three fragments support search, matching the tabs that call showSearchBar.
		// Search text is ignored on the other tabs.
		// The showing and coming fragments swap each other in place, so ask for the one now shown.
		mFragment = mManager.findFragmentById(com.brivezo.framework.R.id.lay_content);
		// Reassigning mFragment here also keeps performLogout's check pointed at the fragment that
		// is really shown.
		if(mFragment!=null && mFragment instanceof FragmentTabMovieShowing){
			((FragmentTabMovieShowing)mFragment).searchMovie(text);
		}else if(mFragment!=null && mFragment instanceof FragmentTabMovieComing){
			((FragmentTabMovieComing)mFragment).searchMovie(text);
		}else if(mFragment!=null && mFragment instanceof FragmentTabCinema){
			((FragmentTabCinema)mFragment).searchCinema(text);
		}
	}

	private void initView(){
		layContent = (FrameLayout) findViewById(com.brivezo.framework.R.id.lay_content);
		
		rgTabs = (RadioGroup) findViewById(R.id.lay_left_tabs);
		rgTabs.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both the showing and coming tabs share the movie radio, which always maps back to
		// showing here.
		Tab tab = null;
		switch(checkedId) {
		case R.id.rbtn_left_tab_movie:
			tab = Tab.showing;
			break;
		case R.id.rbtn_left_tab_cinema:
			tab = Tab.cinema;
			break;
		case R.id.rbtn_left_tab_discount:
			tab = Tab.discount;
			break;
		case R.id.rbtn_left_tab_information:
			tab = Tab.information;
			break;
		case R.id.rbtn_left_tab_order:
			tab = Tab.order;
			break;
		}
		// Re-checking the radio of the current tab does not rebuild its fragment.
		if (mTab != tab) {
			initFragmentContent(tab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initFragmentContent(Tab tab){
		// mTab is set before rgTabs.check, because check fires onCheckedChanged again. For tabs
		// with their own radio, that callback then finds mTab equal and does not start a second
		// switch.
		mTab = tab;
		switch(tab){
		case showing:
			rgTabs.check(R.id.rbtn_left_tab_movie);
			mFragment = new FragmentTabMovieShowing();
			layContent.removeAllViews();
			replaceFragment(com.brivezo.framework.R.id.lay_content, mFragment);
			showSearchBar();
			edtSearch.setHint("输入影片名进行搜索");
			// Clears the previous tab's query, so a new fragment never starts with stale search
			// text.
			edtSearch.setText("");
			break;
		case coming:
			rgTabs.check(R.id.rbtn_left_tab_movie);
			mFragment = new FragmentTabMovieComing();
			layContent.removeAllViews();
			replaceFragment(com.brivezo.framework.R.id.lay_content, mFragment);
			showSearchBar();
			edtSearch.setHint("输入影片名进行搜索");
			edtSearch.setText("");
			break;
		case cinema:
			rgTabs.check(R.id.rbtn_left_tab_cinema);
			mFragment = new FragmentTabCinema();
			layContent.removeAllViews();
			replaceFragment(com.brivezo.framework.R.id.lay_content, mFragment);
			showSearchBar();
			edtSearch.setHint("输入影院名称进行搜索");
			edtSearch.setText("");
			break;
		case discount:
			rgTabs.check(R.id.rbtn_left_tab_discount);
			mFragment = new FragmentTabDiscount();
			layContent.removeAllViews();
			replaceFragment(com.brivezo.framework.R.id.lay_content, mFragment);
			hideSearchBar();
			break;
		case information:
			rgTabs.check(R.id.rbtn_left_tab_information);
			mFragment = new FragmentTabInformation();
			layContent.removeAllViews();
			replaceFragment(com.brivezo.framework.R.id.lay_content, mFragment);
			hideSearchBar();
			break;
		case order:
			rgTabs.check(R.id.rbtn_left_tab_order);
			mFragment = new FragmentTabOrder();
			layContent.removeAllViews();
			replaceFragment(com.brivezo.framework.R.id.lay_content, mFragment);
			hideSearchBar();
			break;
		}
	}

	@Override
	protected void performLogout() {
		super.performLogout();
		// Only the order fragment is told about a logout. Other tabs keep their content.
		if(mFragment instanceof FragmentTabOrder){
			((FragmentTabOrder) mFragment).logout();
		}
	}
}
