/*
 * Home screen activity for the coloring book. The doodle button opens a canvas picker, and a
 * successful pick calls startDrawing. startDrawing opens the paint activity, or, when an
 * interstitial ad object exists and ads are enabled, calls that object's rateApp instead. initAds
 * records first-launch and session timestamps in AppSettings, runs the onPrepareAds hook, clears
 * interstitialAd and then builds the ad grid. The onCreate, onStart and onDestroy overrides are
 * final and only delegate to Preface.
 */
package com.daltalor.colorbook.preface;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.daltalor.colorbook.contour_picker.CanvasPickerActivity;
import com.daltalor.colorbook.gallery.ColorBookThumbnailActivity;
import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.paintcore.preface.Preface;

import app.ads.AdDialog;

import app.settings.AppSettings;

public class ColorBookCorePreface extends Preface  {
	/**
	 * Time of the last accepted doodle click in milliseconds; 0 lets the first click through.
	 */
	public long lastClickTime = 0;

	@Override
	public final void startDrawing(String name) {
	    // With an ad object present and ads enabled, only rateApp runs: the canvas name goes
	    // unused and no paint activity starts from this call.
	    if (interstitialAd != null && AppSettings.isAdEnabled()) {
	        if (interstitialAd != null && AppSettings.isAdEnabled()) {
                interstitialAd.rateApp(ColorBookCorePreface.this);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("New Paint");
            // ColorBookPaintor gets the picked canvas under canvas_name, the same key
            // onActivityResult reads from the picker's result.
            intent.putExtra("canvas_name", name);
            intent.setClass(ColorBookCorePreface.this, ColorBookPaintor.class);
            startActivity(intent);
        }
    }
	
	/**
	 * casual setup layout for the activity
	 */
	@Override
	public void setupLayout() {
    	setContentView(R.layout.colorbook_preface);
	}
	
	@Override
	public final void initAds() {
        // Only the first call sets firstLaunchTime; later calls keep the stored value.
        if (AppSettings.firstLaunchTime == 0) {
            AppSettings.firstLaunchTime = System.currentTimeMillis();
        }

        long startTime = AppSettings.sessionStartTime;
        if (startTime == 0) {
            AppSettings.sessionStartTime = System.currentTimeMillis();
        }

		// onPrepareAds runs after the timestamps are set, and subclasses override it.
		onPrepareAds();
		// The window is two minutes, 120000 ms, and sessionStartTime is then placed that far in
		// the past, overwriting the value set just above.
		AppSettings.sessionWindowMillis = 2 * 60 * 1000L;
        AppSettings.sessionStartTime = System.currentTimeMillis() - AppSettings.sessionWindowMillis;
		// interstitialAd is cleared here, so startDrawing takes the paint branch until something
		// assigns it again.
		interstitialAd = null;
		int appIndex = AdDialog.currentAppIndex;

		AdDialog.loadState(getApplicationContext(), 300000, 3*60*1000);

		setupAdGrid();
	}

	public void onPrepareAds() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.preface_button_doodle_on_canvas) {
			// 在这里防抖动
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastClickTime < 3000) {
                return; // 如果时间间隔小于 3000 毫秒，不处理点击事件
            }
            // Updated only for accepted clicks: after one accepted at time t, a click at t + 1000
            // is dropped, and the next one must come at t + 3000 or later.
            lastClickTime = currentTime;
            Intent intent = new Intent();
            intent.setAction("New Paint");
            intent.setClass(ColorBookCorePreface.this, CanvasPickerActivity.class);
            // Request code 100 is matched in onActivityResult to start drawing on the picked
            // canvas.
            startActivityForResult(intent, 100);
        } else {
            super.onClick(v);
        }
    }
	
	@Override
	public final void openGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setClass(this, ColorBookThumbnailActivity.class);
		// Request code 2 is not handled in this class's onActivityResult; only the super call
		// there sees it.
		startActivityForResult(galleryIntent, 2);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 100) {
			// A canceled pick starts nothing; a successful one passes its canvas_name to
			// startDrawing.
			if (resultCode == RESULT_OK) {
                String canvasName = data.getStringExtra("canvas_name");
                startDrawing(canvasName);
            }
		}
	}
	
    @Override
    public final  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final  void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public final  void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode){
            case 1:
                // For request 1, each requested permission is logged with its grant code; other
                // codes do nothing beyond the super call.
                for(int i=0;i<permissions.length;i++){
                    Log.i("MainActivity","申请的权限为："+permissions[i]+",申请结果："+grantResults[i]);
                }
                break;
            default:
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
