/*
 * Hosts a bundled local HTML page in a full-screen WebView and wraps it with a bottom banner ad
 * and on-demand interstitial ads. The page talks to the host through the bridge object "android":
 * it saves, removes and reloads string key/value pairs in the activity's private preferences, asks
 * for an interstitial, and decides whether the back key is passed to it. Bridge calls arrive off
 * the UI thread, so any work that touches the WebView or the ads is posted to mHandler. The
 * interstitial cycle is: load, keep the loaded ad, show it once, then drop it and load the next
 * one. The banner is rebuilt whenever the configuration changes, so its width follows the screen.
 */
package com.belmevex.android.loanFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Main extends Activity { 
	private WebView mWebView;
	/**
	 * Built while the activity is constructed, so it posts to the main thread, where WebView and
	 * ad calls have to run.
	 */
	private Handler mHandler = new Handler();
	private static final String LOG_TAG = "LoanFree";

    private AdView adView=null;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private CustomTabsIntent customTabsIntent;
    private InterstitialAd mInterstitialAd;
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    /**
     * Written by the page through cancelBackKey on the bridge thread and read in onKeyDown on the
     * UI thread. While it is true, the first back press goes to the page and the activity stays
     * open.
     */
    private boolean backKeyCanceled=false;

	@SuppressLint({ "Override", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
        // The window feature has to be requested before setContentView adds content; after that
        // the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		mWebView = findViewById(R.id.webview);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

		// This must come after setContentView, because createAdView looks up mainLayout in the
		// inflated layout.
		createAdView();

		
		WebSettings settings = mWebView.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		try{
		settings.setAllowUniversalAccessFromFileURLs(true);
		} catch (NoSuchMethodError e) {
			Log.d(LOG_TAG,"Older than 16");
		}

		mWebView.setWebChromeClient(new MyWebChromeClient());

		// Page scripts reach the methods of AndroidJavaScriptInterface that are marked with
		// @JavascriptInterface as window.android.
		mWebView.addJavascriptInterface(new AndroidJavaScriptInterface(), "android");

		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.clearCache(true);
		mWebView.setBackgroundColor(0xFF303030);

	    DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int devicewidth = dm.widthPixels;
		@SuppressWarnings("unused")
		float devicewidthD=(float) devicewidth/dm.density;
		int deviceheight = dm.heightPixels;
		@SuppressWarnings("unused")
		float deviceheightD=(float)deviceheight/dm.density;

		mWebView.loadUrl("file:///android_asset/index.html");
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links whose lowercase form starts with one of the listed prefixes are loaded
				// inside this WebView. Every other link is sent as an ACTION_VIEW intent.
				// Returning true means the WebView never navigates on its own.
				if(url.toLowerCase().startsWith("http1")||url.toLowerCase().startsWith("https1")||url.toLowerCase().startsWith("file"))
					mWebView.loadUrl(url);
				else try{
					// Hand any other link to an external app
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}catch(Exception e){Log.d(LOG_TAG,"Webview Error:"+e.getMessage());}
				return true;
			}
	            
		});
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(0xFF1E1E1E);
		builder.addDefaultShareMenuItem();
		customTabsIntent = builder.build();

        // This preloads an interstitial, so one is usually ready the first time the page asks for
        // it.
        requestNewInterstitial();
	} 
	/**
	 * The test-device configuration is global, so it is applied to MobileAds again on every call
	 * before a plain request is built.
	 */
	private AdRequest createAdRequest(){
		List<String> testDeviceIds = Arrays.asList("8117C18BCE54B2D9E2D25BB6BF787332","8F869C55B31562E9A6C4690BB47B23F8","B52B2B616C294B64F35E447D94444A91","7C2CCE7A8C32EC1AB517DA649135BECB",
	            "09596020D7575F4C8BD8F44B5B06DD4B","3146E18DE1E9B00A35436F0A15A76939","724EB84359AC4BDC6F4946CA883F05E3","6D872A7D15BC68D58427B3B5A913DD77","FCC9C4CBA2EB39828541F69C209EAF51",
				"ED50A54A53C5796C6AF0E35E42B0D131","33BE2250B43518CCDA7DE426D04EE231");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		return new AdRequest.Builder().build();
	}
	/**
	 * Only a successful load sets mInterstitialAd. The callbacks below clear it once the ad has
	 * been shown or has failed to show.
	 */
	private void requestNewInterstitial() {
        AdRequest adRequest = createAdRequest();
		InterstitialAd.load(this,INTERSTITIAL_UNIT_ID, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
                        Log.i(LOG_TAG, "onAdLoaded");
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								Log.d("TAG", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								mInterstitialAd = null;
								requestNewInterstitial();
								Log.d("TAG", "The ad failed to show.");
							}

							// A loaded interstitial can be shown only once, so the used ad is
							// dropped and a new one is loaded at once.
							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								mInterstitialAd = null;
								requestNewInterstitial();
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
                        Log.i(LOG_TAG, loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
	}
	private void showInterstitial() {
		// Show the ad if it's ready. Otherwise reload the ad.
		if (mInterstitialAd != null) {
			mInterstitialAd.show(Main.this);
		} else {
			Log.d(LOG_TAG, "Interstitial not loaded");
			requestNewInterstitial();
		}
	}
	private AdSize getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// The adaptive banner wants its width in dp. For example, 1080 px at density 2.75 gives
		// 392 dp after truncation.
		int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	private void createAdView(){
		// Replace any existing banner with a new one sized for the current width.
		LinearLayout mainLayout = findViewById(R.id.mainLayout);
		// The old banner is taken out of the layout first, so a rebuild never leaves two banners
		// stacked.
		if(adView!=null){
			mainLayout.removeView(adView);
			adView=null;
		}
		adView = new AdView(this);
		adView.setAdUnitId(AD_UNIT_ID);
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		mainLayout.addView(adView);

	    AdRequest adRequest = createAdRequest();
	    adView.loadAd(adRequest);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The width and orientation may have changed, so a new banner of the right size replaces
		// the old one.
		createAdView();
		Log.d(LOG_TAG,"New Ad");
	}
	   @SuppressLint("NewApi")
		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a press, so holding the key does
		// not call onBackKey again and again. Returning true uses up the key, so the activity is
		// not finished.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0&&backKeyCanceled){
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					mWebView.loadUrl("javascript:onBackKey()");
				}});
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		if(adView != null) {
			adView.resume();
		}
		// The banner is resumed before super.onResume and paused before super.onPause, so its
		// state follows the activity's visible window.
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if(adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if(adView != null) {
			adView.destroy();
		}
		Log.d(LOG_TAG,"Destroyed");
		super.onDestroy();
	}
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(LOG_TAG, message);
            result.confirm();
            return true;
        }
	}

	
	final class AndroidJavaScriptInterface {
		@JavascriptInterface
	    public void loadAll(final String callback) {
  	    	Log.d(LOG_TAG,"Load All");
		      SharedPreferences prefs = getPreferences(0);
              // The snapshot is taken on the bridge thread. Only the URL calls are posted to the
              // UI thread.
              final Map store=prefs.getAll();
		      mHandler.post(new Runnable(){
		      	@Override
		      	public void run() {
		      		// Pass every stored pair to the page callback, then call it once without arguments
	      			for(Object key1:store.keySet()){
	      				String key=(String) key1;
	      				String value=(String) store.get(key);
		      			// Backslashes are doubled first and quotes are escaped after, so the value
		      			// can sit inside a single-quoted JS string literal. For example, a'b\c
		      			// becomes a\'b\\c.
		      			value=value.replace("\\","\\\\").replaceAll("'","\\\\'");
		      			Log.d(LOG_TAG,value);
		  		      	String cmd="javascript:"+callback+"('"+key+"','"+value+"')";
		  		      	Log.d(LOG_TAG,cmd);
		  		      	mWebView.loadUrl(cmd);
	  		      	}
		      		mWebView.loadUrl("javascript:"+callback+"()");
		      	}});
	    }
		@JavascriptInterface
	    public void storeValue(String key,String value) {
   	    	SharedPreferences settings = getPreferences(0);
   	    	SharedPreferences.Editor prefsEditor = settings.edit();
   	    	prefsEditor.putString(key,value); 
   	    	// commit() writes to storage before returning, so a loadAll made right after this call
   	    	// sees the new value.
   	    	prefsEditor.commit();
	    	Log.d(LOG_TAG,"Stored: "+key+": "+value);
	    }
		@JavascriptInterface
	    public void removeValue(String key) {
	    	SharedPreferences settings = getPreferences(0);
	        SharedPreferences.Editor prefsEditor = settings.edit();
	    	prefsEditor.remove(key); 
	    	prefsEditor.commit();
	    	Log.d(LOG_TAG,"Removed: "+key);
	    }
		@JavascriptInterface
	    public void cancelBackKey(boolean cancel) {
	    	// This stays in force until the page calls it again, for example with false to let
	    	// back close the activity.
	    	backKeyCanceled=cancel;
	    }
		@JavascriptInterface
		public void interstitial() {
			Log.d(LOG_TAG,"Interstitial");
			// The ad calls must run on the main thread, so this bridge-thread call only posts the
			// request.
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					showInterstitial();
				}});
		}
		@JavascriptInterface
		public int getVersion() {
			// This returns the device's API level, not the app version from BuildConfig.
			return Build.VERSION.SDK_INT;
		}
	}
}
