package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2072: 比赛公告
 */
public class CompetitionBulletinPage2072 extends PlainPage {

    public CompetitionBulletinPage2072() {
        super("比赛公告");
    }
}
