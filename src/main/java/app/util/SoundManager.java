/*
 * Plays one MIDI track at a time from bundled resources and controls vibration. playTrack maps a
 * track id to a file, stops the previous player through prepare, then builds, prefetches and
 * starts a new Player kept in the static player field. The volume level runs from 0 to maxVolume;
 * a level of 0 or below disables playback and stops the current track, and playTrack does nothing
 * while disabled.
 */
package app.util;

import com.nokia.mid.ui.DeviceControl;
import gvl.Random;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {
   public static Player player;
   public static int maxVolume = 5;
   public static boolean enabled = true;
   private static int volume;
   private static boolean vibrationEnabled = true;
   private static boolean looping;
   public static int loopingTrack;
   public static int trackId;
   private static String fileName;

   public static void setMaxVolume(int value) {
      // Starts just above half: maxVolume 5 gives volume 5 / 2 + 1 = 3.
      maxVolume = value;
      setVolume(maxVolume / 2 + 1);
   }

   public static void playTrack(int value, boolean loop) {
      if (enabled) {
         try {
            // Ids 14 to 23 each name one file; any other id returns before the current track is
            // stopped.
            switch (value) {
               case 14:
                  fileName = "bgm01.mid";
                  break;
               case 15:
                  fileName = "bgm02.mid";
                  break;
               case 16:
                  fileName = "bgm03.mid";
                  break;
               case 17:
                  fileName = "boss.mid";
                  break;
               case 18:
                  fileName = "ending.mid";
                  break;
               case 19:
                  fileName = "gameover.mid";
                  break;
               case 20:
                  fileName = "opening.mid";
                  break;
               case 21:
                  fileName = "score.mid";
                  break;
               case 22:
                  fileName = "result.mid";
                  break;
               case 23:
                  fileName = "title.mid";
                  break;
               default:
                  return;
            }

            prepare();
            trackId = value;
            byte[] bytes = Random.loadResource("/" + fileName);
            player = Manager.createPlayer(new ByteArrayInputStream(bytes), getContentType(fileName));
            player.realize();
            player.prefetch();
            looping = loop;
            if (looping) {
               // MMAPI treats a loop count of -1 as endless repetition.
               player.setLoopCount(looping ? -1 : 1);
               loopingTrack = trackId;
            }

            ((VolumeControl)player.getControl("VolumeControl")).setLevel(volume * 100 / maxVolume);
            // Volume is applied just before starting as volume * 100 / maxVolume on the 0 to 100
            // scale VolumeControl uses, so level 3 of 5 gives 60.
            player.start();
         } catch (Exception e) {
            System.out.println(" Exception: playSound " + fileName + ":" + e);
         }

      }
   }

   public static void playIfIdle(int value) {
      // player must already exist, for example from playTitle, before this is called.
      if (player.getState() != Player.STARTED) {
         playTrack(value, true);
      }

   }

   /**
    * Stops and closes the current player before playTrack replaces it.
    */
   public static void prepare() {
      stopCurrent();
   }

   public static void stopTrack(int value) {
      if (player != null) {
         try {
            player.stop();
            player.close();
         } catch (Exception e) {
         }
      }

   }

   public static void stopCurrent() {
      // Passes loopingTrack, which is set only when a track was started with looping.
      stopTrack(loopingTrack);
   }

   /**
    * Builds a player for title.mid and records id 23 without realizing or starting it.
    */
   public static void playTitle() {
      try {
         trackId = 23;
         byte[] bytes = Random.loadResource("/title.mid");
         player = Manager.createPlayer(new ByteArrayInputStream(bytes), getContentType("title.mid"));
      } catch (Exception e) {
      }

   }

   /**
    * Picks the MIME type from the file suffix; other suffixes throw, which playTrack catches and
    * prints.
    */
   private static String getContentType(String name) throws Exception {
      String fileType = null;
      if (name.endsWith("wav")) {
         fileType = "audio/x-wav";
      } else if (name.endsWith("jts")) {
         fileType = "audio/x-tone-seq";
      } else if (name.endsWith("mid")) {
         fileType = "audio/midi";
      } else {
         if (!name.endsWith("mp3")) {
            throw new Exception("Cannot guess content type from URL: " + name);
         }

         fileType = "audio/mpeg";
      }

      return fileType;
   }

   public static void setVolume(int value) {
      volume = value;
      // Zero or below turns sound off and stops the current track; a positive value turns it back
      // on without restarting any track.
      if (volume <= 0) {
         enabled = false;
         stopCurrent();
      } else {
         enabled = true;
      }

   }

   public static int getVolume() {
      return volume;
   }

   public static void increaseVolume() {
      // Wraps past the top: with maxVolume 5, volume 5 becomes 6, then 0, which turns sound off.
      setVolume(Math.min(maxVolume + 1, volume + 1));
      if (volume > maxVolume) {
         setVolume(0);
      }

   }

   public static void decreaseVolume() {
      // Wraps below zero: volume 0 becomes -1, which stops the track, then maxVolume, which
      // re-enables sound at full level.
      setVolume(Math.max(-1, volume - 1));
      if (volume < 0) {
         setVolume(maxVolume);
      }

   }

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   public static void setVibrationEnabled(boolean value) {
      vibrationEnabled = value;
   }

   public static boolean isVibrationEnabled() {
      return vibrationEnabled;
   }

   public static void vibrate(int value) {
      try {
         if (vibrationEnabled) {
            // Intensity 100 for value milliseconds, and only while vibration is on.
            DeviceControl.startVibra(100, value);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static boolean isPlaying(int value) {
      return player.getState() == Player.STARTED;
   }
}
