/*
 * Loads banner and interstitial ads for one Activity through AdController and releases them again.
 * showBannerAds picks a banner section ID from the screen width in pixels, while showInterstialAds
 * loads one fixed interstitial section. Both keep their controller in a field so destroyAds and
 * areBannerAdsShowing can reach it later. getLoaction hands MyLocationManager a callback that
 * reverse-geocodes the reported location and logs its locality.
 */
package com.dorvolia.defaultappmanager.adshelper;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pad.android.iappad.AdController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdsHelper{
	private static final String LEADBOLT_ADS_SECTION_ID_BANNER_320 = "YOUR_LEADBOLT_BANNER_320_SECTION_ID";
	private static final String LEADBOLT_ADS_SECTION_ID_BANNER_460 = "YOUR_LEADBOLT_BANNER_460_SECTION_ID";
	private static final String LEADBOLT_ADS_SECTION_ID_BANNER_640 = "YOUR_LEADBOLT_BANNER_640_SECTION_ID";
	private static final String LEADBOLT_ADS_SECTION_ID_BANNER_720 = "YOUR_LEADBOLT_BANNER_720_SECTION_ID";
	private static final String LEADBOLT_ADS_SECTION_ID_INTERSTITIAL_300 = "YOUR_LEADBOLT_INTERSTITIAL_SECTION_ID";
	
	private Activity activity;  
	private AdController myController;
	private AdController myInterstitalAdController;
	
	public AdsHelper( Activity activity )
	{
		this.activity=activity;
	}
	
	public void showBannerAds()
	{
		int screenWidth = getScreenWidth(activity);
		String myAdId = LEADBOLT_ADS_SECTION_ID_BANNER_320;
		// Thresholds are raw pixels: a width of 800 picks the 720 ID, 700 picks 640, 480 picks 460
		// (its threshold is 468), and 400 keeps the 320 default.
		if(screenWidth >= 720){
			myAdId = LEADBOLT_ADS_SECTION_ID_BANNER_720;
		}
		else if(screenWidth >= 640){
			myAdId = LEADBOLT_ADS_SECTION_ID_BANNER_640;
		}
		else if(screenWidth >= 468){
			myAdId = LEADBOLT_ADS_SECTION_ID_BANNER_460;
		}

		 // The stored controller is the one later read by destroyAds and areBannerAdsShowing.
		 myController = new AdController(this.activity, myAdId);
		 myController.loadAd();
	}
	
	public void showInterstialAds()
	{
		 myInterstitalAdController = new AdController(this.activity, LEADBOLT_ADS_SECTION_ID_INTERSTITIAL_300);
		 myInterstitalAdController.loadAd();
	}
	
	public void destroyAds()
	{
		// Either controller may never have been created, so each is released only if present.
		if(myController !=null)
		myController.destroyAd();
		
	  if(myInterstitalAdController !=null)
		myInterstitalAdController.destroyAd();
	}
	
      public int getScreenWidth(Activity activity) {

		 
		 DisplayMetrics dm = new DisplayMetrics();
		 // widthPixels reflects the current orientation, so rotating can change which banner ID is
		 // chosen.
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenWidth = dm.widthPixels;
		 return screenWidth;
	}
      
      public void getLoaction()
      {
    	  MyLocationManager.LocationResult locationResult = new MyLocationManager.LocationResult(){
  		    @Override
  		    public void gotLocation(Location location){
  		       
  		    	Geocoder gcd = new Geocoder(activity, Locale.getDefault());

  		    	  // Starts empty so that if the lookup throws, the size check below finds nothing
  		    	  // and nothing is logged.
  		    	  List<Address> addresses = new ArrayList<Address>();
  		    	  try {
  		    	      // Asks for at most one address for the coordinates.
  		    	      addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
  		    	  } catch (IOException e) {
  		    	      e.printStackTrace();
  		    	  }

  		    	  if(addresses.size() > 0 && addresses.get(0).getLocality() != null) {
  		    	      Log.d("Location", addresses.get(0).getLocality());
  		    	      
  		    	  }	
  		    }
  		};
  		MyLocationManager myLocation = new MyLocationManager();
  		myLocation.getLocation(this.activity, locationResult);
      }
      
      /**
       * Requires showBannerAds to have run first, since it reads the banner controller's loaded
       * flag directly.
       */
      public boolean areBannerAdsShowing(){
    	  return myController.getAdLoaded();
      }
	
}
