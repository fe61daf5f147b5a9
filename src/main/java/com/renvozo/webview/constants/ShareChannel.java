/*
 * Enumerates share targets, each paired with a channel string, and converts such a string back to
 * its constant. Lookup goes through the static fromChannel, which forwards to a single Companion
 * instance that holds the comparison chain.
 */
package com.renvozo.webview.constants;

/**
 * 分享渠道
 */
public enum ShareChannel {
    Meipai("Meipai"),
    QQ("QQ"),
    Qzone("Qzone"),
    Weixin("Weixin"),
    WeixinMoments("WeixinMoments"),
    Douyin("Douyin"),
    Weibo("Weibo"),
    /**
     * This is the only constant whose channel string differs from its name: it maps to "Oasis".
     */
    WB_Oasis("Oasis"),
    Line("Line"),

    Facebook("Facebook"),
    Instagram("Instagram"),
    Twitter("Twitter"),
    Vimeo("Vimeo"),  // 视频平台
    WhatsApp("WhatsApp"),  // 社交工具
    Kakao("Kakao"),  //社交工具
    YouTube("YouTube"),

    Messenger("Messenger"),

    iBon("iBon"),
    MeiZhi("MeiZhi");


    private final String channel;
    ShareChannel(String channel) {
        this.channel = channel;
    }

    public final String getChannel() {
        return channel;
    }


    public static ShareChannel fromChannel(String channel) {
        return Companion.fromChannel(channel);
    }

    /**
     * This is the sole instance, since the private constructor blocks any other.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {}

        /**
         * Compares with exact, case-sensitive equals against each constant in declaration order
         * and returns null when none matches, so "qq" and "WB_Oasis" give null while "Oasis" gives
         * WB_Oasis; a null argument throws NullPointerException at the first comparison.
         */
        public final ShareChannel fromChannel(String channel) {
            ShareChannel shareChannel = null;
            if (channel.equals(Meipai.getChannel())) {
                shareChannel = Meipai;
            } else if (channel.equals(QQ.getChannel())) {
                shareChannel = QQ;
            } else if (channel.equals(Qzone.getChannel())) {
                shareChannel = Qzone;
            } else if (channel.equals(Weixin.getChannel())) {
                shareChannel = Weixin;
            } else if (channel.equals(WeixinMoments.getChannel())) {
                shareChannel = WeixinMoments;
            } else if (channel.equals(Douyin.getChannel())) {
                shareChannel = Douyin;
            } else if (channel.equals(Weibo.getChannel())) {
                shareChannel = Weibo;
            } else if (channel.equals(WB_Oasis.getChannel())) {
                shareChannel = WB_Oasis;
            } else if (channel.equals(Line.getChannel())) {
                shareChannel = Line;
            } else if (channel.equals(Facebook.getChannel())) {
                shareChannel = Facebook;
            } else if (channel.equals(Instagram.getChannel())) {
                shareChannel = Instagram;
            } else if (channel.equals(Twitter.getChannel())) {
                shareChannel = Twitter;
            } else if (channel.equals(Vimeo.getChannel())) {
                shareChannel = Vimeo;
            } else if (channel.equals(WhatsApp.getChannel())) {
                shareChannel = WhatsApp;
            } else if (channel.equals(Kakao.getChannel())) {
                shareChannel = Kakao;
            } else if (channel.equals(YouTube.getChannel())) {
                shareChannel = YouTube;
            } else if (channel.equals(Messenger.getChannel())) {
                shareChannel = Messenger;
            } else if (channel.equals(iBon.getChannel())) {
                shareChannel = iBon;
            } else if (channel.equals(MeiZhi.getChannel())) {
                shareChannel = MeiZhi;
            }
            return shareChannel;
        }
    }

}
