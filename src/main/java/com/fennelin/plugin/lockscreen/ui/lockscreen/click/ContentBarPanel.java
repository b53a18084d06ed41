/*
 * Lock-screen bar that shows the clock, date, weekday, battery level and weather, with an open
 * button, an unlock slider and a configurable lock-bar button. initViews wires the views and
 * registers battery and time-tick receivers that keep the texts current until onDestroy
 * unregisters them. Weather comes from a cached or newly requested location, then from the weather
 * cache or a network fetch. While a fetch runs, requestingWeather stays set until WeatherCallback
 * clears it.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.location.LocationProvider.LocationCallback;
import com.fennelin.ls.common.module.common.weather.WeatherCache;
import com.fennelin.ls.common.module.common.weather.WeatherManager;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.lockscreen.animation.ZoomInAnimator;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.plugin.lockscreen.widget.UnlockView;
import com.fennelin.util.date.DateUtil;
import com.fennelin.util.net.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ContentBarPanel extends BasePanel {
	/**
	 * This is static, so the open-button throttle spans every instance of this panel in the
	 * process; only ContentBarClickListener writes it.
	 */
	static long lastOpenClick;
	private final long clickInterval = 1600;  //ms
	private TextView timeText;
    private View openButton;
    private TextView batteryText;
    private UnlockView unlockView;
    private BatteryReceiver batteryReceiver;
    private TimeTickReceiver timeReceiver;
    private ImageView weatherImage;
    private TextView weatherForecast;
    private TextView timeBanner;
    private TextView dateText;
    private ZoomInAnimator contentEffect;
    private View contentView;
    
    /**
     * A bit mask read from AppConfig in initLockBar, with a default of 1. Both the button icon and
     * the click action test the bits in the order 1, 2, 4.
     */
    int lockFlags;// 1--相机，2--相册，4--图片管理
    
    public ContentBarPanel(Activity activity, Bundle arguments) {
        super(activity, arguments);
    }
    
    @Override
    protected int getLayoutId(){
    	return R.layout.plugin_contentbar;
    }
    
    /**
     * True from requestWeather until WeatherCallback.onFinish, so applyCity skips a refresh while
     * a fetch is pending.
     */
    boolean requestingWeather;
    /**
     * Field initializers run during construction, before getRootView can call initViews, so this
     * and the other listener fields are set before the views use them.
     */
    EmptyCallback weatherCallback = new WeatherCallback(this);
    LocationCallback locationCallback = new CityListener(this);
    
    private int lastWeekday = -1;
    
    @Override
    protected void initViews(){
    	initTopBar();
        initLockBar();
        timeReceiver = new TimeTickReceiver();
        timeReceiver.register();
        weatherImage = (ImageView)findView(R.id.contentbar_weather_img);
        weatherForecast = (TextView)findView(R.id.contentbar_weather_forcast);
        timeBanner = (TextView)findView(R.id.contentbar_timebanner_time);
        dateText = (TextView)findView(R.id.contentbar_date);
        contentView = findView(R.id.contentbar_content);
        contentView.setOnClickListener(clickListener);
        
        contentEffect = new ZoomInAnimator(contentView);
        // With blur images turned off, the content area starts invisible and in locked state until
        // showContent reveals it.
        if(!PrefsUtils.getBooleanOrDefault("SHOW_BLUR_IMG", true)){
        	contentView.setVisibility(View.INVISIBLE);
        	setLockedState(true);
        }
        
        // The texts are filled right away, because the time-tick receiver first fires only at the
        // next minute change.
        updateTime();
        updateWeekBanner();
        loadWeather();
    }
    
    @Override
    public void onResume(){
    	// The weekday is rechecked on each resume so the highlight follows a day change that
    	// happened while paused; updateTime is left to the tick receiver.
    	updateWeekBanner();
    }
    
    @Override
    public void onPause(){
    	
    }
    
    @Override
    public void onDestroy(){
    	// The receivers are null when initViews never ran, and they are cleared afterwards so a
    	// second onDestroy does nothing.
    	if(batteryReceiver != null){
    		batteryReceiver.unregister();
    	}
    	if(timeReceiver != null){
    		timeReceiver.unregister();
    	}
    	batteryReceiver = null;
    	timeReceiver = null;
    	weatherCallback = null;
    	locationCallback = null;
    	System.gc();
    }
    
    
    /**
     * 顶部栏
     */
    private void initTopBar(){
        batteryText = (TextView) findView(R.id.topbar_battery_level);
        timeText = (TextView) findView(R.id.topbar_time);
        timeText.setVisibility(View.GONE);
        openButton = findView(R.id.topbar_open);
        openButton.setOnClickListener(clickListener);

        batteryReceiver = new BatteryReceiver();
        batteryReceiver.register();
    }
    
    private void initLockBar(){
    	final ImageView lockbarAddBtn = (ImageView)findView(R.id.lockbar_btn);
    	lockbarAddBtn.setOnClickListener(clickListener);
        
        lockFlags = AppConfig.getInt("LOCK_SCREEN_CONTENT_BAR_FLAG", 1);
		// The icon changes only when bit 1 is clear: flags 2 or 6 show the add-image icon, flag 4
		// shows the image-manager icon, and flag 1 keeps the layout's default.
		if((lockFlags & 1) == 0){
			if((lockFlags & 2) != 0){
				lockbarAddBtn.setImageResource(R.drawable.plugin_add_img);
			} else if((lockFlags & 4) != 0){
				lockbarAddBtn.setImageResource(R.drawable.plugin_img_manage);
			}
		}
		
		unlockView = (UnlockView) findView(R.id.lockbar_lockview);
        unlockView.setOnUnlockListener(unlockListener);
    }
    
    UnlockView.OnUnlockListener unlockListener = new UnlockExitListener(this);
    
    /**
     * Locking disables content clicks and shows the top-bar clock. Unlocking only hides the clock;
     * showContent is what makes the content clickable again.
     */
    public void setLockedState(boolean locked){
    	if(locked){
    		contentView.setClickable(false);
    	}
    	timeText.setVisibility(locked ? View.VISIBLE : View.GONE);
    }
    
    public void setOpenEnabled(boolean enabled){
    	if(openButton != null){
    		openButton.setEnabled(enabled);
    	}
    }
    
    
    /**
     * 点击事件监听
     */
    View.OnClickListener clickListener = new ContentBarClickListener(this);
    
    
    final void openCamera(){
		Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// On a device with no still-image camera activity, ActivityNotFoundException is dropped
		// and the tap does nothing.
		try{
			getActivity().startActivity(intent);
		} catch(ActivityNotFoundException e){
		}
	}
    
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) { 
                Bundle extras = intent.getExtras(); 
                int level = extras.getInt(BatteryManager.EXTRA_LEVEL, 0); 
                int scale = extras.getInt(BatteryManager.EXTRA_SCALE, 100);
                // The percentage uses integer math: level 45 on scale 50 gives 4500 / 50 = 90%.
                String battery = level * 100 / scale + "%";
                setBatteryText(battery);
            }
        }

        public void register() {
        	IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_LOW);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_BATTERY_OKAY);
        	getActivity().registerReceiver(this, filter);
		}
        
        public void unregister(){
        	try{
        		getActivity().unregisterReceiver(this);
        	} catch(Exception e){

        	}
        }
    }

    private void setBatteryText(String battery){
        batteryText.setText(battery);
    }
    
    private class TimeTickReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends ACTION_TIME_TICK once a minute, so the clock refreshes every
            // minute.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())){
                updateTime();
            }
        }

        public void register() {
        	IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        	getActivity().registerReceiver(this, filter);
		}
        
        public void unregister(){
        	try{
        		getActivity().unregisterReceiver(this);
        	} catch(Exception e){

        	}
        }
    }
    
    private void updateWeekBanner(){
    	Calendar ca = Calendar.getInstance();
    	// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so weekday runs 0 to 6 and indexes the
    	// banner's children with Sunday first.
    	int weekday = ca.get(Calendar.DAY_OF_WEEK) - 1;
    	if(weekday != lastWeekday){
    		ViewGroup group = (ViewGroup)findView(R.id.contentbar_week_banner);
    		TextView tv = (TextView) group.getChildAt(weekday);
    		tv.setTextColor(Color.WHITE);
    		// The first call only whitens the new day; later calls also dim the previously
    		// highlighted day to white_a30.
    		if(lastWeekday != -1){
    			TextView oldTv = (TextView) group.getChildAt(lastWeekday);
    			oldTv.setTextColor(getActivity().getResources().getColor(R.color.white_a30));
    		}
    	}
    	lastWeekday = weekday;
    }
    
    /**
     * Shows the content area, makes it clickable and leaves locked state; it undoes the hidden
     * start that initViews sets when blur images are off.
     */
    public void showContent(){
    	contentView.setVisibility(View.VISIBLE);
    	contentView.setClickable(true);
    	setLockedState(false);
    }
    
    public void updateTime(){
        String time = DateUtil.getTimeFormat().format(new Date());
        timeText.setText(time);
        timeBanner.setText(time);
        
        // The month has no padding and the day always has two digits, so March 5 becomes 3月05日.
        String date = new SimpleDateFormat("M月dd日", Locale.getDefault()).format(new Date());
        dateText.setText(date);
    }
    
    public void refreshContentEffect(){
    	contentEffect.playZoomIn();
    }
    
    void showWeather(WeatherInfo weather) {
    	if(weather != null){
    		int res = weather.smallIconRes;
        	
        	weatherImage.setImageResource(res);
        	
        	// Only the first forecast entry is shown, night temperature first, for example 12° ~
        	// 20°.
        	WeatherInfo.WeatherForcastInfo info = weather.forcastInfos.get(0);
        	String format = "%s° ~ %s°";
        	String text = String.format(format, info.nightTemp, info.dayTemp);
        	weatherForecast.setText(text);
    	}
    }
    
    private void loadWeather(){
    	// A cached location lets the weather lookup start at once; otherwise CityListener calls
    	// applyCity when the location request succeeds.
    	LocationInfo cache = LocationManager.getInstance().getCachedLocation(getActivity());
		if (cache == null) {
			LocationManager.getInstance().requestLocationNow(locationCallback);
		} else {
			applyCity(cache);
		}
    }
    
    void applyCity(LocationInfo info){
    	if(info != null){
    		String city = info.city;
    		// A trailing 市 is dropped before the cache checks and the fetch, so 北京市 becomes 北京.
    		if(city.endsWith("市")){
    			city = city.substring(0, city.length() - 1);
    		}
    		WeatherManager manager = WeatherManager.getInstance();
    		WeatherCache cache = manager.getCache();
    		// With cached content, the cached weather is shown only for the same day and city. A
    		// refetch happens only when the cache asks for one, no fetch is pending and the
    		// network is connected.
    		if(!TextUtils.isEmpty(cache.content)){
    			if(cache.isSameDayAndCity(city)){
    				showWeather(manager.getCachedWeather());
    			}
    			if(cache.needsRefresh(city)){
        			if(!requestingWeather && NetworkUtil.isConnected(getActivity())){
        				requestWeather(city);
        			}
        		}
    		} else {
    			// With an empty cache the fetch starts at once, skipping the pending and
    			// connectivity checks.
    			requestWeather(city);
    		}
    	}
    }
    
    private void requestWeather(String city){
    	requestingWeather = true;
		WeatherManager.getInstance().fetchWeather(city, weatherCallback);
    }

}
