/*
 * Lets the user pick a city from a grid. The city list is read from a JSON asset, grouped by the
 * upper-cased first pinyin letter in a sorted map, and flattened into grid cells. Each group
 * becomes a header row followed by its cities, padded to whole rows of seven. Hot cities form an
 * extra group placed first. Choosing a cell whose city has an id stores that city as the selected
 * area, sets the app's refresh flags and closes the screen.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.brivezo.adapter.AdapterCity;
import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.City;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 游客->选择城市
 * 
 */

public class ChooseCityActivity extends ActivityBaseCommonTextHeader {

	/**
	 * Asset file holding a JSON object whose cities field is the array parsed into City objects.
	 */
	public static final String CITY_LIST_FILE = "citylist.json";
	private static final String TAG_CITY_NO_PINYIN = "#";
	private static final String TAG_LIST_HOT_CITY = "热门城市";
	private GridView gv;
	private AdapterCity adapterCity;
	/**
	 * Cells per row; every group's header and city rows are padded to a multiple of it.
	 */
	private static final int COLUMN_COUNT = 7;
	private List<City> citys;
	private ItemClick itemClick = new ItemClick();
	private List<String> listTag;
	private Map<String, List<CityData>> cityMap;

	@Override
	protected int initContentView() {
		return R.layout.activity_choose_city;
	}

	private void initView() {
		adapterCity = new AdapterCity(mContext);
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapterCity);
		gv.setOnItemClickListener(itemClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The asset is read and parsed synchronously during onCreate.
		String cityJson = ResourceUtil.readFromAssets(mContext, CITY_LIST_FILE);
		String citysData = ParseUtil.parseString(JSON.parseObject(cityJson), "cities");
		citys = JSON.parseArray(citysData, City.class);
		cityMap = convertCityData2Map(citys);
		adapterCity.setData(getAdapterData());
	}

	/** 对Adapter进行整理填充空白项 */
	private List<City> getAdapterData() {
		List<City> citys = new ArrayList<City>();
		// The hot group is taken out of the map before the loop, so it appears first and only
		// once, ahead of the letter groups in key order.
		if (cityMap.containsKey(TAG_LIST_HOT_CITY)) {
			citys.addAll(initCitysByName(TAG_LIST_HOT_CITY, cityMap.get(TAG_LIST_HOT_CITY)));// 先将热门城市加进去
			cityMap.remove(TAG_LIST_HOT_CITY);
		}
		Set<Map.Entry<String, List<CityData>>> set = cityMap.entrySet();
		Iterator<Map.Entry<String, List<CityData>>> it = set.iterator();
		Map.Entry<String, List<CityData>> entry;
		while (it.hasNext()) {
			entry = it.next();
			citys.addAll(initCitysByName(entry.getKey(), entry.getValue()));
		}
		return citys;
	}

