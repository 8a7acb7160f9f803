/*
 * In onResume an 8 kHz mono 16-bit recorder is opened, and a worker thread reads buffers in a
 * loop. At most one buffer every 200 ms is turned into a whole dB value and posted to the UI
 * thread, where the running minimum and maximum are kept. onPause clears the flag, stops
 * recording, waits for the worker and then releases the recorder.
 */
package com.sr.cejuyiczclds.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valrobex.lupingds.R;

/** Sound level of the microphone in dB (20·log10 of the samples' RMS), read on a background thread. */
public class DecibelActivity extends AppCompatActivity {
    private static final int RATE = 8000;
    private TextView currentText, minText, maxText;
    private AudioRecord record;
    private Thread worker;
    /**
     * Declared volatile so the worker sees the false written by onPause and leaves its loop.
     */
    private volatile boolean running;
    /**
     * Touched only on the UI thread through show(). They are reset on each resume, so the extremes
     * cover one visit.
     */
    private int min, max;

    /**
     * The result is relative to a sample value of 1, not calibrated sound pressure. An RMS below 1
     * is clamped to 1, so silence gives 0 dB, and a buffer full of 32767 gives about 90.3 dB. A
     * count of 0 or less returns 0.
     */
    static double decibels(short[] samples, int count) {
        if (count <= 0) return 0;
        double sum = 0;
        // Squares are summed as doubles; an int sum of many 32767² terms would overflow after only
        // a few samples.
        for (int i = 0; i < count; i++) sum += (double) samples[i] * samples[i];
        return 20 * Math.log10(Math.max(1, Math.sqrt(sum / count)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decibel);
        findViewById(R.id.decibel_back).setOnClickListener(v -> finish());
        currentText = findViewById(R.id.decibel_current);
        minText = findViewById(R.id.decibel_min);
        maxText = findViewById(R.id.decibel_max);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            currentText.setText("没有录音权限");
            return;
        }
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns 0 or a negative error code for an unsupported format. In that
        // case no recorder is built and record stays null.
        if (size > 0) record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // A constructed AudioRecord can still fail to initialize, for example when the microphone
        // is busy. It is released so the handle is not held.
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            if (record != null) record.release();
            record = null;
            currentText.setText("无法打开麦克风");
            return;
        }
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        record.startRecording();
        running = true;
        // The worker keeps its own reference to the recorder, independent of later changes to the
        // field.
        AudioRecord source = record;
        // size is in bytes and each 16-bit sample takes two, so the buffer holds one minimum
        // buffer's worth of samples.
        short[] buffer = new short[size / 2];
        worker = new Thread(() -> {
            long shown = 0;
            while (running) {
                int n = source.read(buffer, 0, buffer.length);
                // A negative read is an error code and ends the thread.
                if (n < 0) break;
                long now = SystemClock.uptimeMillis();
                // Limits the display to one value per 200 ms. shown == 0 lets the first buffer
                // through at once.
                if (n > 0 && (shown == 0 || now - shown >= 200)) {
                    shown = now;
                    int db = (int) Math.round(decibels(buffer, n));
                    // db is a fresh local for each pass, so each posted Runnable carries its own
                    // value.
                    runOnUiThread(() -> show(db));
                }
            }
        });
        worker.start();
    }

    @Override
    protected void onPause() {
        running = false;
        if (record != null) {
            // Stops recording first so a pending read can return and join() can finish. The
            // recorder is released only after the worker is done, so it is never read after
            // release.
            record.stop();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the recorder is still released after this.
                Thread.currentThread().interrupt();
            }
            record.release();
            record = null;
            worker = null;
        }
        super.onPause();
    }

    private void show(int db) {
        // min starts at Integer.MAX_VALUE and max at Integer.MIN_VALUE, so the first value sets
        // both.
        min = Math.min(min, db);
        max = Math.max(max, db);
        currentText.setText(db + " dB");
        minText.setText("最低：" + min + " dB");
        maxText.setText("最高：" + max + " dB");
    }
}
