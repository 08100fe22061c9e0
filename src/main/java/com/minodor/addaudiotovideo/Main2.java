/*
 * Splash screen that constructs an FfmpegController off the main thread, printing any
 * FileNotFoundException or IOException. It then opens MainActivity and closes itself.
 */
package com.minodor.addaudiotovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Main2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_2);

        new InstallTask().execute();

    }

    private class InstallTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            try {
                // The instance is not kept; only the constructor call happens here.
                FfmpegController controller=new FfmpegController(Main2.this);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread whether or not construction failed, and finish removes this
            // screen so back does not return to it.
            Intent intent=new Intent(Main2.this,MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
