/*
 * Serves as the home screen: onCreate loads a banner ad, sets up the toolbar and wires two buttons
 * that open Created_videos and VideoAlbumList, and it opens Created_videos at once when the
 * launching intent carries EXIT set to true. Back presses go through handleExit, which flips a
 * counter stored in the ExitCounts preferences between 0 and 3. Presses therefore alternate
 * between a plain exit dialog and, until the user has rated or declined, a rating dialog. The
 * rating state is the boolean checks in the checkboxticks preferences; the rating dialog's buttons
 * write it and handleExit reads it.
 */
package com.minodor.addaudiotovideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

    Button selectVideoButton;
    Button savedVideosButton;
    Toolbar toolbar;
    /**
     * Last value read from the ExitCounts preferences; handleExit rereads it on every call instead
     * of relying on this field.
     */
    int exitCount;
    int newExitCount;
    /**
     * Mirrors the stored checks flag; once true, the rating dialog is no longer offered.
     */
    boolean checksTicked = false;
    boolean ratingDone = false;

    /*********************Toolbar***************/
    public void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.app_name));
        setActionBar(this.toolbar);
    }

    public void handleExit() {
        // The stored value toggles 0 → 3 → 0, and only the local value read here picks the branch,
        // so the write in the first block does not also trigger the second block in the same call.
        // Trace: a fresh install reads the default 0, stores 3 and shows the exit dialog; the next
        // press reads 3, stores 0 and shows the rating dialog while checks is false. Any other
        // stored value matches neither branch, and the press does nothing.
        exitCount = this.getSharedPreferences("ExitCounts", MODE_PRIVATE).getInt("idName", 0);
        if (exitCount == 0) {
            newExitCount = 3;
            SharedPreferences.Editor editor1 = this.getSharedPreferences("ExitCounts", MODE_PRIVATE).edit();
            editor1.putInt("idName", newExitCount);
            // commit writes synchronously, so the next back press reads the new value.
            editor1.commit();
            showExitDialog();
        }
        if (exitCount == 3) {
            newExitCount = 0;
            SharedPreferences.Editor editor1 = this.getSharedPreferences("ExitCounts", MODE_PRIVATE).edit();
            editor1.putInt("idName", newExitCount);
            editor1.commit();
            checksTicked = this.getSharedPreferences("checkboxticks", MODE_PRIVATE).getBoolean("checks", false);

            if (!checksTicked) {
                showRatingDialog();
            } else {
                showExitDialog();
            }
        }

    }


    public void showExitDialog() {
        AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);

        aboutDialog.setMessage(getResources().getString(R.string.ad_message));
        aboutDialog.setCancelable(false);
        // The later call wins, so the dialog is cancelable and the back key dismisses it without
        // finishing the activity.
        aboutDialog.setCancelable(true);
        // Yes closes the activity; No only cancels the dialog and stays on the home screen.
        aboutDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });

        aboutDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.cancel();
            }
        });

        aboutDialog.create().show();

    }

    public void showRatingDialog() {
        AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View view = inflater.inflate(R.layout.rating_bar, null);
        final RatingBar ratingBar = view.findViewById(R.id.rating);

        aboutDialog.setTitle(getResources().getString(R.string.rate));
        aboutDialog.setView(view);
        aboutDialog.setMessage(getResources().getString(R.string.welcome_rate_message));
        aboutDialog.setPositiveButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choosing Rate with any star count marks rating as done, so this dialog is not
                // offered again.
                ratingDone = true;
                SharedPreferences.Editor editor35 = MainActivity.this.getSharedPreferences("checkboxticks", MODE_PRIVATE).edit();
                editor35.putBoolean("checks", ratingDone);
                editor35.apply();
                // Three stars or more opens the store page for this package through a market: URI
                // and leaves the activity open; for example 4.0 goes to the store, while 2.5 takes
                // the else branch and closes the activity.
                if (ratingBar.getRating() >= 3) {

                    Intent market = new Intent(Intent.ACTION_VIEW);
                    market.setData(Uri
                            .parse("market://details?id=" + getPackageName()));

                    startActivity(market);
                    dialog.dismiss();
                } else {
                    ratingDone = true;
                    SharedPreferences.Editor lowRatingEditor = MainActivity.this.getSharedPreferences("checkboxticks", MODE_PRIVATE).edit();
                    lowRatingEditor.putBoolean("checks", ratingDone);
                    lowRatingEditor.commit();
                    finish();
                    dialog.cancel();

                }

            }
        }).setNeutralButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Never stores the same flag as rating does and then exits.
                ratingDone = true;
                SharedPreferences.Editor editor35 = MainActivity.this.getSharedPreferences("checkboxticks", MODE_PRIVATE).edit();
                editor35.putBoolean("checks", ratingDone);
                editor35.commit();
                finish();
                dialog.cancel();
            }
        }).setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later exits without writing the flag, so the rating dialog returns on a later
                // alternate back press.
                finish();
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = aboutDialog.create();
        // getButton returns the button only once show() has built the dialog, so the disabling
        // below must come after this call.
        dialog.show();
        // the rate button stays disabled until a rating is chosen
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar bar, float rating,
                                        boolean fromUser) {
                // Any nonzero rating enables Rate; nothing disables it again.
                if (rating >= 0.1) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key alone never closes this screen; exiting happens
        // only through the dialog buttons.
        handleExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Startup copies of the stored counter and rating flag; handleExit reads both again when
        // it runs.
        exitCount = this.getSharedPreferences("ExitCounts", MODE_PRIVATE).getInt("idName", 0);
        checksTicked = this.getSharedPreferences("checkboxticks", MODE_PRIVATE).getBoolean("checks", false);


        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        initToolbar();

        // When EXIT is set, the saved-videos list opens on top of this screen right after it is
        // created.
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        if (exit) {
            Intent intent = new Intent(MainActivity.this, Created_videos.class);
            startActivity(intent);
        }
        savedVideosButton = findViewById(R.id.savebutton);
        selectVideoButton = findViewById(R.id.select_video_button);
        savedVideosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Created_videos.class);
                startActivity(intent);
            }
        });
        selectVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, VideoAlbumList.class);
                startActivity(i);
            }
        });
    }
}
