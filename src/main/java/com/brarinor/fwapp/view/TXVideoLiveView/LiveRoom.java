/*
 * A plain data holder with public fields and no behaviour, Serializable so that it can be put into
 * an Intent extra. Every field is written along with it, so the types of mVideoType, vodPlayList's
 * elements and advertisementItem must serialize too.
 */
package com.brarinor.fwapp.view.TXVideoLiveView;

import java.io.Serializable;
import java.util.List;

/**
 * A live room as handed to the anchor's pusher and the viewer's player (also through Intents):
 * its id, title, start time, counts, pictures and share texts, the push, live and replay
 * addresses, camera and screen settings, and an optional advert.
 */
public class LiveRoom implements Serializable {
    public int roomId;
    public String liveTitle;
    /** Start time in milliseconds (the pusher compares it with the clock), or null if unknown. */
    public Long liveBeginTime;
    /** Whether the anchor has just created the room. */
    public boolean newCreate;
    public int totalViewship;
    public int thumbsUp;
    public boolean hasThumbUp;
    public String focusPicUrl;
    public String sharePicUrl;
    public String shareDesc;
    public String h5_url;
    public String pushUrl;
    public String pullUrl;
    public String vodUrl;
    public List<ReplayItem> vodPlayList;
    public boolean mFrontCamera;
    public boolean mAutoRotation;
    /** 0 landscape, 1 portrait. */
    public int orientation;
    /** Live stream or replay. */
    public TXVideoLivePlayer.VideoView mVideoType;
    public AdvertisementItem advertisementItem;

    /** An advert picture shown over the player. */
    public class AdvertisementItem implements Serializable {
        public String adPicUrl;
        /** How long the advert stays, in milliseconds. */
        public int showMillis;
        /** After how long the advert can be closed, in milliseconds. */
        public int closeMillis;

        /**
         * Can only be created through a LiveRoom instance, e.g. room.new AdvertisementItem(url,
         * 5000, 3000) for a 5s advert that can be closed after 3s.
         */
        public AdvertisementItem(String adPicUrl, int showMillis, int closeMillis) {
            this.adPicUrl = adPicUrl;
            this.showMillis = showMillis;
            this.closeMillis = closeMillis;
        }
    }

    /** One episode of a room's replay series (an entry of the server's replayList). */
    public static class ReplayItem implements Serializable {
        public String title;
        public String replayUrl;
    }
}
