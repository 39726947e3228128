/*
 * Binds each recording row and drives one MediaPlayer that all rows share. A row's sent status is
 * worked out again from its file name every time the row is bound. A play tap stops whatever is
 * playing. It then starts the tapped row, unless that row was the one playing, and rebinds every
 * row. When the playing row is bound, its seek bar is handed to a Handler loop. Every 100 ms that
 * loop copies the player's position onto the bar, until the player is released. Completion,
 * saveStates and restoreStates all go through the same stopPlaying and startPlaying pair, so the
 * isPlaying flags and mediaPlayer change together.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.SendRecordingActivity;
import com.selnemex.oyefood.model.Recording;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RecyclerView port of CustomListForVoiceRecording: a row plays its recording with a seek bar, is
 * marked sent when its file name is in alSentRecording, and an unsent row opens SendRecordingActivity.
 * One MediaPlayer serves all rows; last_index is the row it plays.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.ViewHolder> {

    public Context context;
    /**
     * Rows in adapter order; positions stored in last_index and in the saved state index into this
     * list.
     */
    public ArrayList<Recording> recordingArrayList;
    /**
     * File names of sent recordings; a row whose file name is in here gets status 1, hides nothing
     * but shows the sent label, and ignores row taps.
     */
    public ArrayList<String> alSentRecording;
    /**
     * Null whenever nothing is playing; stopPlaying and a failed startPlaying both reset it to
     * null, and other methods test it for that.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Seek bar of the row most recently bound while playing; the update loop writes to it and does
     * nothing while it is null.
     */
    private SeekBar playingSeekBar;
    /**
     * Adapter position of the playing row, only meaningful while mediaPlayer is non-null; it is
     * not cleared on stop, which is why click and save logic also check mediaPlayer.
     */
    private int last_index = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * update ticks run on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // seekUpdation posts this same runnable again, which turns one call into a repeating
            // 100 ms loop.
            seekUpdation();
        }
    };

    public RecordingAdapter(Context mcontext, ArrayList<Recording> recordingArrayList, ArrayList<String> alSentRecording) {
        this.context = mcontext;
        this.recordingArrayList = recordingArrayList;
        this.alSentRecording = alSentRecording;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recording_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Recording recording = recordingArrayList.get(position);
        holder.textViewName.setText(recording.getFileName());
        // alSentRecording is null when listing_audios could not be read.
        recording.setStatus(alSentRecording != null && alSentRecording.contains(recording.getFileName()) ? 1 : 0);
        holder.tvSentStatus.setVisibility(recording.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.imageViewPlay.setImageResource(recording.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        holder.seekBar.setVisibility(recording.isPlaying() ? View.VISIBLE : View.GONE);
        if (recording.isPlaying()) {
            // Only the playing row's bind sets playingSeekBar and starts the loop; this is how
            // playback started by a click or restore gets its seek bar once notifyDataSetChanged
            // rebinds.
            playingSeekBar = holder.seekBar;
            seekUpdation();
        }

        holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reads the holder's current position, unlike the position
                // captured at bind time, which can be stale after the list changes.
                int pos = holder.getAdapterPosition();
                // sameRow must be read before stopPlaying, which nulls mediaPlayer; tapping the
                // playing row therefore only stops it, while tapping another row stops the old one
                // and starts the new one.
                boolean sameRow = mediaPlayer != null && pos == last_index;
                stopPlaying();
                if (!sameRow) {
                    startPlaying(pos, 0);
                }
                // Rebinds every row so play and pause icons and seek bar visibility follow the
                // isPlaying flags that stopPlaying and startPlaying just changed.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the status set by the most recent bind of this row; sent rows (status 1) do
                // nothing on tap.
                if (recording.getStatus() == 0) {
                    Intent intent = new Intent(context, SendRecordingActivity.class);
                    intent.putExtra("strFile", recording.getUri());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
            }
        });
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // seekUpdation's setProgress calls also fire this listener, with fromUser false;
                // seeking only on user drags stops each tick from seeking the player to its own
                // position. Progress is in milliseconds because the bar's max is the duration.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordingArrayList.size();
    }

    // Copies the player position to the playing row's seek bar every 100 ms.
    private void seekUpdation() {
        // Clearing any pending tick first keeps a single loop running, even when several binds
        // call this method.
        mHandler.removeCallbacks(runnable);
        if (mediaPlayer != null && playingSeekBar != null) {
            playingSeekBar.setMax(mediaPlayer.getDuration());
            playingSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            // The loop ends on its own once mediaPlayer or playingSeekBar is null, because then
            // nothing is re-posted.
            mHandler.postDelayed(runnable, 100);
        }
    }

    private void startPlaying(int pos, int progress) {
        final Recording record = recordingArrayList.get(pos);
        // Each play gets a new player; the previous one must already have been released through
        // stopPlaying, as every caller does.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(record.getUri());
            // prepare runs synchronously, so the seek and start that follow act on a ready player;
            // progress is in milliseconds, e.g. 4500 resumes 4.5 s in.
            mediaPlayer.prepare();
            mediaPlayer.seekTo(progress);
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("LOG_TAG", "prepare() failed");
            // Only IOException is caught; on it the player is released and nulled and the row is
            // not marked playing, so the rebind shows every row stopped.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // The flag and index are set only after start succeeds; the seek bar loop is not started
        // here but by the bind of this row that the caller's notifyDataSetChanged triggers.
        record.setPlaying(true);
        last_index = pos;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the file the same stop and rebind runs as for a tap, so the icon
                // goes back to play and the seek bar hides.
                stopPlaying();
                notifyDataSetChanged();
            }
        });
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mHandler.removeCallbacks(runnable);
        // Every recording is cleared, not just last_index, so no row keeps a stale pause icon.
        for (Recording recording : recordingArrayList) {
            recording.setPlaying(false);
        }
    }

    /** Stores the playing row and its position, and stops the player. */
    public void saveStates(Bundle outState) {
        // Both values are read before stopPlaying releases the player; for example, row 3 at 4500
        // ms saves last_index 3 and lastProgress 4500. With nothing playing it saves -1 and 0.
        outState.putInt("last_index", mediaPlayer != null ? last_index : -1);
        outState.putInt("lastProgress", mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        stopPlaying();
        notifyDataSetChanged();
    }

    /** Plays the stored row again from the stored position. */
    public void restoreStates(Bundle savedInstanceState) {
        int index = savedInstanceState.getInt("last_index", -1);
        // The default of -1 and the upper bound skip restoring when nothing was playing or the
        // list is now shorter than the saved index.
        if (index >= 0 && index < recordingArrayList.size()) {
            startPlaying(index, savedInstanceState.getInt("lastProgress"));
            // Rebinding lets the restored row's bind pick up its seek bar and start the update
            // loop.
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, tvSentStatus;
        ImageView imageViewPlay;
        SeekBar seekBar;

        public ViewHolder(View view) {
            super(view);
            imageViewPlay = view.findViewById(R.id.imageViewPlay);
            seekBar = view.findViewById(R.id.seekBar);
            textViewName = view.findViewById(R.id.textViewRecordingname);
            tvSentStatus = view.findViewById(R.id.tvSentStatus);
        }
    }
}
