/*
 * Response bean for a list of chat team records: a timestamp, an ad URL, a total and a list of
 * Team entries with agent, team, content and picture fields. list has no default, so it is null
 * unless set.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 微信记录JSON
 */

public class ChatSortBean {
    public int result;
    public String msg;
    public Data data;

    public class Data{
        public String timestamp;
        public String adUrl;
        public int total;
        public List<Team> list;

        public class Team{
            public String agentName;
            public String agentTeamId;
            public String agentTeamName;
            public String aphorism;             //内容
            public String appUsersId;
            public String id;
            public String picUrl;
        }
    }
}
