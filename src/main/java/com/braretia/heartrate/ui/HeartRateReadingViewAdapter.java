/*
 * Supplies rows for the readings list. Each row shows a reading's start time and date, how long
 * ago it was, its maximum and average heart rate, and its name, on a background colored by the
 * heart-rate zone that the saved age and the reading's maximum select from the palette. Rows are
 * looked up in a per-position cache before being built, and refreshItem clears one position so the
 * next lookup builds it again.
 */
package com.braretia.heartrate.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretia.heartrate.R;
import com.braretia.heartrate.heart.Heart;
import com.braretia.heartrate.heart.HeartRateReading;
import com.braretia.heartrate.heart.Settings;

import java.util.HashMap;

/**
 * 
 *	Used to display the readings on the readings list screen
 */
public class HeartRateReadingViewAdapter extends BaseAdapter {
    /**
     * Remember our context so we can use it when constructing views.
     */
    private Context context;
    /**
     * Highest maximum heart rate among the readings passed to the constructor, found once there.
     */
    private int maxHeartRate;
    private LayoutInflater mInflater;
	/**
	 * Rows keyed by list position.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	
	private HeartRateReading[] readings;
	private int color;
	int[] palette;
	
	int age;

    public HeartRateReadingViewAdapter(Context context, HeartRateReading[] readings, int color) {
    	
    	this.mInflater = LayoutInflater.from(context);
		
    	for(int i=0;i<readings.length;i++){
    		if (maxHeartRate<readings[i].getMaxHeartRate()){
    			maxHeartRate = readings[i].getMaxHeartRate();
    		}
    	}
        this.context = context;
        this.readings = readings;
        this.color = color;
        
        // Indexed by zone index; it needs an entry for every index the zone lookup can return.
        palette = context.getResources().getIntArray(R.array.sleep_palette);
        
        // Read once, so an age saved later only affects rows after the adapter is rebuilt.
        age = Settings.getAge(context);

    }

    public int getCount() {
        return this.readings.length;
    }

    public Object getItem(int position) {
        return readings[position];
    }

    public long getItemId(int position) {
        // The id comes from the reading object's hashCode, not from its database id.
        return getItem(position).hashCode();
    }
    
    public View getView(int position, View convertView, ViewGroup parent){
		
    	// Rows missing from the cache are built fresh through createView.
    	View view = viewCache.get(position);
		
		if (view == null){
			view = createView(position, convertView, parent);
		}
		
		return view;
    	
    }
    
    public void refreshItem(int position){
    	// Storing null has the same effect as a missing entry: getView builds this position again.
    	viewCache.put(position, null);
    }

    /**
     * Follows the view-holder pattern: a fresh inflate finds each child view once and keeps them
     * in the tag, and a recycled view reuses them. Every field is then reset, so nothing from the
     * row's earlier reading remains.
     */
    public View createView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder holder;
    	
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.reading, null);
    		
    		holder = new ViewHolder();
    		holder.holder = (View)convertView.findViewById(R.id.holder);
    		holder.startTime = (TextView)convertView.findViewById(R.id.start);
    		holder.startDate = (TextView)convertView.findViewById(R.id.startDate);
    		holder.when = (TextView)convertView.findViewById(R.id.when);
			holder.maxHeartRate = (TextView)convertView.findViewById(R.id.maxHeartRate);
			holder.aveHeartRate = (TextView)convertView.findViewById(R.id.aveHeartRate);
			holder.name=(TextView)convertView.findViewById(R.id.name);
    		
    		convertView.setTag(holder); 
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	HeartRateReading reading = readings[position];
    	holder.startTime.setText(reading.getStartedTimeString());
    	holder.startTime.setTextColor(color);
    	holder.startDate.setText(reading.getStartedDateString());
    	holder.startDate.setTextColor(color);
    	// Relative to the time of drawing, so the text goes stale until the row is rebuilt.
    	holder.when.setText(reading.getWhen());
    	holder.maxHeartRate.setText(reading.getMaxHeartRate() + "");
    	holder.maxHeartRate.setTextColor(Color.BLACK);
    	holder.aveHeartRate.setText(reading.getAveHeartRate() + "");
    	holder.aveHeartRate.setTextColor(Color.BLACK);
    	holder.name.setText(reading.getName());
    	holder.name.setTextColor(Color.BLACK);
    	
    	int zoneIndex = Heart.getZoneIndex(age, reading.getMaxHeartRate());
    	holder.holder.setBackgroundColor(palette[zoneIndex]);
   	
    	return convertView;
    }
    
    /**
     * Child views of one row, found once at inflation and kept in its tag.
     */
    static class ViewHolder {
        TextView startDate;
        TextView startTime;
        TextView when;
        TextView maxHeartRate;
        TextView aveHeartRate;
        TextView name;
        View holder;
    }
}
