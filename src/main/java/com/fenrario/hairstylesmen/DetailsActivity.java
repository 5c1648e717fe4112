/*
 * Shows one category of hairstyle images in a swipeable pager and lets the user share or save the
 * visible image, with ads fetched along the way. The STYLE intent extra fills the style field, and
 * the same if-chain on style picks the toolbar title, the page count, each page's image and the
 * image that is shared or saved. Page buttons record an action in shareType and go through
 * runWithStoragePermission, which runs it at once or from onRequestPermissionsResult. A fetched
 * Flurry native ad opens NativeAdsActivity, and a failed fetch falls back to a Facebook
 * interstitial.
 */
package com.fenrario.hairstylesmen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.io.File;
import java.io.FileOutputStream;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Created in onCreate after style is read, because its page count and images follow the style
     * field.
     */
    CustomPagerAdapter mCustomPagerAdapter;
    private ViewPager viewPager;
    /**
     * Category key, matched case-insensitively against six keys; when no extra is passed it stays
     * empty, which gives zero pages and leaves the title text from the layout.
     */
    private String style = "";
    /**
     * Holds the action of the last button pressed, so that onRequestPermissionsResult can resume
     * that action after the permission dialog closes.
     */
    private String shareType = "";
    private static final String TAG = "Hairstyle";
    /**
     * Holds at most one interstitial: loadFBInterstitial destroys the old one before replacing it,
     * and onDestroy releases it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mTitle = toolbar.findViewById(R.id.toolbar_details_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Tepeno Sans Regular.ttf");
        mTitle.setTypeface(tf);

        // Read before the title chain and before the adapter is created, because both depend on
        // style.
        if (getIntent() != null && getIntent().hasExtra("STYLE")) {
            style = getIntent().getStringExtra("STYLE");
        }

        // An unmatched style keeps the layout's title text but still uses the loaded typeface.
        if(style.equalsIgnoreCase("SIDECUT")){
            mTitle.setText("Sidecut / Undercut Hairstyles");
        }else if(style.equalsIgnoreCase("FADE")){
            mTitle.setText("Low - High Fade Hairstyles");
        }else if(style.equalsIgnoreCase("DESIGN")){
            mTitle.setText("Cut with Deisgns Hairstyles");
        }else if(style.equalsIgnoreCase("POMPADOUR")){
            mTitle.setText("Side Burn / Pompadour Hairstyles");
        }else if(style.equalsIgnoreCase("COLOR")){
            mTitle.setText("Colored Mix Hairstyles");
        }else if(style.equalsIgnoreCase("MANBUN")){
            mTitle.setText("Man Bun Hairstyles");
        }

        // Set up the adapter for the pager.
        mCustomPagerAdapter = new CustomPagerAdapter(this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(mCustomPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only these fixed page indices start a new native ad fetch, and an index at or
                // beyond the page count never fires. For example, landing on index 9 (the tenth
                // image) starts a fetch, which on success opens NativeAdsActivity over this
                // screen.
                if (position==9 || position==19 || position==23
                        || position==33 || position==43 || position==53
                        || position==63 || position==66 || position==73
                        || position==83 || position==90 || position==100
                        || position==110 || position==120 || position==127)
                {
                    fetchFlurryNativeAd(Constants.FLURRY_NATIVE_PLC);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A first fetch starts as soon as the screen opens, so the ad screen can appear before any
        // page is swiped.
        fetchFlurryNativeAd(Constants.FLURRY_NATIVE_PLC);

    }
    /**
     * Fallback used when a native ad fails: builds a new interstitial and shows it as soon as it
     * loads. onError is empty, so a failed interstitial leaves the user on this screen.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        interstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown from inside the load callback, so display follows loading with no other
                // trigger.
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {


            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();

    }
    /**
     * Replaces the shared Constants.flurryNativeAd on every call, destroying the previous one.
     * NativeAdsActivity reads that field, so it must be assigned here before onFetched starts
     * that screen. A failed fetch switches to the interstitial.
     */
    private void fetchFlurryNativeAd(String placement){
        if (Constants.flurryNativeAd != null) {
            Constants.flurryNativeAd.destroy();
        }
        Constants.flurryNativeAd = new FlurryAdNative(this, placement);
        Constants.flurryNativeAd.setListener(new FlurryAdNativeListener() {
            @Override
            public void onFetched(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onFetched: " );
                Intent intent = new Intent(DetailsActivity.this, NativeAdsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onShowFullscreen(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onShowFullscreen: " );
            }

            @Override
            public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onCloseFullscreen: " );
            }

            @Override
            public void onAppExit(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onAppExit: " );
            }

            @Override
            public void onClicked(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onClicked: " );
            }

            @Override
            public void onImpressionLogged(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onImpressionLogged: " );
            }

            @Override
            public void onExpanded(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onExpanded: " );
            }

            @Override
            public void onCollapsed(FlurryAdNative flurryAdNative) {
                Log.e(TAG, "onCollapsed: " );
            }

            @Override
            public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int i) {
                Log.e(TAG, "onError: "+flurryAdErrorType.toString() );
                // Each native fetch error leads to one interstitial attempt, and no native retry
                // is scheduled here.
                loadFBInterstitial();
            }
        });

        // The listener is set before fetchAd, so no callback from this fetch can arrive without a
        // listener.
        Constants.flurryNativeAd.fetchAd();
    }


    /**
     * Builds one page per image in the array that style selects; the ViewPager creates and removes
     * pages on demand.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Uses the same key order as the title chain. For example, style "fade" matches FADE
            // and returns Constants.fadeHairstyles.length, and any unmatched key returns 0.
            return style.equalsIgnoreCase("SIDECUT")?Constants.sidecutHairstyles.length:
                    style.equalsIgnoreCase("FADE")?Constants.fadeHairstyles.length:
                            style.equalsIgnoreCase("DESIGN")?Constants.designHairstyles.length:
                                    style.equalsIgnoreCase("POMPADOUR")?Constants.pompadourHairstyles.length:
                                            style.equalsIgnoreCase("COLOR")?Constants.coloredHairstyles.length:
                                                    style.equalsIgnoreCase("MANBUN")?Constants.bunHairstyles.length:0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the root view of pager_item to be a LinearLayout; the page object
            // is that inflated root, as returned by instantiateItem.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false, then added to the container explicitly below,
            // which PagerAdapter expects instantiateItem to do.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = itemView
                    .findViewById(R.id.iv_details_item);
            ImageButton ib_share = itemView
                    .findViewById(R.id.ib_share);
            ImageButton ib_save = itemView
                    .findViewById(R.id.ib_save);
            ImageButton ib_insta = itemView
                    .findViewById(R.id.ib_insta);
            ImageButton ib_fb = itemView
                    .findViewById(R.id.ib_fb);


            // position is within the chosen array's bounds because getCount returned that array's
            // length.
            if(style.equalsIgnoreCase("SIDECUT")){
                imageView.setImageResource(Constants.sidecutHairstyles[position]);
            }else if(style.equalsIgnoreCase("FADE")){
                imageView.setImageResource(Constants.fadeHairstyles[position]);
            }else if(style.equalsIgnoreCase("DESIGN")){
                imageView.setImageResource(Constants.designHairstyles[position]);
            }else if(style.equalsIgnoreCase("POMPADOUR")){
                imageView.setImageResource(Constants.pompadourHairstyles[position]);
            }else if(style.equalsIgnoreCase("COLOR")){
                imageView.setImageResource(Constants.coloredHairstyles[position]);
            }else if(style.equalsIgnoreCase("MANBUN")){
                imageView.setImageResource(Constants.bunHairstyles[position]);
            }

            // The buttons do not pass position; the action later reads viewPager.getCurrentItem(),
            // so it uses whichever page is current when it runs.
            ib_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = "SHARE";
                    runWithStoragePermission();

                }
            });

            ib_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = "SAVE";
                    runWithStoragePermission();

                }
            });

            ib_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = "FB";
                    runWithStoragePermission();

                }
            });

            ib_insta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = "INSTA";
                    runWithStoragePermission();

                }
            });

            container.addView(itemView);

            // The returned root view is the object that isViewFromObject and destroyItem receive
            // back.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen; the call still goes on to the superclass.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action in shareType at once when write access to storage is held. Otherwise it
     * requests access with request code 1 and returns. Any shareType other than SAVE, FB or INSTA
     * is treated as SHARE.
     */
    private void runWithStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");

                if(shareType.equalsIgnoreCase("SAVE")){
                    createDirectoryAndSaveFile();
                }else if(shareType.equalsIgnoreCase("FB")){
                    shareFile("FB");
                }else if(shareType.equalsIgnoreCase("INSTA")){
                    shareFile("INSTA");
                }else{
                    shareFile("SHARE");
                }


            } else {

                Log.v(TAG,"Permission is revoked");
                // Nothing runs now; the pending action relies on shareType keeping its value until
                // the result arrives.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG,"Permission is granted");

            if(shareType.equalsIgnoreCase("SAVE")){
                createDirectoryAndSaveFile();
            }else if(shareType.equalsIgnoreCase("FB")){
                shareFile("FB");
            }else if(shareType.equalsIgnoreCase("INSTA")){
                shareFile("INSTA");
            }else{
                shareFile("SHARE");
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts on the first result alone. A denial, or a cancelled request with an empty result
        // array, runs no action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);

            if(shareType.equalsIgnoreCase("SAVE")){
                createDirectoryAndSaveFile();
            }else if(shareType.equalsIgnoreCase("FB")){
                shareFile("FB");
            }else if(shareType.equalsIgnoreCase("INSTA")){
                shareFile("INSTA");
            }else{
                shareFile("SHARE");
            }
        }
    }

    /**
     * Inserts the current page image into the media store and shares the returned content Uri.
     * Each call adds another copy to the media store; bmpUri stays null when the style is not
     * matched or the media store cannot take the image.
     */
    private void shareFile(String type) {
        String imagePath = null;
        if(style.equalsIgnoreCase("SIDECUT")){
            imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),Constants.sidecutHairstyles[viewPager.getCurrentItem()]), null, null);
        }else if(style.equalsIgnoreCase("FADE")){
            imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),Constants.fadeHairstyles[viewPager.getCurrentItem()]), null, null);
        }else if(style.equalsIgnoreCase("DESIGN")){
            imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),Constants.designHairstyles[viewPager.getCurrentItem()]), null, null);
        }else if(style.equalsIgnoreCase("POMPADOUR")){
            imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),Constants.pompadourHairstyles[viewPager.getCurrentItem()]), null, null);
        }else if(style.equalsIgnoreCase("COLOR")){
            imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),Constants.coloredHairstyles[viewPager.getCurrentItem()]), null, null);
        }else if(style.equalsIgnoreCase("MANBUN")){
            imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),Constants.bunHairstyles[viewPager.getCurrentItem()]), null, null);
        }
        // Parsing is skipped on null, so a failed insert sends a null stream extra instead of
        // throwing.
        Uri bmpUri = imagePath == null ? null : Uri.parse(imagePath);

        // FB and INSTA go through a titled chooser with an image type. SHARE, and any other type,
        // sends a wildcard type straight to startActivity.
        if(type.equalsIgnoreCase("INSTA") || type.equalsIgnoreCase("FB")){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            share.putExtra(Intent.EXTRA_TEXT,"Hey,Check out Latest Boys & Men Hairstyles 2018\nhttp://play.google.com/store/apps/details?id=com.fenrario.hairstylesmen");
            startActivity(Intent.createChooser(share, "Share to"));
        }else{
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey,Check out Latest Boys & Men Hairstyles 2018\nhttp://play.google.com/store/apps/details?id=com.fenrario.hairstylesmen");
            shareIntent.putExtra(Intent.EXTRA_STREAM,bmpUri);
            startActivity(shareIntent);
        }
        // Fetched after every share attempt, because startActivity returns without waiting for the
        // user to finish sharing.
        fetchFlurryNativeAd(Constants.FLURRY_NATIVE_PLC);
    }

    /**
     * Writes the current page image as a JPEG into a folder at the external storage root, then
     * asks the media scanner to index it so that it shows in galleries.
     */
    private void createDirectoryAndSaveFile() {
        File directory = new File(Environment.getExternalStorageDirectory() + "/Hairstyles Boys 2018");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The millisecond timestamp gives a name of the form HS_<millis>.jpg, so repeated saves
        // make separate files; a name clash replaces the earlier file through the delete below.
        File file = new File(directory, "HS_"+System.currentTimeMillis()+".jpg");

        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            Bitmap image=null;
            if(style.equalsIgnoreCase("SIDECUT")){
                image =  BitmapFactory.decodeResource(getResources(),Constants.sidecutHairstyles[viewPager.getCurrentItem()]);
            }else if(style.equalsIgnoreCase("FADE")){
                image =  BitmapFactory.decodeResource(getResources(),Constants.fadeHairstyles[viewPager.getCurrentItem()]);
            }else if(style.equalsIgnoreCase("DESIGN")){
                image =  BitmapFactory.decodeResource(getResources(),Constants.designHairstyles[viewPager.getCurrentItem()]);
            }else if(style.equalsIgnoreCase("POMPADOUR")){
                image =  BitmapFactory.decodeResource(getResources(),Constants.pompadourHairstyles[viewPager.getCurrentItem()]);
            }else if(style.equalsIgnoreCase("COLOR")){
                image =  BitmapFactory.decodeResource(getResources(),Constants.coloredHairstyles[viewPager.getCurrentItem()]);
            }else if(style.equalsIgnoreCase("MANBUN")){
                image =  BitmapFactory.decodeResource(getResources(),Constants.bunHairstyles[viewPager.getCurrentItem()]);
            }
            // An unmatched style leaves image null; the exception is caught below, so the failure
            // toast shows, no ad follows and the file is left empty.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Flushed and closed before scanning, so the scanner reads the complete file.
            out.flush();
            out.close();

            // Scanning is asynchronous and the callback is empty, so the toast below can show
            // before indexing finishes.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            Toast.makeText(getApplicationContext(), "Style saved successfully to the Gallery!", Toast.LENGTH_SHORT).show();

            // An ad is fetched only after a successful save; any exception above skips it.
            fetchFlurryNativeAd(Constants.FLURRY_NATIVE_PLC);
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Style could not be saved!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial before the activity is torn down so its listener cannot call
        // show() on a destroyed screen, and the native ad so the shared field lets go of it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (Constants.flurryNativeAd != null) {
            Constants.flurryNativeAd.destroy();
        }
        super.onDestroy();
    }
}
