/*
 * Zoo-specific preface: it selects the new_preface layout, hands the product id list to the ad
 * layout config, and sets fixed campaign and source strings for tracking, while its ad hooks do
 * nothing.
 */
package com.daltalor.colorbook.preface;

import app.ads.AdConfig;
import app.ads.AdDialog;

import com.daltalor.colorbook.zoo.R;

import adlayout.AdLayoutConfig;

public class ZooPreface extends ColorBookCorePreface {
    /**
     * setupLayout shares this array with AdLayoutConfig by reference, so changes to it are seen
     * there too.
     */
    public static final int[] productIds = new int[] {
        2001, 2002, 2003, 2004, 2006, 2009, 2010, 2011, 2012, 2013, 2014, 2015, 2016, 2018,
        2020, 2021, 2022, 2023, 2024, 2026, 2027, 2028, 2031, 2032, 2034, 2035, 2036, 2038, 2039, 2040, 2041, 2042,
        2043, 2044, 2045, 2046, 2047, 2048, 2049, 2050, 2051, 2053, 2054, 2055, 2056, 2057, 2058, 2059, 2060, 2061,
        2062, 2063, 2064, 2065, 2066, 2067, 2068, 2069,
    };

    @Override
    public final void setupLayout() {
		setContentView(R.layout.new_preface);
		AdLayoutConfig.productIds = productIds;
	}
    
    @Override
    public final void configureTracker() {
    	AdConfig.campaign = "house_ads";
		AdConfig.source = "ColoringZoo";
    }
    
    /**
     * Overrides the parent's empty hook, keeping it empty and final for this activity.
     */
    @Override
    public final void onPrepareAds() {
    }
    
    @Override
    public final void onAdsReady() {
    	int appIndex = AdDialog.currentAppIndex;
	}
}
