/*
 * Records a voice order from the microphone into a timestamped file and passes its path on. Record
 * asks for permission or calls startRecording, which configures a MediaRecorder and starts the
 * timer. Stop calls stopRecording and then either sends the file to SendRecordingActivity or, if
 * stopping failed, returns to the Record state. mRecorder is non-null only while recording, and
 * onDestroy relies on this.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;

import com.selnemex.oyefood.R;

import java.io.File;

/**
 * Voice order: records with a running timer into the folder RecordingListActivity lists, then hands the file to
 * SendRecordingActivity; "My Recordings" opens RecordingListActivity, whose back comes here again.
 */
public class VoiceRecordTime extends BaseScreen {

    Chronometer chronometer;
    Button btRecord, btStop, btRecordings;
    MediaRecorder mRecorder;
    String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.voice_record_time, "Voice Order");

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        btRecord = (Button) findViewById(R.id.btRecord);
        btStop = (Button) findViewById(R.id.btStop);
        btRecordings = (Button) findViewById(R.id.btRecordings);

        // Only the microphone permission is checked, but both are requested together in one
        // dialog.
        final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        btRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(VoiceRecordTime.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VoiceRecordTime.this, permissions, 1);
                } else {
                    startRecording();
                }
            }
        });
        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                // A null name here means stop failed, so the screen goes back to Record instead of
                // sending.
                if (fileName == null) {
                    btStop.setVisibility(View.GONE);
                    btRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Recording too short", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(VoiceRecordTime.this, SendRecordingActivity.class);
                intent.putExtra("strFile", fileName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
        btRecordings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceRecordTime.this, RecordingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    private void startRecording() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/OyeFoodOrder/Audios/");
        dir.mkdirs();
        // The millisecond timestamp keeps each recording's file name distinct.
        fileName = dir.getAbsolutePath() + "/Order_" + System.currentTimeMillis() + ".m4a";
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, output file and encoder, all before
        // prepare, then start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and cleared, so onDestroy does not try to stop
            // it and the buttons stay in the Record state.
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getApplicationContext(), "Recording could not start", Toast.LENGTH_LONG).show();
            return;
        }
        // Setting the base to the current time makes the timer count from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        btRecord.setVisibility(View.GONE);
        btStop.setVisibility(View.VISIBLE);
    }

    private void stopRecording() {
        try {
            // stop throws when no usable audio was captured, for example on a stop right after
            // start. The partial file is then deleted and fileName cleared, which the Stop button
            // treats as too short.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            new File(fileName).delete();
            fileName = null;
        }
        // Release runs in both cases, and clearing mRecorder marks that nothing is recording.
        mRecorder.release();
        mRecorder = null;
        chronometer.stop();
    }

    @Override
    protected void onDestroy() {
        // stopRecording dereferences mRecorder, so it runs only while a recording is still going,
        // for example when the screen is left mid-recording.
        if (mRecorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }
}
