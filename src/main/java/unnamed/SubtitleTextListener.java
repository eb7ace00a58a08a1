/*
 * Receives subtitle output from renderer 2 of ExoMediaPlayer and joins the a value of each list
 * item with newlines, then trims. For example, items Hello and World give Hello, a newline, then
 * World; an empty list gives an empty string. The text goes to the player's subtitle listener when
 * one is set.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

final class SubtitleTextListener implements rt.a {

    private final ExoMediaPlayer player;

    SubtitleTextListener(ExoMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void a(List list) {
        ExoMediaPlayer player = this.player;
        Iterator iterator = list.iterator();
        String text = "";
        while (iterator.hasNext()) {
            text = text + ((rk) iterator.next()).a + "\n";
        }
        if (player.listener != null) {
            player.listener.onSubtitle(text.trim());
        }
    }

}
