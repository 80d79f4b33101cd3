/*
 * Shows a list of cities passed in by the caller and returns the one the user taps. onCreate reads
 * the city list and the current city name from the launching Intent, finds the index of the first
 * entry whose name matches, and hands both to MyAdapter. The adapter shows a check icon on the row
 * at that index, and each row's own click handler sends the tapped city's id and name back with
 * RESULT_OK and closes the screen. initData must run before initView, because the adapter is built
 * from the list and index it sets.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.ADCityEntity;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class ADChangeCityActivity extends MainActivity {
	private List<ADCityEntity> list = new ArrayList<ADCityEntity>();
	private MyAdapter adapter;
	private Bundle bundle;

	private ListView list_change_city;
	/**
	 * Index of the row that shows the check icon; it stays -1 when no city name matches, so no row
	 * is marked.
	 */
	private int temPosition = -1;
	private String tempCity = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_change_city, true);
		initData();
		initView();
	}

	private void initData() {
		bundle = getIntent().getBundleExtra("bundleTemp");
		// The list is read from the Bundle stored under "bundleTemp", not from the Intent's
		// top-level extras.
		list = (List<ADCityEntity>) bundle.get("list");
		tempCity = getIntent().getStringExtra("city");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// The loop returns at the first match, so if two entries share a name, the earlier
				// one is marked.
				if (tempCity.equals(list.get(i).getCityName())) {
					temPosition = i;
					return;
				}
			}
		}
	}

	private void initView() {
		setTitle("城市选择");

		list_change_city = (ListView) findViewById(R.id.list_change_city);
		adapter = new MyAdapter(this, list, temPosition);
		list_change_city.setAdapter(adapter);
		list_change_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the marked index to the tapped row; upData redraws the list so the icon
				// follows it.
				adapter.upData(position);
				UtilsLog.d("url", "点击 "+position);
			}
		});

	}

	private class MyAdapter extends BaseListAdapter {
		private List<ADCityEntity> list;
		private LayoutInflater inflater;
		private int mPosition = -1;

		@SuppressWarnings("unchecked")
		public MyAdapter(Context context, List values, int mPosition) {
			super(context, values);
			this.list = values;
			this.mPosition = mPosition;
			inflater = LayoutInflater.from(context);
		}

		public void upData(int mPosition) {
			this.mPosition = mPosition;
			notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_change_city, null);
				holder.tv_change_city = (TextView) convertView
						.findViewById(R.id.tv_change_city);
				holder.iv_change_city = (ImageView) convertView
						.findViewById(R.id.iv_change_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Text and icon visibility are set on every call, so a recycled row never keeps the
			// name or check mark of the row it showed before.
			final ADCityEntity entity = list.get(position);
			if (!StringUtils.isNullOrEmpty(entity.getCityName())) {
				holder.tv_change_city.setText(entity.getCityName());
			} else {
				holder.tv_change_city.setText("");
			}

			if (position == mPosition) {
				holder.iv_change_city.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so rows stay the same width
				// whether marked or not.
				holder.iv_change_city.setVisibility(View.INVISIBLE);
			}

			//点击选项
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent();
					// The caller reads the choice from the extras "backCityId" and "backCityName".
					intent.putExtra("backCityId", entity.getCityId());
					intent.putExtra("backCityName", entity.getCityName());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView tv_change_city;
			private ImageView iv_change_city;
		}
	}

}
