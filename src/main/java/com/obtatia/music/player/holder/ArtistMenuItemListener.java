/*
 * Handles the choice made in an artist row's popup menu. It reaches the row's artist id and host
 * fragment through the opener that created this listener. Play hands the id straight to
 * MusicPlayer, while play-next, add-to-queue and add-to-playlist first fetch the artist's song ids
 * from ArtistLoader.
 */
package com.obtatia.music.player.holder;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtatia.music.player.Common;
import com.obtatia.music.player.MusicPlayer;
import com.obtatia.music.player.R;
import com.obtatia.music.player.loaders.ArtistLoader;
import com.obtatia.music.player.dialogs.AddToPlaylistDialog;
import com.obtatia.music.player.utils.AppLog;

class ArtistMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ArtistMenuOpener opener;

    ArtistMenuItemListener(ArtistMenuOpener opener) {
        this.opener = opener;
    }

    public boolean onMenuItemClick(MenuItem item) {
        // Every case reads opener.holder.artistId at click time, so it acts on whichever artist
        // the holder was last bound to.
        switch (item.getItemId()) {
            case R.id.popup_artist_play:
                MusicPlayer.playArtist(Common.appContext, opener.holder.artistId, 0, false);
                break;
            case R.id.popup_artist_play_next:
                long[] list = ArtistLoader.getSongIds(opener.holder.artistId);
                MusicPlayer.playNext(Common.appContext, list, -1, AppLog.PlaySource.NA);
                break;
            case R.id.popup_artist_addto_queue:
                long[] array = ArtistLoader.getSongIds(opener.holder.artistId);
                MusicPlayer.addToQueue(Common.appContext, array, -1, AppLog.PlaySource.NA);
                break;
            case R.id.popup_artist_addto_playlist:
                AddToPlaylistDialog addToPlaylistDialog = AddToPlaylistDialog.newInstance(
                        ArtistLoader.getSongIds(opener.holder.artistId));
                addToPlaylistDialog.show(opener.holder.host.getFragmentManager(), "ADD_PLAYLIST");

                break;
            default:
                break;
        }

        // False is returned for every item, so the menu click is reported as not consumed.
        return false;
    }
}
