package com.qihoo.gamecenter.sdk.suspend.task.model;

/**
 * 个人信息接口返回的用户
 */
public class UserInfo {
    private String qid;
    private String nick;
    private String avatar;
    private String avatarLarge;
    private String wordScore;
    private String wordInvite;

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarLarge(String avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public String getWordScore() {
        return wordScore;
    }

    public void setWordScore(String wordScore) {
        this.wordScore = wordScore;
    }

    public String getWordInvite() {
        return wordInvite;
    }

    public void setWordInvite(String wordInvite) {
        this.wordInvite = wordInvite;
    }
}
