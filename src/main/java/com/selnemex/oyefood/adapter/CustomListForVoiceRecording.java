/*
 * Lists voice recordings, each row with a play/pause button, a seek bar and a sent badge, and
 * plays one recording at a time with a MediaPlayer held by the row's ViewHolder. Playback state is
 * split: isPlaying, last_index and activeHolder on the adapter say whether anything plays, which
 * position last started and which holder owns the player, while each Recording's playing flag
 * decides the icon and seek-bar visibility at bind time. A tap on the button stops any active
 * player, then stops or starts a recording and calls notifyDataSetChanged so getView redraws.
 * While a player exists, a Handler in the holder copies its position to the seek bar every 100 ms.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.Recording;

import java.io.IOException;
import java.util.ArrayList;

public class CustomListForVoiceRecording extends BaseAdapter {

    /**
     * Shared by every holder: startPlaying sets it true only after the player starts, and
     * stopPlaying resets it.
     */
    public boolean isPlaying = false;
    /**
     * Last playback position in milliseconds written by seekUpdation.
     */
    public int lastProgress = 0;
    public Context context;
    public ArrayList<Recording> recordingArrayList;
    /**
     * File names of recordings already sent; a row is marked sent when its file name appears here.
     */
    public ArrayList<String> alSentRecording;
    ViewHolder viewHolder;
    /**
     * Position of the last started recording, or -1 before any tap; it tells a second tap on the
     * same row from a tap on another row.
     */
    private int last_index = -1;
    /**
     * Holder whose player was last started, so a tap on any row can stop it even after that row's
     * view has been recycled.
     */
    private ViewHolder activeHolder;


    public CustomListForVoiceRecording(Context mcontext, ArrayList<Recording> recordingArrayList, ArrayList<String> alSentRecording) {
        this.context = mcontext;
        this.recordingArrayList = recordingArrayList;
        this.alSentRecording = alSentRecording;

    }

    @Override
    public int getCount() {
        return this.recordingArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.recordingArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflated with no parent, so the root's layout params from XML are not applied.
            view = inflater.inflate(R.layout.recording_item_layout, null, true);
            viewHolder.imageViewPlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            viewHolder.seekBar = (SeekBar) view.findViewById(R.id.seekBar);
            viewHolder.textViewName = (TextView) view.findViewById(R.id.textViewRecordingname);
            viewHolder.tvSentStatus = (TextView) view.findViewById(R.id.tvSentStatus);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            final Recording recording = recordingArrayList.get(i);
            viewHolder.textViewName.setText(recording.getFileName());
            // The position is stored on the button so the click handler reads the row it was last
            // bound to at click time.
            viewHolder.imageViewPlay.setTag(i);
            Log.d("Under_Adapter", " recording file status  " + recording.getStatus() + " size : " + recordingArrayList.size());
            try {
                // With an empty sent list, the status and badge are left as they were, so a
                // recycled view keeps its last badge visibility.
                if (alSentRecording.size() > 0) {
                    if (alSentRecording.contains(recording.getFileName())) {
                        recording.setStatus(1);
                        Log.d("Under_Adapter", " sentfile size if " + alSentRecording.size());
                        viewHolder.tvSentStatus.setVisibility(View.VISIBLE);
                    } else {
                        recording.setStatus(0);
                        viewHolder.tvSentStatus.setVisibility(View.GONE);
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // The runnable calls seekUpdation(holder), so the holder must point at itself before
            // the update loop starts.
            viewHolder.holder = viewHolder;
            if (recording.isPlaying()) {
                viewHolder.imageViewPlay.setImageResource(R.drawable.ic_pause);
                // beginDelayedTransition animates the seek-bar visibility change; it needs API 19,
                // hence the RequiresApi annotation on getView.
                TransitionManager
                        .beginDelayedTransition((ViewGroup) view);
                viewHolder.seekBar.setVisibility(View.VISIBLE);
                viewHolder.seekUpdation(viewHolder);
            } else {
                viewHolder.imageViewPlay.setImageResource(R.drawable.ic_play);
                TransitionManager
                        .beginDelayedTransition((ViewGroup) view);
                viewHolder.seekBar.setVisibility(View.GONE);
            }
            // Rebinding the listener on every getView keeps seeking tied to this holder's player.
            viewHolder.manageSeekBar(viewHolder);

            final ViewHolder finalViewHolder1 = viewHolder;
            viewHolder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Recording record = recordingArrayList.get(pos);

                    // startPlaying reads recordingUri, so it must be set before that call.
                    finalViewHolder1.recordingUri = record.getUri();

                    // If playback is active, the playing holder's and this holder's players are
                    // stopped first. Tapping the
                    // same row again only marks it stopped. Tapping another row clears every
                    // playing flag, then starts the new recording.
                    if (isPlaying) {
                        //stop
                        if (activeHolder != null) {
                            activeHolder.stopPlaying();
                        }
                        finalViewHolder1.stopPlaying();
                        // Same row tapped again while playing: both players were released above,
                        // so only the flag is cleared and the list redrawn.
                        if (pos == last_index) {
                            record.setPlaying(false);
                            finalViewHolder1.stopPlaying();
                            CustomListForVoiceRecording.this.notifyDataSetChanged();
                        } else {
                            // Another row: every flag is cleared first so only the new recording
                            // ends up flagged as playing.
                            finalViewHolder1.markAllPaused();
                            finalViewHolder1.startPlaying(record, pos);
                            // isPlaying is false here if startPlaying failed, so a recording that
                            // could not be prepared is not marked as playing.
                            record.setPlaying(isPlaying);
                            CustomListForVoiceRecording.this.notifyDataSetChanged();
                            last_index = pos;
                        }
                    } else {
                        finalViewHolder1.startPlaying(record, pos);
                        record.setPlaying(isPlaying);
                        // The duration is read only when the player started; after a failure
                        // mediaPlayer is null.
                        if (isPlaying) {
                            finalViewHolder1.seekBar.setMax(finalViewHolder1.mediaPlayer.getDuration());
                        }
                        Log.d("isPlayin", "False");
                        CustomListForVoiceRecording.this.notifyDataSetChanged();
                        last_index = pos;
                    }
                }
            });
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    public class ViewHolder {
        double timeElapsed = 0f;
        double finalTime = 0f;
        TextView textViewName, tvSentStatus;
        ImageView imageViewPlay;
        SeekBar seekBar;
        ViewHolder holder;
        String recordingUri;
        MediaPlayer mediaPlayer;
        /**
         * Each holder has its own Handler and runnable, so stopping one holder's loop leaves
         * another's running.
         */
        public Handler mHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                seekUpdation(holder);
            }
        };


        /**
         * Seeks only when the change comes from the user (b is true); setProgress calls from
         * seekUpdation do not feed back into the player.
         */
        public void manageSeekBar(final ViewHolder holder) {

            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                    if (mediaPlayer != null && b) {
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

        /**
         * Clears the playing flag of every recording; set(i, get(i)) writes back the same object,
         * so the list contents stay the same.
         */
        private void markAllPaused() {

            for (int i = 0; i < recordingArrayList.size(); i++) {
                recordingArrayList.get(i).setPlaying(false);
                recordingArrayList.set(i, recordingArrayList.get(i));
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the player position and duration, in milliseconds, to the seek bar. It reposts
         * itself every 100 ms while a player exists.
         */
        private void seekUpdation(ViewHolder holder) {
            this.holder = holder;
            // Removing pending callbacks first keeps a second call from starting a parallel update
            // loop.
            mHandler.removeCallbacks(runnable);
            if (mediaPlayer != null) {
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                holder.seekBar.setMax(mediaPlayer.getDuration());
                holder.seekBar.setProgress(mCurrentPosition);
                lastProgress = mCurrentPosition;
                // The loop ends once stopPlaying nulls the player and removes the callback.
                mHandler.postDelayed(runnable, 100);
            }
        }

        /**
         * Releases the player and clears adapter-wide playback; with no player the
         * NullPointerException from release is caught, so it can be called twice in a row, as the
         * click handler does.
         */
        private void stopPlaying() {
            try {
                mediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaPlayer = null;
            isPlaying = false;
            mHandler.removeCallbacks(runnable);
        }

        /**
         * Builds a new player for recordingUri and prepares it synchronously, so the calling
         * thread waits until preparation finishes.
         */
        private void startPlaying(final Recording audio, int pos) {

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(recordingUri);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                Log.e("LOG_TAG", "prepare() failed");
                // On failure the half-built player is released and isPlaying stays false, which
                // the caller copies into the recording's flag.
                stopPlaying();
                return;
            }
            seekBar.setMax(mediaPlayer.getDuration());
            isPlaying = true;
            // Recorded so the next tap on any row can stop this player.
            activeHolder = this;

            // When playback ends by itself, the recording's flag is cleared and the list redrawn
            // so the row returns to the play icon.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    audio.setPlaying(false);
                    stopPlaying();
                    CustomListForVoiceRecording.this.notifyDataSetChanged();
                }
            });
        }
    }
}
