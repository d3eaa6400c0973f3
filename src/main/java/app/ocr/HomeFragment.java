/*
 * Runs the home screen, which turns a photo or gallery image into editable text. A new image is
 * written to one cache file (imageFile), shown in a cropper, and written back there after
 * cropping. ScanTask then runs text recognition off the UI thread, fills the result field, enables
 * copy/share/email, and stores the text in history. The two-step flow depends on scanAfterCrop:
 * the first processImage call after a capture opens the cropper, and the call made after cropping
 * starts the scan. The fragment also runs a timer-driven carousel of other apps loaded from JSON,
 * plus banner and interstitial ads.
 */
package app.ocr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.HistoryDatabase;
import app.history.HistoryFragment;
import app.imagetext.ArrivalImageView;
import app.imagetext.ArrivalsResponse;
import app.imagetext.ImageTextLoader;
import app.imagetext.TextLoadCallback;
import app.util.ShareUtils;

import com.ea.image.text.AppSettings;
import com.ea.image.text.R;
import com.ea.image.text.Utils.CustomToast;
import com.ea.image.text.Utils.IDialogCallback;
import com.ea.image.text.Utils.ImageChooserDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;

import store.ArrivalsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * False while a fresh image waits to be cropped, true once cropping is done or cancelled;
     * processImage uses it to choose between showing the cropper and scanning.
     */
    private boolean scanAfterCrop;
    private EditText resultText;
    /**
     * Every capture, pick and crop reads and writes this one file, set by prepareCacheFile; it
     * must be set before any launcher callback or crop save runs.
     */
    private File imageFile;

    private LinearLayout cropCancelButton;
    private LinearLayout cropLeftButton;
    private LinearLayout cropRightButton;
    private LinearLayout cropDoneButton;

    private RelativeLayout captureButton;
    private ImageView previewImage;
    private LinearLayout historyButton;

    private LinearLayout bottomBar;
    private LinearLayout copyButton, shareButton, emailButton;
    private TextRecognizer textRecognizer;

    private CropImageView cropView;

    private RelativeLayout cropOverlay;
    private RelativeLayout optionsContainer, arrivalsContainer;

    private  InterstitialAd interstitialAd;
    //admob banner
    private AdView adView;

    private FirebaseAnalytics analytics;

    /**
     * After setup this flag is true while the options menu is closed, and false while the menu is
     * open and its child buttons respond.
     */
    private boolean optionsExpanded;
    private FloatingActionButton optionsFab, helpFab, shareFab, moreAppsFab;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;

    /**
     * Saved with each history entry: 0 for a camera capture, 1 for a gallery pick.
     */
    private int pickMode;

    private ViewPager arrivalsPager;
    /**
     * Holds ArrivalItem objects; the pager adapter shares this same list, so items removed here
     * are removed from what the carousel shows.
     */
    private ArrayList arrivals;
    /**
     * In milliseconds: the first slide happens 3000 ms after the timer starts, then one every 6000
     * ms.
     */
    private final int slideInitialDelay = 3000, slidePeriod = 2000 * 3;
    /**
     * Index of the next page the slide task moves to; it wraps to 0 once the pager reaches the
     * last page.
     */
    private int slideIndex;
    private Timer slideTimer;

    /**
     * The camera writes straight to the content URI that launchCamera set as EXTRA_OUTPUT, so on
     * RESULT_OK the image is already in imageFile.
     */
    ActivityResultLauncher<Intent> takePictureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        processImage();
                    } else {
                        Toast.makeText(getActivity(), "Error taking picture", Toast.LENGTH_SHORT).show();
                    }
                }
            }
    );

    /**
     * The picked image is decoded from its content URI and re-encoded as PNG into the shared cache
     * file, so the rest of the flow only deals with imageFile.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result != null && result.getData() != null) {
                        Uri imageUri = result.getData().getData();
                        Bitmap bitmap = loadBitmap(imageUri);
                        // Must run before saveBitmap, which writes to imageFile. A failed decode
                        // leaves bitmap null, and saveBitmap catches that and shows it as a toast;
                        // nothing is then processed.
                        prepareCacheFile();
                        if (saveBitmap(bitmap) != null) {
                            processImage();
                        }
                    }
                }
            }
    );

    /**
     * Runs after the request made in hasCameraPermission; on a grant it opens the camera that the
     * original tap asked for.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (granted) {
                        launchCamera();
                    } else {
                        CustomToast.showToastMessage(getActivity(), "Permission denied", Toast.LENGTH_SHORT);
                    }
                }
            }
    );

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Gallery is the default source until the camera path sets pickMode to 0.
        resetPickMode();
        // setupMainView must run before the other setup calls because it builds the text
        // recognizer and the result views that later code reads.
        setupMainView(view);
        setupCropView(view);
        loadBannerAd(view);
        loadInterstitial();
        setupArrivals(view);
        AppSettings.setFlag(getActivity(), false);
        // Loading is asynchronous; the carousel stays hidden until refreshArrivals runs after a
        // scan or in onResume.
        loadArrivals();
        initAnalytics();
        return view;
    }

    @Override
    public void onPause() {
        // Exceptions from the banner are only logged, so an ad failure never stops the lifecycle
        // call.
        try {
            adView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onResume starts a new timer while the carousel is visible.
        if (slideTimer != null) {
            // A cancelled Timer cannot be reused, so refreshArrivals creates a new one.
            slideTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        try {
            adView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

        // The container becomes visible only after a refresh finds at least one app, so nothing
        // restarts here before the first scan.
        if (arrivalsContainer.getVisibility() == View.VISIBLE) {
            refreshArrivals();
        }
    }

    @Override
    public void onDestroy() {
        try {
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frg_hom_rl_capture:
                // Resetting the flag makes the next processImage call open the cropper for the new
                // image before any scan.
                scanAfterCrop = false;
                showImageSourceDialog();
                break;
            case R.id.tlbrbasic_ll_history:
                openHistory();
                break;
            case R.id.frg_hom_fab_options:

                // The branches are inverted from what the name suggests: a true flag means the
                // menu is currently closed, so this branch opens it and makes the child buttons
                // usable again.
                if (optionsExpanded) {

                    //show the fab close when expanded
                    optionsFab.startAnimation(rotateForwardAnim);

                    //show the container
                    optionsContainer.setVisibility(View.VISIBLE);
                    optionsContainer.startAnimation(fabOpenAnim);
                } else {
                    //show the fab open when closed state
                    optionsFab.startAnimation(rotateBackwardAnim);

                    //hide the container
                    optionsContainer.startAnimation(fabCloseAnim);
                }

                setOptionsExpanded(!optionsExpanded);

                break;

            case R.id.frg_hom_fab_help:
                showAboutDialog();
                // Clicking the main button here closes the menu after the action, which also
                // removes the child listeners again.
                optionsFab.performClick();
                break;

            case R.id.frg_hom_fab_moreapps:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:\"example+studio\"")));
                optionsFab.performClick();
                break;

            case R.id.frg_hom_fab_share:
                ShareUtils.shareApp(getActivity());
                optionsFab.performClick();
                break;

            case R.id.laysharebar_ll_copy:
                // Each of these three actions sends the current contents of the result field,
                // including any edits the user made.
                ShareUtils.copyText(getActivity(), resultText.getText().toString());
                break;
            case R.id.laysharebar_ll_email:
                ShareUtils.sendEmail(getActivity(), "Image to Text data", resultText.getText().toString());
                break;
            case R.id.laysharebar_ll_share:
                ShareUtils.shareText(getActivity(), resultText.getText().toString());
                break;
        }
    }

    private boolean hasCameraPermission() {
        // Before API 23 the camera permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; // Permissions not required before Marshmallow
        }

        // When not yet granted, the request starts and false is returned; the camera then opens
        // from the permission callback and not from the caller.
        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            return false;
        }
        return true;
    }

    /**
     * Returns false if the fragment is detached or the package manager cannot find the package;
     * the flags value 0 asks for no extra package details.
     */
    private boolean isPackageInstalled(String pkgName) {
        try {
            if (getActivity() != null) {
                getActivity().getPackageManager().getPackageInfo(pkgName, 0);
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            return false;
        }
        return true;
    }

    /**
     * A loaded ad is kept in interstitialAd until it is shown; after it is dismissed the field is
     * cleared and a new load begins, so the next crop can show a fresh ad.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(),
                getResources().getString(R.string.admob_ad_unit_id_intrtl),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {

                        interstitialAd = loadedAd;

                        Log.i("TAG", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });

    }

    /**
     * Scans imageFile on a background thread; progress updates carry a pair (success flag,
     * message) to setStatus on the UI thread, and completion restores the buttons that
     * processImage disabled.
     */
    private class ScanTask extends AsyncTask<String, Object, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Decoding is scaled down toward about 1000 px per side, which limits memory use
                // for large camera images.
                Bitmap bitmap = decodeSampledBitmap(getActivity(),
                        Uri.fromFile(imageFile));
                // A recognizer that is not operational, or an image that failed to decode, ends
                // the scan with a message instead of trying detection.
                if (!textRecognizer.isOperational()
                        || bitmap == null) {
                    publishProgress(false, "Could not set up the scanner!");
                    return false;
                }

                Frame imageFrame = new Frame.Builder()
                        .setBitmap(bitmap)
                        .build();

                SparseArray textBlocks = textRecognizer.detect(imageFrame);
                String blocks = "";
                // Each block is followed by a blank line; for blocks "A" and "B" the loop builds
                // "A\n\nB\n\n", and the line after the loop adds one more newline.
                for (int index = 0; index < textBlocks.size(); index++) {
                    TextBlock textBlock = (TextBlock) textBlocks.valueAt(index);
                    blocks = blocks + textBlock.getValue() + "\n" + "\n";
                }

                // Finding no text still returns true, so only the status message shows the failure
                // and no toast appears.
                if (textBlocks.size() == 0) {

                    publishProgress(false, "Scan Failed: No text found");
                } else {
                    blocks += "\n";
                    //apply this scan to history
                    if (blocks.trim().length() > 0) {
                        // The database is opened and closed around a single insert on this
                        // background thread.
                        HistoryDatabase hdb = new HistoryDatabase(getActivity());
                        hdb.open();
                        hdb.insert("", blocks, pickMode);
                        hdb.close();
                    }

                    // A true flag makes setStatus enable the result field and show the share bar.
                    publishProgress(true, blocks);

                }
                return true;

            } catch (Exception e) {
                // Any exception while decoding, detecting or saving ends up here, and the task
                // then returns false.
                publishProgress(false, "Scan Failed: Found nothing to scan");
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; values[0] is the success flag and values[1] is turned into a
            // string for display.
            setStatus((Boolean) values[0], values[1] + "");
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            onScanFinished(ok);
        }

        protected void onScanFinished(Boolean ok) {

            // Only a false result from setup failure or an exception gets here; a scan with no
            // text returned true.
            if (!ok) {
                CustomToast.showToastMessage(getActivity(), "Failed to load Image", Toast.LENGTH_SHORT);
            }

            // The options button stays hidden from setup until the first scan finishes.
            optionsFab.setVisibility(View.VISIBLE);
            // Restores the capture listener that processImage removed, so a new image cannot be
            // taken while a scan is running.
            captureButton.setOnClickListener(HomeFragment.this);
        }
    }

    private void setStatus(boolean loading, String msg) {
        // An empty or null message keeps the current text and only changes whether the field is
        // editable and whether the share bar is shown.
        if (msg != null && msg.length() > 0)
            resultText.setText(msg);

        // The loading parameter acts as a success flag: true makes the result editable and shows
        // the copy/share/email bar, false hides them.
        resultText.setEnabled(loading);
        bottomBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void openHistory() {
        HistoryFragment historyFragment = new HistoryFragment();
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        // The history screen is added on top and this fragment is only hidden, so its views and
        // scan result remain; the back stack entry lets Back pop history and show this screen
        // again.
        fragmentTransaction.add(R.id.act_intro_content_frg, historyFragment, "HistoryFragment");
        fragmentTransaction.addToBackStack("HistoryFragment");
        fragmentTransaction.hide(this);
        fragmentTransaction.commit();
    }


    private void showCropper() {
        cropOverlay.setVisibility(View.VISIBLE);
        // Loads the current cache file into the crop view; processImage has already cleared
        // Picasso's cache for this path.
        Picasso.with(getActivity()).load(imageFile).into(cropView);
    }

    private void showAboutDialog() {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("About Us")
                .setMessage(
                        "Choose an image containing text in it to convert that image data to textual format" +
                                "\n\nPlease share and rate this app to support its further development." +
                                "\n\nCheers!")
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        dialog.show();
    }

    private void setupCropView(View viewUI) {

        cropOverlay = viewUI.findViewById(R.id.frg_hom_rl_cropoverlay);
        cropOverlay.setVisibility(View.GONE);

        cropView = viewUI.findViewById(R.id.laycrpvew_imv_crop);

        cropCancelButton = viewUI.findViewById(R.id.laycrpvew_ll_cancel);
        cropLeftButton = viewUI.findViewById(R.id.laycrpvew_ll_left);
        cropRightButton = viewUI.findViewById(R.id.laycrpvew_ll_right);
        cropDoneButton = viewUI.findViewById(R.id.laycrpvew_ll_done);

        // These listeners are replaced by the anonymous ones below; the fragment's onClick has no
        // case for the crop buttons.
        cropCancelButton.setOnClickListener(this);
        cropLeftButton.setOnClickListener(this);
        cropRightButton.setOnClickListener(this);
        cropDoneButton.setOnClickListener(this);

        scanAfterCrop = false;

        //crop ui navigation
        cropCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onCropFinished(false);
                showInterstitial();
            }
        });

        cropLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ROTATE_M90D turns the image 90 degrees counter-clockwise and ROTATE_90D turns it
                // clockwise, before the crop is taken.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            }
        });
        cropRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });

        cropDoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropOverlay.setVisibility(View.GONE);
                // The cropped bitmap overwrites the same cache file; the scan starts only from the
                // save callbacks, so it reads the file after the write has finished.
                cropView.saveAsync(Uri.fromFile(imageFile), cropView.getCroppedBitmap(),
                        new SaveCallback() {
                            @Override
                            public void onSuccess(Uri outputUri) {
                                onCropFinished(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed save also leads to a scan, which then reads whatever
                                // imageFile holds.
                                onCropFinished(false);
                            }
                        });

                // The interstitial is shown right away and does not wait for the asynchronous save
                // to finish.
                showInterstitial();
            }
        });

    }

    private void onCropFinished(boolean cropped) {
        // Setting the flag first makes processImage take the scan branch; the cropped argument
        // does not change this.
        scanAfterCrop = true;
        processImage();
        cropOverlay.setVisibility(View.GONE);
    }

    private void setupMainView(View viewUI) {

        historyButton = viewUI.findViewById(R.id.tlbrbasic_ll_history);
        historyButton.setOnClickListener(this);

        //result
        previewImage = viewUI.findViewById(R.id.layaddimg_imv_preview_1);
        resultText = viewUI.findViewById(R.id.frg_hom_edt_scanresult);
        captureButton = viewUI.findViewById(R.id.frg_hom_rl_capture);
        captureButton.setOnClickListener(this);

        //share bar
        bottomBar = viewUI.findViewById(R.id.frg_hom_ll_bottombar);
        copyButton = viewUI.findViewById(R.id.laysharebar_ll_copy);
        shareButton = viewUI.findViewById(R.id.laysharebar_ll_share);
        emailButton = viewUI.findViewById(R.id.laysharebar_ll_email);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

        //options menu
        fabOpenAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);
        optionsContainer = viewUI.findViewById(R.id.frg_hom_rl_option_container);
        optionsFab = viewUI.findViewById(R.id.frg_hom_fab_options);
        optionsFab.setOnClickListener(this);
        helpFab = viewUI.findViewById(R.id.frg_hom_fab_help);
        helpFab.setOnClickListener(this);
        shareFab = viewUI.findViewById(R.id.frg_hom_fab_share);
        shareFab.setOnClickListener(this);
        moreAppsFab = viewUI.findViewById(R.id.frg_hom_fab_moreapps);
        moreAppsFab.setOnClickListener(this);

        // With the flag initially false, this click takes the closing branch and then sets the
        // flag to true, so the menu starts closed with its child buttons not responding.
        optionsFab.performClick();
        // Hidden until ScanTask finishes and shows it again.
        optionsFab.setVisibility(View.GONE);

        // Built with the application context so the recognizer is not tied to the activity;
        // ScanTask checks isOperational before each use.
        textRecognizer = new TextRecognizer.Builder(getActivity().getApplicationContext()).build();
        // An empty message leaves the field text unchanged while disabling it and hiding the share
        // bar.
        setStatus(false, "");
    }

    private void setOptionsExpanded(boolean expanded) {
        this.optionsExpanded = expanded;
        // While the flag is true (menu closed) the child buttons lose their listeners and
        // clickability; setting a listener again in the else branch also makes them clickable.
        if(expanded) {
            helpFab.setClickable(false);
            shareFab.setClickable(false);
            moreAppsFab.setClickable(false);

            helpFab.setOnClickListener(null);
            shareFab.setOnClickListener(null);
            moreAppsFab.setOnClickListener(null);
        } else {
            helpFab.setOnClickListener(this);
            shareFab.setOnClickListener(this);
            moreAppsFab.setOnClickListener(this);
        }
    }

    private void setupArrivals(View viewUI) {
        arrivalsPager = viewUI.findViewById(R.id.laynewarrvl_pgr);
        arrivalsContainer = viewUI.findViewById(R.id.frg_hom_rl_container_newarvl);
        // Hidden until refreshArrivals finds at least one app to show.
        arrivalsContainer.setVisibility(View.GONE);

        slideIndex = 0;
        arrivals = new ArrayList();
    }
    
    private void initAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * The banner request starts as soon as the view exists; onPause, onResume and onDestroy
     * forward lifecycle calls to this AdView.
     */
    private void loadBannerAd(View view) {
        //<----------BANNER AD--------------------->
        adView = view.findViewById(R.id.adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //<----------BANNER AD--------------------->
    }

    private void loadArrivals() {
        // Both success and error results go to onArrivalsLoaded; on error the exception message
        // stands in as the json argument and is ignored because ok is false.
        new ImageTextLoader().load(new TextLoadCallback() {
            @Override
            public void onResult(boolean ok, String json) {
                onArrivalsLoaded(ok, json);
            }

            @Override
            public void onError(Exception ex) {
                onArrivalsLoaded(false, ex.getMessage());
            }
        }, getActivity());
    }

    /**
     * extract the app list to display via pager
    */
    private void onArrivalsLoaded(boolean ok, String json) {
        // A failed load leaves the list as it is.
        if (!ok) {
            return;
        }

        try {
            // The parsed response is stored in ArrivalsStore and read back right away; any
            // exception in parsing or storing sets ok to false and leaves the current list
            // unchanged.
            ArrivalsStore.store(new Gson().fromJson(json, ArrivalsResponse.class));
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();

            ok = false;
        }

        if (ok) {
            // The list is rebuilt from scratch, so a second successful load replaces the items and
            // does not append to them.
            arrivals.clear();
            for (final ArrivalsResponse.Arrival arrival : ArrivalsStore.get().getData()) {
                // Each entry wraps one response item, exposing its thumbnail as the image name and
                // its package name as the item id.
                arrivals.add(new ArrivalItem() {
                    public String getImageName() {
                        return arrival.getThumbnail();
                    }

                    public String getItemId() {
                        return arrival.getPkgName();
                    }
                });
            }
        }

        Log.d("RESULTS", arrivals.size() + "");
    }

    /**
     * Logs a select_content analytics event with the package name as item_id, then opens that
     * package's store page.
     */
    private void openArrival(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", ((ArrivalItem) arrivals.get(position)).getItemId());
        bundle.putString("content_type", "hosting_ad");
        analytics.logEvent("select_content", bundle);
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="
                        + ((ArrivalItem) arrivals.get(position)).getItemId())));
    }

    /**
     * Adapts one promoted app for the pager: the image name is appended to the thumbnail base URL,
     * and the item id is a package name used both for the installed check and for the store link.
     */
    private abstract class ArrivalItem {

        public abstract String getImageName();

        public abstract String getItemId();
    }

    /**
     * Builds one image page per list entry; because it uses the fragment's list, the page count
     * follows what refreshArrivals leaves in it.
     */
    private class ArrivalPagerAdapter extends PagerAdapter {

        Context context;
        List arrivals;

        public ArrivalPagerAdapter(Context context, ArrayList arrivals) {
            this.context = context;
            this.arrivals = arrivals;
        }

        @Override
        public int getCount() {
            return arrivals.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough here.
            return v.equals(obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here balances the addView in instantiateItem when the pager drops
            // a page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ArrivalImageView imageView = new ArrivalImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The same drawable serves as placeholder and error image, so a missing thumbnail
            // still fills the page.
            Picasso.with(getActivity())
                    .load("https://raw.githubusercontent.com/example-dev/NewArrivals/master/NewArrivals/ExampleStudio/"
                            + ((ArrivalItem) arrivals.get(position)).getImageName())
                    .placeholder(R.drawable.icn_plchldr_failed)
                    .error(R.drawable.icn_plchldr_failed)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArrival(position);
                }
            });

            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }
    }

    /**
     * Runs on the Timer's own thread and posts each step to the UI thread, because the pager may
     * only be changed there; a null activity means the fragment is detached, and the tick is
     * skipped.
     */
    private class ArrivalSlideTask extends TimerTask {

        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Trace with 3 pages: ticks show pages 0, 1 and 2; on the fourth tick
                            // the current page is 2, the last one, so the index resets and page 0
                            // shows.
                            if (arrivalsPager.getCurrentItem() == arrivals.size() - 1)
                                slideIndex = 0;

                            arrivalsPager.setCurrentItem(slideIndex++, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void refreshArrivals() {

        //filter
        for (int index = arrivals.size() - 1; index >= 0; index--) {
            if (isPackageInstalled(((ArrivalItem) arrivals.get(index)).getItemId())) {
                arrivals.remove(index);
            }
        }

        // A new adapter is set on each refresh so the pager rebuilds its pages from the filtered
        // list.
        ArrivalPagerAdapter adapter = new ArrivalPagerAdapter(getActivity(), arrivals);
        arrivalsPager.setAdapter(adapter);

        // Cancelling the old timer before creating a new one keeps only one slide task running;
        // the timer is started even when the list is empty.
        if (slideTimer != null)
            slideTimer.cancel();
        slideTimer = new Timer();
        slideTimer.scheduleAtFixedRate(new ArrivalSlideTask(), slideInitialDelay, slidePeriod);
        arrivalsContainer.setVisibility(arrivals.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private Bitmap loadBitmap(Uri selectedImage) {
        ContentResolver res = getActivity().getContentResolver();
        Bitmap bitmap = null;
        try {

            // Below API 28 the older MediaStore call is used; ImageDecoder exists only from API 28
            // on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                bitmap = MediaStore.Images.Media.getBitmap(res, selectedImage);

            } else {
                ImageDecoder.Source source = ImageDecoder.createSource(res, selectedImage);
                bitmap = ImageDecoder.decodeBitmap(source);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    private String prepareCacheFile() {
        File imagePath = new File(getActivity().getCacheDir(), "images");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // The name is fixed, so each new capture or pick overwrites the previous image at the same
        // path.
        String imageName = "shared_image.png";
        // Get the files
        imageFile = new File(imagePath, imageName);
        return imageName;
    }

    private Uri saveBitmap(Bitmap bitmap) {
        Uri outputUri = null;
        try {
            // Save the new Bitmap
            try (FileOutputStream imageOut = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                imageOut.flush();
            }

            // Returns a FileProvider content URI, which the gallery callback only checks for null
            // before processing.
            outputUri = getFileUri(imageFile);

        } catch (Exception ex) {
            outputUri = null;
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return outputUri;
    }

    /**
     * Decodes in two passes over two fresh streams, each closed after its pass. The first reads
     * only the size, and the second decodes at reduced scale.
     */
    private Bitmap decodeSampledBitmap(Context context,
                                       Uri imageContentUri) throws IOException {
        int reqWidth = 1000;
        int reqHeight = 1000;
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns no
        // pixels.
        try (InputStream boundsIn = context.getContentResolver().openInputStream(imageContentUri)) {
            BitmapFactory.decodeStream(boundsIn, null, options);
        }
        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        // The smaller ratio is used so that neither side falls far below 1000 px: 4000x3000 gives
        // min(4, 3) = 3. Images under 1000 px on a side give 0, which BitmapFactory treats as no
        // subsampling.
        int inSampleSize = Math.min(width / reqWidth, height / reqHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        try (InputStream imageIn = context.getContentResolver().openInputStream(imageContentUri)) {
            return BitmapFactory.decodeStream(imageIn, null, options);
        }
    }

    private void showImageSourceDialog() {

        // In this dialog the OK result means camera and the CANCEL result means gallery.
        ImageChooserDialog imageSourceDialog = new ImageChooserDialog(getActivity(), new IDialogCallback() {
            @Override
            public void onDialogResult(int imageSourceType) {
                switch (imageSourceType) {
                    case IDialogCallback.RESULT_BTN_OK:
                        // If permission still has to be requested, the camera is launched later
                        // from the permission callback instead of here.
                        if (hasCameraPermission()) {
                            launchCamera();
                        }
                        break;
                    case IDialogCallback.RESULT_BTN_CANCEL:
                        pickFromGallery();
                        break;
                }
            }
        });

        imageSourceDialog.show();
    }

    private void launchCamera() {
        // File to store the full-size image
        pickMode = 0;
        prepareCacheFile();
        // The camera app gets a content URI for the cache file, so the full-size image is written
        // there and not returned as a thumbnail.
        Uri photoUri = getFileUri(imageFile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        takePictureLauncher.launch(takePictureIntent);
    }

    private void pickFromGallery() {
        pickMode = 1;

        // The returned intent's data is a content URI, which pickImageLauncher decodes and copies
        // into the cache file.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        pickImageLauncher.launch(pickIntent);
    }

    private void processImage() {
        // The path never changes, so Picasso's cached copy is cleared first; otherwise the preview
        // could show the previous image.
        Picasso.with(getActivity()).invalidate(imageFile);
        Picasso.with(getActivity()).load(imageFile).into(previewImage);
        // Disables the result field and hides the share bar until the scan reports back.
        setStatus(false, "Loading...");

        if (scanAfterCrop) {

            // Taps on capture are blocked during the scan; ScanTask's completion restores the
            // listener.
            captureButton.setOnClickListener(null);
            new ScanTask().execute();

            // The carousel is refreshed when a scan starts; this first makes it visible if any app
            // is left after filtering.
            refreshArrivals();

        } else {
            showCropper();
        }
    }

    private Uri getFileUri(File file) {
        // The authority string must match a FileProvider declared for the app whose paths cover
        // the cache images directory; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(getActivity(), "com.ea.image.text.stats.fileprovider", file);
    }

    private void resetPickMode() {
        pickMode = 1;
    }

    private void showInterstitial(){
        // With no ad ready, this starts a load instead of showing one, so only a later call can
        // show the ad.
        if(interstitialAd!=null) {
            interstitialAd.show(getActivity());
        }else{
            loadInterstitial();
        }

    }
}
