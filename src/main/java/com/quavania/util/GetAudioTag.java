/*
 * Reads the ID3 metadata of the audio file at a path with MyID3, logs its artist and album, and
 * then writes a fixed album and artist back. The metadata set that was read is passed as the
 * source for the write. Read and write failures are printed, not thrown, so the caller never
 * learns of them.
 */
package com.quavania.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class GetAudioTag {


    public  void GetTag(String songPath) {

        File songFile = new File(songPath);

        // It stays null if the read throws, and in that case nothing is written.
        MusicMetadataSet src_set = null; // read metadata
        try {
            src_set = new MyID3().read(songFile);
        } catch (IOException e) {
            e.printStackTrace();
        } // set of all metadata
        if (src_set == null)
            Log.i("NULL", "NULL");
        else {
            try {
                IMusicMetadata metadata = src_set.getSimplified();
                String artist = metadata.getArtist();
                String album = metadata.getAlbum();
                // These values are read and discarded.
                metadata.getSongTitle();
                metadata.getTrackNumber();
                Log.i("artist", artist);
                Log.i("album", album);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This has the same path as songFile, so the write targets the file it reads from.
            File tempFile = new File(songPath);
            MusicMetadata meta = new MusicMetadata("name");
            meta.setAlbum("Sample Album");
            meta.setArtist("Sample Artist");

            try {
                new MyID3().write(songFile, tempFile, src_set, meta);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ID3WriteException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
