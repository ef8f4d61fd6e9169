/*
 * Builds three side-by-side wheels for province, city and district. The constructor reads their
 * data once from a raw JSON resource. Each province object holds a cities array, each city an
 * areas array, and each area a name and a code. A province change reloads the city and district
 * wheels, and a city change reloads only the district wheel. The getters read the current item of
 * all three wheels, so they rely on those reloads having run.
 */
package com.ralravia.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralravia.widget.OnWheelChangedListener;
import com.ralravia.widget.WheelView;
import com.ralravia.widget.adapters.ArrayWheelAdapter;
import com.ralravia.wm.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 省、市、区县三级滚轮，地区表在res/raw/area.json
 */
public class CityPicker extends LinearLayout implements OnWheelChangedListener {
	private WheelView provinceView, cityView, areaView;
	private JSONArray provinces;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		InputStream in = context.getResources().openRawResource(R.raw.area);
		// The \\A delimiter makes Scanner return the whole stream as one token, which fastjson
		// then parses as an array.
		provinces = JSON.parseArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		provinceView = addWheel();
		cityView = addWheel();
		areaView = addWheel();
		provinceView.setViewAdapter(new ArrayWheelAdapter(context, names(provinces)));
		// Runs the province-change path once so the city and district wheels are filled for the
		// first province.
		onChanged(provinceView, 0, 0);
	}

	private WheelView addWheel() {
		WheelView wheel = new WheelView(getContext());
		wheel.addChangingListener(this);
		// Zero width with a weight of 1 gives the three wheels equal shares of the row.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static String[] names(JSONArray array) {
		String[] names = new String[array.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = array.getJSONObject(i).getString("name");
		}
		return names;
	}

	private JSONArray cities() {
		return provinces.getJSONObject(provinceView.getCurrentItem()).getJSONArray("cities");
	}

	private JSONObject area() {
		return cities().getJSONObject(cityView.getCurrentItem()).getJSONArray("areas")
				.getJSONObject(areaView.getCurrentItem());
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change replaces the city list.
		if (wheel == provinceView) {
			cityView.setViewAdapter(new ArrayWheelAdapter(getContext(), names(cities())));
		}
		// The district list follows both province and city changes, using the city index cityView
		// holds at that moment.
		if (wheel != areaView) {
			areaView.setViewAdapter(new ArrayWheelAdapter(getContext(),
					names(cities().getJSONObject(cityView.getCurrentItem()).getJSONArray("areas"))));
		}
	}

	/** 选中的地区名称：省 市 区县 */
	public String getCity_string() {
		// For example, wheels at 0, 1 and 2 give the name of province 0, city 1 of that province
		// and area 2 of that city, joined by single spaces.
		return provinces.getJSONObject(provinceView.getCurrentItem()).getString("name") + " "
				+ cities().getJSONObject(cityView.getCurrentItem()).getString("name") + " "
				+ area().getString("name");
	}

	/** 选中的区县代码 */
	public String getCity_code_string() {
		// Returns the code of the selected area object only.
		return area().getString("code");
	}
}
