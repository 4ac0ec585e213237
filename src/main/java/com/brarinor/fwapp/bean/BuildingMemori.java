/*
 * Response bean for a house-viewing guide page. Data holds an AppSeeHouse (id, title, header image
 * and a list of content blocks, each with a seqNo, plate name, content and icon), share details
 * (links, image, description, title) and an isShare flag.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 标题：我要带看
 */

public class BuildingMemori {

    public int result;
    public String msg;
    public Data data;

    public class Data {

        /**
         * All three nested classes are inner classes, so each level needs an instance of the level
         * above it to be built.
         */
        public AppSeeHouse appSeeHouse;
        public Share share;
        public boolean isShare;

        public class AppSeeHouse {

        public String id;
        public String title;
        public String headUrl;
        public List<AppSeeHouseContents> appSeeHouseContents;


            public class AppSeeHouseContents {
                public String seqNo;
                public String plateName;
                public String content;
                public String iconUrl;
            }
        }

        public class Share {
            public String shareLink;
            public String url;
            public String shareImgUrl;
            public String shareDesc;
            public String shareLongLink;
            public String shareTile;
        }
    }
}
