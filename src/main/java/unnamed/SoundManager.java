/*
 * Plays MIDI resources through MMAPI players held in a static array, where a player's index is the
 * id that callers pass to play. Each successful load appends one realized player, so ids stay
 * stable. The single instance is registered as listener on every player. current tracks the one
 * sound that is playing: play stops it first, and it is cleared by stop, stopAll, a failed start,
 * or an end-of-media event from that same player.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// MIDI music and jingles through MMAPI players; one sound plays at a time.
public final class SoundManager implements PlayerListener {
   private static SoundManager instance;
   private static Player[] players = new Player[0];
   private static int current = -1;

   public static SoundManager getInstance() {
      if(instance == null) {
         instance = new SoundManager();
      }
      return instance;
   }

   // Id of a player of that MIDI resource, or -1.
   public static int load(String name) {
      Player player = null;
      try {
         // The whole resource is read into memory and handed to the player as a stream with the
         // MIDI content type.
         player = Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.getInstance().loadBytes(name)), "audio/midi");
         player.addPlayerListener(getInstance());
         // Realizing inside the try means a resource that fails here is closed and never added, so
         // load returns -1 and no id is used up.
         player.realize();
         Player[] grown = new Player[players.length + 1];
         System.arraycopy(players, 0, grown, 0, players.length);
         grown[players.length] = player;
         players = grown;
         return players.length - 1;
      } catch (Exception e) {
         if(player != null) {
            player.close();
         }
         return -1;
      }
   }

   public void play(int id) {
      // The current sound is stopped before the range check, so play(-1) just silences whatever is
      // playing.
      this.stop();
      if(id < 0 || id >= players.length) {
         return;
      }
      try {
         players[id].start();
         current = id;
      } catch (Exception e) {
         current = -1;
      }
   }

   public void stop() {
      if(current != -1) {
         try {
            players[current].stop();
            // Rewinding makes the next play of this id start from the beginning.
            players[current].setMediaTime(0L);
         } catch (Exception e) {
         }
         current = -1;
      }
   }

   public void stopAll() {
      for(int i = 0; i < players.length; ++i) {
         try {
            // Every player is stopped, but unlike stop their media time is not reset.
            players[i].stop();
         } catch (Exception e) {
         }
      }
      current = -1;
   }

   // Id of the sound playing, -1 when none.
   public static int currentSound() {
      return current;
   }

   public void playerUpdate(Player player, String event, Object data) {
      // The player is compared by identity, so an end event from a player other than the current
      // one leaves current unchanged.
      if(PlayerListener.END_OF_MEDIA.equals(event) && current != -1 && players[current] == player) {
         current = -1;
      }
   }
}
