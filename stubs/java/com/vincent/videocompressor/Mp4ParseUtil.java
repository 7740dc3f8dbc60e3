// Stand-in for VideoCompressor's (com.vincent.videocompressor) Mp4ParseUtil: joins recorded MP4
// segments into one file, on the mp4parser library (com.googlecode.mp4parser:isoparser), track by
// track: the audio tracks of all segments one after the other, and the video tracks likewise.
package com.vincent.videocompressor;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Mp4ParseUtil {

    /**
     * Joins the MP4 files of mp4PathList, in list order, into outPutPath (overwritten).
     */
    public static void appendMp4List(List<String> mp4PathList, String outPutPath) throws IOException {
        List<Track> audioTracks = new ArrayList<>();
        List<Track> videoTracks = new ArrayList<>();
        for (String mp4Path : mp4PathList) {
            Movie movie = MovieCreator.build(mp4Path);
            for (Track track : movie.getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audioTracks.add(track);
                }
                if ("vide".equals(track.getHandler())) {
                    videoTracks.add(track);
                }
            }
        }
        Movie result = new Movie();
        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
        }
        if (!videoTracks.isEmpty()) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
        }
        Container out = new DefaultMp4Builder().build(result);
        try (RandomAccessFile file = new RandomAccessFile(outPutPath, "rw")) {
            file.setLength(0);
            FileChannel channel = file.getChannel();
            out.writeContainer(channel);
        }
    }
}
