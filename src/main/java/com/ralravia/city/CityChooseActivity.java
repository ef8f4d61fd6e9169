/*
 * Lets the user pick a city from a CityPicker and sends the chosen name and code back to the
 * calling activity as a result.
 */
package com.ralravia.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.ralravia.wm.activity.CompleteUserInfoActivity;

public class CityChooseActivity extends BaseActivity {
	private Button btncitychoose;
	private CityPicker cityPicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citychoose);
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		btncitychoose = (Button) findViewById(R.id.btncitychoose);
		btncitychoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are read from the picker when the button is clicked, not when the
				// screen is created.
				String city = cityPicker.getCity_string();
				String citycode = cityPicker.getCity_code_string();
				Intent data = new Intent();
				data.putExtra("city", city);
				data.putExtra("citycode", citycode);
				// The result code is CompleteUserInfoActivity.CITY_CHOOSE, not RESULT_OK, so the
				// caller has to check for that code to read the "city" and "citycode" extras.
				setResult(CompleteUserInfoActivity.CITY_CHOOSE, data);
				finish();
			}
		});
		
	}
	
	

}
