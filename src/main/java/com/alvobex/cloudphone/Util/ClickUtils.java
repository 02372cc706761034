/*
 * Gives click feedback: a 50 ms vibration and a sound, each only when DataUtil reports its setting
 * as on. The Vibrator and MediaPlayer are made on first use from the given context and kept in
 * static fields for later calls; exceptions are printed and ignored.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alvobex.cloudphone.R;

public class ClickUtils {
    private static Vibrator vibrator;
    private static MediaPlayer mediaPlayer;
    public static void vibrate(Context context){
        try{
            if(DataUtil.getKeyVibrate(context)){
                if(vibrator==null)
                    vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            if(DataUtil.getKeySound(context)){
                if(mediaPlayer==null)
                mediaPlayer = MediaPlayer.create(context, R.raw.pointsound);
                mediaPlayer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
