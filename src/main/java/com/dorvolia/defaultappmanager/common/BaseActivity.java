/*
 * Base activity that adds a helper for attaching fragments and, only when the app type is lite,
 * shows a banner ad for the activity's lifetime. onCreate reads the app type from the shared
 * AppUtility, setupAds lazily creates one AdsHelper and loads a banner, and onDestroy releases the
 * ads before the superclass teardown.
 */
package com.dorvolia.defaultappmanager.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvolia.defaultappmanager.DAMApplication;
import com.dorvolia.defaultappmanager.adshelper.AdsHelper;
import com.dorvolia.defaultappmanager.utility.AppType;
import com.dorvolia.defaultappmanager.utility.AppUtility;

/**
 * Base Activity class derived from ActionBarSherlock 
 */
public class BaseActivity extends SherlockFragmentActivity {
   private AdsHelper adsHelper;
   private AppUtility appUtility;
   
   protected void initWithFragment(Fragment fragment, int fragmentID) {
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, so calling this twice for the same container stacks both
		// fragments there.
		ft.add(fragmentID, fragment).commit();

	}
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   appUtility = DAMApplication.getAppUtility();
   	   if (appUtility.getAppType() == AppType.APP_TYPE_LITE){
           setupAds();
   	   }           
   }
   
   @Override
   public void onDestroy() {
	   if (adsHelper!=null){
	         adsHelper.destroyAds();
	         // Cleared so a later setupAds call builds a fresh helper instead of reusing a
	         // destroyed one.
	         adsHelper = null;	      
		} 
	   super.onDestroy();
   }
   
   protected void setupAds() {
	   if (adsHelper==null) {
		   adsHelper = new AdsHelper(this);
	   }
	   adsHelper.showBannerAds();		
   }
}
