package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/** Stand-in for the UI library's seek bar: an AppCompatSeekBar whose listener receives the COUISeekBar. */
public class COUISeekBar extends AppCompatSeekBar {

    public COUISeekBar(Context context) {
        super(context);
    }

    public COUISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(COUISeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(COUISeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(COUISeekBar.this);
            }
        });
    }

    /** Listener for touches and progress of a COUISeekBar. */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(COUISeekBar seekBar);

        void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(COUISeekBar seekBar);
    }

    /**
     * The same listener under its minified names (f = start, c = stop, e = progress changed). An
     * implementer overrides one set of names; each set hands on to the other.
     */
    public interface i_2 extends OnSeekBarChangeListener {
        default void f(COUISeekBar seekBar) {
            onStartTrackingTouch(seekBar);
        }

        default void c(COUISeekBar seekBar) {
            onStopTrackingTouch(seekBar);
        }

        default void e(COUISeekBar seekBar, int progress, boolean fromUser) {
            onProgressChanged(seekBar, progress, fromUser);
        }

        @Override
        default void onStartTrackingTouch(COUISeekBar seekBar) {
            f(seekBar);
        }

        @Override
        default void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
            e(seekBar, progress, fromUser);
        }

        @Override
        default void onStopTrackingTouch(COUISeekBar seekBar) {
            c(seekBar);
        }
    }
}
