package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2073: 比赛公告
 */
public class CompetitionBulletinPage2073 extends PlainPage {

    public CompetitionBulletinPage2073() {
        super("比赛公告");
    }
}
