/*
 * Shows one Geet chosen by name. It reads the name from the launching intent and queries the
 * "geet" database node for children whose geetName matches, keeping the record that arrives in the
 * geet field. Three tabs switch the text view between native, English and meaning text, and menu
 * items step the text size. Audio loads lazily: the first play press or seek-bar touch resolves
 * the record's storage URL, prepares a MediaPlayer asynchronously and starts it once audio focus
 * is granted. A 100 ms handler loop keeps the position label and seek bar in step, and onStop
 * releases the player.
 */
package org.valsaren.valsaren;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class GeetDisplay extends AppCompatActivity implements MediaPlayer.OnPreparedListener {
    private static final String TAG = GeetDisplay.class.getSimpleName();
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference databaseReference;
    private ChildEventListener mChildEventListener;
    /**
     * Static, so one value is shared by every instance of this screen; each onCreate overwrites
     * it, and it feeds both the title and the database query.
     */
    private static String geetSelected;
    private TextView mGeetDisplatTextView;
    /**
     * Text size in sp, the unit setTextSize(float) uses; each menu press changes it by one, and
     * being static it carries over the next time this screen opens in the same process.
     */
    private static int defultTextSize = 18;
    private AudioManager mAudioManager;
    private ImageButton mPlay;
    private TextView mGeetPosition;
    private TextView mGeetDuration;
    private SeekBar mSeekBar;
    /**
     * Created on the thread that builds the activity, the main thread, so moveSeekBarThread and
     * its reposts run where views may be updated.
     */
    Handler seekHandler=new Handler();
    private ProgressBar mProgressBar;
    /**
     * Static player shared by the play button, seek bar, focus and completion callbacks; null
     * means nothing is loaded, and the play button takes null as the cue to start a download.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until releaseMediaPlayer; resuming and seeking wait on it, because
     * a player still inside prepareAsync must not be started or sought.
     */
    private boolean mPrepared;
    private StorageReference mStorageRef;
    private FirebaseStorage storage;
    /**
     * Null until the first matching database child arrives; the tab listener returns early and the
     * audio loader shows a toast while it stays null.
     */
    Geet geet;
    String geetEng;
    String geetNative;
    String geetMeaning;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geet_display);
        mGeetDisplatTextView= (TextView) findViewById(R.id.message);
        
        // Tabs switch the shown text between native, English and meaning
        TabLayout tab= (TabLayout) findViewById(R.id.tabLayout);
        tab.addOnTabSelectedListener(tabSelectedListener);
        
        mAudioManager= (AudioManager) getSystemService(AUDIO_SERVICE);
        mPlay=(ImageButton) findViewById(R.id.playButton);
        mGeetPosition=(TextView)findViewById(R.id.currentPosition);
        mGeetDuration=(TextView)findViewById(R.id.totalDuration);
        mSeekBar=(SeekBar)findViewById(R.id.audioSeekBar);
        mProgressBar=(ProgressBar)findViewById(R.id.loadingProgressBar);
        mProgressBar.setVisibility(View.INVISIBLE);
        // Changing the Title of the Screen to the selected geet passed in the intent
        Intent intent = getIntent();
        // Name of the chosen record, passed by the launching screen under
        // AlarmClock.EXTRA_MESSAGE; null if the extra is absent.
        geetSelected = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE);
        setTitle(geetSelected);
    
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = mFirebaseDatabase.getReference("geet");
        databaseReference.orderByChild("geetName").equalTo(geetSelected);
        
        // Listeners are attached only after every view above is found, because their callbacks
        // write to those views.
        attachDatabaseReadlistener();
        setupOnClickListner();
        seekChangeListnear();
    }
    
    private TabLayout.OnTabSelectedListener tabSelectedListener=new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A tab chosen before the record loads is ignored; when the record does load,
            // onChildAdded shows native text whichever tab is selected.
            if (geet == null) {
                return;
            }
            // Position 0 shows native text, 1 English and 2 the meaning; each branch shows a
            // fallback message when its text is null or empty.
            switch (tab.getPosition()){
                case 0 :
                    String geetNative=geet.getGeetNative();
                    if (geetNative == null || geetNative.isEmpty() ||geetNative == "") {
                        mGeetDisplatTextView.setText("Sorry Text is Not Available");
                    }else{
                        mGeetDisplatTextView.setText(geet.getGeetNative());
                    }
                    break;
                case 1:
                    String geetEng=geet.getGeetEng();
                    if (geetEng == null || geetEng.isEmpty() ||geetEng == "") {
                        mGeetDisplatTextView.setText("Sorry Text is Not Available");
                    }else{
                        mGeetDisplatTextView.setText(geet.getGeetEng());
                    }
                    break;
                case 2:
                    String geetMeaning=geet.getGeetMeaning();
                    if (geetMeaning == null || geetMeaning.isEmpty() ||geetMeaning == "") {
                        mGeetDisplatTextView.setText("Sorry Text is Not Available");
                    }else{
                        mGeetDisplatTextView.setText(geet.getGeetMeaning());
                    }
                    break;
            }
        }
    
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        
        }
    
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        
        }
    };
    
    private void setupOnClickListner() {
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: with no player a download starts and playback begins in
                // onPrepared; a playing player pauses; a prepared, paused player resumes. A press
                // while download or preparation is still running matches no branch and does
                // nothing.
                if (mediaPlayer == null) {
                    attachStorageAudioListener();
                }
                else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // Refreshes the labels and reposts the seek loop, which ends on its first run
                    // because the player is no longer playing.
                    mediaControllerSetup();
                    mPlay.setImageResource(R.drawable.ic_play_arrow_24dp);
                } else if (mPrepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    mediaControllerSetup();
                    mPlay.setImageResource(R.drawable.ic_pause_24dp);
                }
            }
        });
    }
    
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService (CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network object counts as available.
        return activeNetworkInfo != null;
    }
    
    /**
     * Returns true only when a download-URL request was issued; both early exits show a toast,
     * hide the spinner, zero the seek bar and return false.
     */
    private boolean attachStorageAudioListener() {
    
        if(!isNetworkAvailable()) {
                Toast.makeText(this,"Audio Requires Internet Access",Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.INVISIBLE);
                mSeekBar.setMax(0);
                
        }
        else if(geet == null || geet.getGeetUrl() == null || geet.getGeetUrl().isEmpty()) {
                Toast.makeText(this, "Sorry! No Audio Available", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.INVISIBLE);
                mSeekBar.setMax(0);
        }
        
        else{
            mProgressBar.setVisibility(View.VISIBLE);
            // The player exists from here on, before the URL resolves, so repeated presses see a
            // non-null, unprepared player and do nothing rather than start a second download.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            storage = FirebaseStorage.getInstance();
            mStorageRef =storage.getReferenceFromUrl(geet.getGeetUrl());
            mStorageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    // releaseMediaPlayer, from onStop or a failure, may have nulled the player
                    // while the URL was resolving; in that case the callback stops here.
                    if (mediaPlayer == null) {
                        return;
                    }
                    try {
                        mediaPlayer.setDataSource(uri.toString());
                        mediaPlayer.setOnPreparedListener(GeetDisplay.this);
                        // Preparation runs in the background; onPrepared, registered just above,
                        // receives the ready player.
                        mediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
                    
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(GeetDisplay.this, "Sorry! No Audio Available", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mSeekBar.setMax(0);
                    // Resets the player to null so the next press tries the download again.
                    releaseMediaPlayer();
                }
            });
            return  true;
           
        }
        return  false;
       
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer=mp;
        mPrepared=true;
        // Playback starts only if transient focus is granted; otherwise the player stays prepared
        // and silent, and the next play press starts it through the resume branch.
        int result=mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
       
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaControllerSetup();
            mPlay.setImageResource(R.drawable.ic_pause_24dp);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mCompletionListener);
        }
        
    }
    
    private void seekChangeListnear(){
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               if(fromUser && mediaPlayer!=null && mPrepared){
                   // Seek-bar units are seconds, so progress 75 seeks to 75000 ms; only user drags
                   // on a prepared player seek, not the loop's own setProgress calls.
                   mediaPlayer.seekTo((int)TimeUnit.SECONDS.toMillis(progress));
               }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar with nothing loaded starts the download, just as the play
                // button does.
                if( mediaPlayer == null){
                    mProgressBar.setVisibility(View.VISIBLE);
                    attachStorageAudioListener();
                    
                }
                // Stops the update loop so it does not move the thumb under the user's finger.
                seekHandler.removeCallbacks(moveSeekBarThread);
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The loop restarts only while playing; a paused player keeps the labels it showed
                // before the drag.
                if(mediaPlayer != null && mediaPlayer.isPlaying()){
                    mediaControllerSetup();
                }
            }
        });
    }
    
    /**
     * Requires a non-null player, since every line reads it. Splits milliseconds into minutes and
     * leftover seconds: 185000 ms gives 3 minutes and 185 - 180 = 5 seconds, shown as 03:05, with
     * a seek-bar maximum of 185.
     */
    private void mediaControllerSetup(){
        mGeetDuration.setText(String.format("%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration() ) ,
               TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) -
                       TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()))
           ));
       mGeetPosition.setText(String.format("%02d:%02d",
               TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()),
               TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                      TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))
           ));
        mSeekBar.setMax((int)TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()));
        mSeekBar.setProgress((int)TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()));
        mProgressBar.setVisibility(View.INVISIBLE);
        
        // Removing before posting keeps at most one pending loop, however often this method runs.
        seekHandler.removeCallbacks(moveSeekBarThread);
        seekHandler.postDelayed(moveSeekBarThread, 100);
        
        
    }
    /**
     * Every 100 ms while the player is playing, updates the position label and thumb and reposts
     * itself; the first run that finds the player stopped or null ends the loop.
     */
    private Runnable moveSeekBarThread = new Runnable() {
        public void run() {
            if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                mGeetPosition.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))
                ));
              mSeekBar.setProgress((int)TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()));
                seekHandler.postDelayed(this, 100);
            }
            
        }
    };
    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener=
            new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A short focus loss pauses and rewinds to the start, so when AUDIOFOCUS_GAIN follows,
            // playback resumes from the beginning.
            if(focusChange== AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    ||focusChange== AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK){
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }else if(focusChange==AudioManager.AUDIOFOCUS_GAIN){
                mediaPlayer.start();
               
            }else if(focusChange==AudioManager.AUDIOFOCUS_LOSS){
                // Permanent focus loss releases the player, so the next play press downloads
                // again.
                releaseMediaPlayer();
            }
        }
    };
    private MediaPlayer.OnCompletionListener mCompletionListener=
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds and shows the play icon, so the next press restarts from the
                    // beginning through the resume branch; the loop posted by mediaControllerSetup
                    // ends on its first run because playback has finished.
                    mediaPlayer.seekTo(0);
                    mPlay.setImageResource(R.drawable.ic_play_arrow_24dp);
                    mediaControllerSetup();
                }
            };
    
    private void attachDatabaseReadlistener(){
        // The listener is built once per activity instance and reused if this method runs again.
        if(mChildEventListener == null){
            mChildEventListener=new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    // Each matching child overwrites geet, so when several records share the name,
                    // the tabs and audio use the last one delivered.
                    geet = dataSnapshot.getValue(Geet.class);
                    Log.v(TAG, "Geet URL:-" + "--" + geet.getGeetUrl() + "---");
                    
    
                    // Each arriving child resets the text view to its native text or to the
                    // fallback message.
                    if (geet.getGeetNative() == null || geet.getGeetNative().isEmpty() || geet.getGeetNative() == "") {
                        mGeetDisplatTextView.setText("Sorry Text is Not Available");
                    } else {
                        mGeetDisplatTextView.setText(geet.getGeetNative());
                    }
                }
    
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
    
                }
    
                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
    
                }
    
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    
                }
    
                @Override
                public void onCancelled(DatabaseError databaseError) {
    
                }
            };
        }
        // Only children whose geetName exactly equals geetSelected are delivered; onChildAdded
        // fires once for each existing match and again for later additions.
        databaseReference.orderByChild("geetName").equalTo(geetSelected)
                .addChildEventListener(mChildEventListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/geet_display_menu.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.geet_display_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        switch (id){
            case R.id.increaseTextSize :
                // Pre-increment applies the new size, so from 18 one press sets 19.
                mGeetDisplatTextView.setTextSize(++defultTextSize);
                break;
            
            case R.id.decreaseTextSize :
                mGeetDisplatTextView.setTextSize(--defultTextSize);
                break;
            default:
                // Items not handled here get the default activity handling.
                return super.onOptionsItemSelected(item);
        }
        return  true;
        
    }
    
    private void releaseMediaPlayer(){
        // The null check lets this run more than once; focus is abandoned only when a player
        // existed.
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            /*Set the mediaPlayer to null*/
            mediaPlayer = null;
            // Clearing mPrepared together with the player stops seeking and resuming from acting
            // on a released object.
            mPrepared = false;
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
           
        }
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Releasing on stop means that after the user returns, audio needs a fresh download; the
        // loaded text and title stay.
        releaseMediaPlayer();
        
    }
    
}