	/** 通过当前城市首字母，整理<>中数据 */
	private List<City> initCitysByName(String name, List<CityData> cities) {
		List<City> list = new ArrayList<City>();
		// First row of every group: the group name in cell 0 and six cells with blank names.
		for (int i = 0; i < COLUMN_COUNT; i++) {
			City c;
			if (i == 0) {
				c = new City();
				c.setCityName(name);
			} else {
				c = new City();
				c.setCityName("");
			}
			list.add(c);
		}
		if (cities == null)
			return list;
		int count = cities.size();
		// Zero to seven cities fill exactly one row. With 3 cities that row holds 3 cities and 4
		// blanks, making 14 cells with the header row.
		if (count <= COLUMN_COUNT) {// 不足一行时用空白项补齐
			for (int i = 0; i < COLUMN_COUNT; i++) {
				City c;
				if (i < count) {
					c = cities.get(i).city;
				} else {
					c = new City();
					c.setCityName("");
				}
				list.add(c);
			}
		} else {
			// 向上取整到整行，末行不足部分用空白项补齐
			int cellCount = (count + COLUMN_COUNT - 1) / COLUMN_COUNT * COLUMN_COUNT;
			// cellCount rounds up to whole rows. For example, 10 cities give (10+6)/7*7 = 14 cells, so 4
			// are blanks.
			for (int i = 0; i < cellCount; i++) {
				City c;
				if (i < count) {
					c = cities.get(i).city;
				} else {
					c = new City();
					c.setCityName("");
				}
				list.add(c);
			}
		}
		return list;
	}


	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 选择该市之后，标记影片与影院列表需要刷新并保存所选城市
			City city = (City) view.getTag();
			// A city is acted on only when it carries a non-empty id; the header and blank cells
			// built above set only a name.
			if(city != null) {
				String cityId = city.getCityId();
				if (!TextUtil.isEmpty(cityId)) {
					// The flags are set before the area is saved, so that the movie, cinema and discount
					// lists reload for the new city.
					MovieApp.sRefreshMovieShowing = true;
					MovieApp.sRefreshCinemaList = true;
					MovieApp.sRefreshPrivilegeList = true;
					MovieApp.sSelectedArea.setCityId(cityId);
					MovieApp.sSelectedArea.setCityName(city.getCityName());
					Preferences.saveSelectedArea(MovieApp.sSelectedArea);
					UIController.finishActivity(ChooseCityActivity.this);
				}
			}
		}
	}

	/** 转化成Map,以便分类 */
	private Map<String, List<CityData>> convertCityData2Map(List<City> cities) {
		// Returns null when cities is null. Otherwise it returns a TreeMap in natural string
		// order, so the # group sorts before the letters.
		Map<String, List<CityData>> map = null;
		if (listTag == null) {
			listTag = new ArrayList<String>();
		}
		listTag.clear();
		if (cities != null) {
			map = new TreeMap<String, List<CityData>>(new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareTo(rhs);
				}

			});
			Set<String> tags = new HashSet<String>();
			List<CityData> datas = null;
			List<CityData> hotcity = new ArrayList<CityData>();

			for (int i = 0; i < cities.size(); i++) {
				City city = cities.get(i);
				CityData cityData = new CityData();
				cityData.city = city;
				String key = getCityInitial(city);
				int hot = city.getCityHot();
				// A city with a positive hot value is listed both in the hot group and under its
				// own initial.
				if(hot > 0){
					tags.add(TAG_LIST_HOT_CITY);
					hotcity.add(cityData);
				}
				tags.add(key);
				if (!map.containsKey(key)) {
					map.put(key, null);
				}
				datas = map.get(key);
				if (datas == null)
					datas = new ArrayList<CityData>();
				datas.add(cityData);
				map.put(key, datas);
			}
			if (hotcity != null && hotcity.size() > 0) {
				map.put(TAG_LIST_HOT_CITY, hotcity);
			}
			if (listTag == null)
				listTag = new ArrayList<String>();
			// listTag receives each distinct group key once, in HashSet order.
			for (String tag : tags) {
				listTag.add(tag);
			}
			if (listTag.contains(TAG_LIST_HOT_CITY)) {
				// Hot cities are ordered by ascending hot value, smaller values first. Ties keep
				// their list order because Collections.sort is stable.
				Collections.sort(map.get(TAG_LIST_HOT_CITY), new Comparator<CityData>() {
					@Override
					public int compare(CityData lhs, CityData rhs) {
						City city1 = lhs.city;
						City city2 = rhs.city;
						if(city1.getCityHot() < city2.getCityHot()){
							return -1;
						}else if(city1.getCityHot() > city2.getCityHot()){
							return 1;
						}else{
							return 0;
						}
					}
				});
			}
		}
		return map;
	}

	/** 城市分组首字词 */
	private String getCityInitial(City city) {
		String py = city.getCityPinYin();
		if (TextUtils.isEmpty(py)) {
			return TAG_CITY_NO_PINYIN;
		} else {
			// The group key is the first pinyin letter in upper case, e.g. beijing gives B; null
			// or empty pinyin gives #.
			return py.substring(0, 1).toUpperCase(Locale.getDefault());
		}
	}

	
	/**
	 * Holder that wraps a City for grouping.
	 */
	private static class CityData {
		private City city;
	}
	
}
